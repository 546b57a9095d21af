/*
 * Stand-in for the vendor's native network library and the recorder behind it. Neither can be had
 * here, so this class plays one recorder in-process, as described by /recorder.properties
 * (stubs/recorder.properties): its address, accounts, cameras, recordings and the devices a
 * search finds. Every answer is computed from those settings and from the calls made.
 */
package com.example.mobilecam;

import java.io.InputStream;
import java.util.Properties;

public class JNILib {
	static final int FRAME_INTERVAL_MS = 250;
	static final int SLOTS = 288;

	private final Properties settings = new Properties();
	private int cameras = 0;
	private boolean session = false;
	private boolean connecting = false;
	private int status = 0;
	private String user = "";
	private int mask = 0;
	private int hd = 0;
	private final long[] nextDue = new long[32];
	private int lastCam = -1;
	private byte[] pending = null;
	private int pendingCam = -1;
	// PTZ per camera: position and square size as fractions of the frame, and the running move.
	private final double[] panX = new double[32];
	private final double[] panY = new double[32];
	private final double[] zoom = new double[32];
	private final int[] moveCommand = new int[32];
	private final int[] moveSpeed = new int[32];
	private final long[] moveSince = new long[32];
	// Recorded every day from recordFrom to recordTo (yyyymmdd, 0 when nothing is recorded),
	// between recordStart and recordEnd (seconds of the day).
	private int recordFrom = 0;
	private int recordTo = 0;
	private int recordStart = 0;
	private int recordEnd = 0;
	// Day chosen by getDiskInfo (yyyymmdd), and the running playback.
	private int diskDay = 0;
	private boolean playing = false;
	private int playCam = 0;
	private int playStartSecond = 0;
	private long playStartedAt = 0;

	public synchronized int initNetLib(String phoneIp)
	{
		try (InputStream in = JNILib.class.getResourceAsStream("/recorder.properties")) {
			settings.load(in);
		} catch (Exception e) {
			return 0;
		}
		cameras = Math.min(32, Integer.parseInt(settings.getProperty("cameras", "0").trim()));
		String[] hours = settings.getProperty("record.hours", "").split("-");
		if(settings.getProperty("record.from") != null && settings.getProperty("record.to") != null && hours.length == 2)
		{
			recordFrom = Integer.parseInt(settings.getProperty("record.from").trim().replace("-", ""));
			recordTo = Integer.parseInt(settings.getProperty("record.to").trim().replace("-", ""));
			recordStart = seconds(hours[0]);
			recordEnd = seconds(hours[1]);
		}
		for(int i=0;i<32;i++)
		{
			panX[i] = 0.5;
			panY[i] = 0.5;
			zoom[i] = 0.25;
		}
		return 1;
	}

	public synchronized int connectDevice(String address, String user, String password, int cameraMask, int hd)
	{
		this.user = user;
		this.mask = cameraMask;
		this.hd = hd;
		session = true;
		connecting = true;
		playing = false;
		if(!address.equals(settings.getProperty("url")) && !address.equals(settings.getProperty("found")))
			status = 5;
		else if(("," + settings.getProperty("users", "") + ",").contains("," + user + ":" + password + ","))
			status = 0;
		else
			status = 4;
		return 1;
	}

	public synchronized int getConnectStatus()
	{
		if(connecting)
		{
			connecting = false;
			return 1;
		}
		return status;
	}

	public synchronized void stopConnect()
	{
		session = false;
		connecting = false;
		playing = false;
	}

	public synchronized int getMaxNum()
	{
		return cameras;
	}

	public synchronized int isSuperUser()
	{
		return session && status == 0 && user.equals(settings.getProperty("super")) ? 1 : 0;
	}

	public synchronized void setViewCam(int mask)
	{
		this.mask = mask;
	}

	public synchronized void setViewCam2(int hd)
	{
		this.hd = hd;
	}

	public synchronized int getSize()
	{
		if(pending != null)
			return pending.length;
		long now = now();
		if(playing)
		{
			if(now >= nextDue[playCam-1])
				makeFrame(playCam-1, playStartSecond + (int)((now-playStartedAt)/1000));
		}
		else if(session && !connecting && status == 0)
		{
			for(int k=1;k<=cameras;k++)
			{
				int i = (lastCam+k)%cameras;
				if((mask & (1<<i)) != 0 && now >= nextDue[i])
				{
					makeFrame(i, -1);
					break;
				}
			}
		}
		return pending == null ? 0 : pending.length;
	}

	public synchronized int getDevice(int[] info, byte[] buffer)
	{
		if(pending == null && getSize() == 0)
			return 0;
		int length = pending.length;
		System.arraycopy(pending, 0, buffer, 0, length);
		info[0] = hd;
		info[1] = 1;
		info[2] = pendingCam;
		nextDue[pendingCam] = now() + FRAME_INTERVAL_MS;
		lastCam = pendingCam;
		pending = null;
		return length;
	}

	public synchronized void setPtz(int speedAndCamera, int command, int start)
	{
		int cam = speedAndCamera%1000;
		if(cam < 0 || cam >= 32)
			return;
		advance(cam);
		moveCommand[cam] = start == 1 ? command : 0;
		moveSpeed[cam] = speedAndCamera/1000;
	}

	public synchronized int getPlayTime(int[] start, int[] end)
	{
		if(recordFrom == 0)
			return 0;
		fillTime(start, recordFrom, recordStart);
		fillTime(end, recordTo, recordEnd);
		return 1;
	}

	public synchronized int getDiskInfo(int year, int month, int day, int camera, int[] slots, byte[] strip)
	{
		diskDay = year*10000+month*100+day;
		int[] pixels = new int[SLOTS*20];
		for(int s=0;s<SLOTS;s++)
		{
			slots[s] = isRecorded(diskDay, camera, s*300) ? 1 : 0;
			for(int y=0;y<20;y++)
				pixels[y*SLOTS+s] = slots[s] != 0 ? 0x20c040 : 0x404040;
		}
		byte[] bmp = bmp(SLOTS, 20, pixels);
		System.arraycopy(bmp, 0, strip, 0, Math.min(bmp.length, strip.length));
		return 1;
	}

	public synchronized int playback(int secondsOfDay, int camera)
	{
		if(!isRecorded(diskDay, camera, secondsOfDay))
			return 3;
		playing = true;
		playCam = camera;
		playStartSecond = secondsOfDay;
		playStartedAt = now();
		nextDue[camera-1] = 0;
		pending = null;
		return 1;
	}

	public synchronized void stopNetPlayBack()
	{
		playing = false;
		pending = null;
	}

	public synchronized int getSearchedIpCount()
	{
		int count = 1;
		while(settings.getProperty("search." + count) != null)
			count++;
		return count;
	}

	public synchronized String getSearchedIpStringByIndex(int index)
	{
		return index == 0 ? settings.getProperty("found") : settings.getProperty("search." + index).trim().split("\\s+")[0];
	}

	public synchronized String getSearchedUrlStringByIndex(int index)
	{
		return index == 0 ? settings.getProperty("url") : settings.getProperty("search." + index).trim().split("\\s+")[1];
	}

	private static long now()
	{
		return System.nanoTime()/1000000;
	}

	private boolean isRecorded(int day, int camera, int secondOfDay)
	{
		return camera >= 1 && camera <= cameras && recordFrom != 0 && day >= recordFrom && day <= recordTo
				&& secondOfDay >= recordStart && secondOfDay < recordEnd;
	}

	private static int seconds(String hhmm)
	{
		String[] f = hhmm.trim().split(":");
		return Integer.parseInt(f[0])*3600 + Integer.parseInt(f[1])*60;
	}

	private static void fillTime(int[] time, int day, int s)
	{
		time[0] = s%60;
		time[1] = s/60%60;
		time[2] = s/3600;
		time[3] = day%100;
		time[4] = day/100%100;
		time[5] = day/10000-1900;
	}

	// Applies the running PTZ move of a camera up to now.
	private void advance(int cam)
	{
		long now = now();
		double step = moveSpeed[cam]*0.01*(now-moveSince[cam])/1000.0;
		moveSince[cam] = now;
		switch(moveCommand[cam])
		{
		case 1: panX[cam] += step; break;
		case 2: panX[cam] -= step; break;
		case 3: panY[cam] -= step; break;
		case 4: panY[cam] += step; break;
		case 5: zoom[cam] += step; break;
		case 6: zoom[cam] -= step; break;
		default: break;
		}
		panX[cam] = Math.max(0, Math.min(1, panX[cam]));
		panY[cam] = Math.max(0, Math.min(1, panY[cam]));
		zoom[cam] = Math.max(0.1, Math.min(0.6, zoom[cam]));
	}

	// A frame of camera cam: its own colour, a white square where its PTZ points, and in playback a
	// black bar as long as the played part of the day.
	private void makeFrame(int cam, int playSecond)
	{
		advance(cam);
		int w = hd == 1 ? 128 : 64;
		int h = w*3/4;
		int[] pixels = new int[w*h];
		int colour = cameraColour(cam);
		int size = (int)(zoom[cam]*h);
		int left = (int)(panX[cam]*(w-size));
		int top = (int)(panY[cam]*(h-size));
		int bar = playSecond < 0 ? 0 : (int)((long)(playSecond%86400)*w/86400);
		for(int y=0;y<h;y++)
			for(int x=0;x<w;x++)
			{
				int p = colour;
				if(x >= left && x < left+size && y >= top && y < top+size)
					p = 0xffffff;
				if(y >= h-h/8 && x < bar)
					p = 0x000000;
				pixels[y*w+x] = p;
			}
		pending = bmp(w, h, pixels);
		pendingCam = cam;
	}

	// Full-saturation hue, one per camera around the colour wheel.
	private int cameraColour(int cam)
	{
		double hue = cam*6.0/Math.max(1, cameras);
		int i = (int)hue;
		int rise = (int)(40+164*(hue-i));
		int fall = (int)(204-164*(hue-i));
		switch(i%6)
		{
		case 0: return rgb(204, rise, 40);
		case 1: return rgb(fall, 204, 40);
		case 2: return rgb(40, 204, rise);
		case 3: return rgb(40, fall, 204);
		case 4: return rgb(rise, 40, 204);
		default: return rgb(204, 40, fall);
		}
	}

	private static int rgb(int r, int g, int b)
	{
		return (r<<16)|(g<<8)|b;
	}

	// A 24-bit bottom-up BMP of pixels given as 0xRRGGBB, row by row from the top.
	static byte[] bmp(int w, int h, int[] pixels)
	{
		int row = (w*3+3)&~3;
		byte[] out = new byte[54+row*h];
		out[0] = 'B';
		out[1] = 'M';
		putInt(out, 2, out.length);
		putInt(out, 10, 54);
		putInt(out, 14, 40);
		putInt(out, 18, w);
		putInt(out, 22, h);
		out[26] = 1;
		out[28] = 24;
		putInt(out, 34, row*h);
		for(int y=0;y<h;y++)
			for(int x=0;x<w;x++)
			{
				int p = pixels[y*w+x];
				int o = 54+(h-1-y)*row+x*3;
				out[o] = (byte)p;
				out[o+1] = (byte)(p>>8);
				out[o+2] = (byte)(p>>16);
			}
		return out;
	}

	private static void putInt(byte[] out, int offset, int value)
	{
		for(int i=0;i<4;i++)
			out[offset+i] = (byte)(value>>(8*i));
	}
}
