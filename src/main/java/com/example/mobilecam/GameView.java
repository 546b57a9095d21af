package com.example.mobilecam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * One video tile, or the playback view. run() hands it frames through flash(); taps, double taps
 * and flings go back to the activity.
 */
public class GameView extends View {
	MobileCamActivity parent;
	MobileCamActivity parent2;
	/**
	 * 1-based camera shown in this tile.
	 */
	int selfCam = 0;
	boolean isPlayBack = false;
	/**
	 * Set by the capture button: the next drawn frame goes to parent.saveBitmap3.
	 */
	boolean isSave = false;
	boolean isSelected = false;
	int isptz = 0;
	int mutiple = 0;
	Bitmap rgbBitmap = null;
	int currentPageNumber = 1;
	private volatile boolean drawing = false;
	private final Paint paint = new Paint();
	private final GestureDetector gestureDetector;

	public GameView(Context context)
	{
		super(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if(!isPlayBack)
					parent.selectCam(selfCam);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if(isPlayBack)
					parent.doubleEvent2();
				else
					parent.doubleEvent(selfCam);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if(e1 == null)
					return false;
				float dx = e2.getX()-e1.getX();
				float dy = e2.getY()-e1.getY();
				// As scroll() reads it: 1 normal size (up), 2 previous (right), 3 full screen
				// (down), 4 next (left).
				int derect;
				if(Math.abs(dx) > Math.abs(dy))
					derect = dx > 0 ? 2 : 4;
				else
					derect = dy > 0 ? 3 : 1;
				if(isPlayBack)
					parent.scroll2(derect);
				else
					parent.scroll(derect);
				return true;
			}
		});
	}

	/**
	 * Takes the frame to show; null with 0x0 blanks the tile.
	 */
	public void flash(int w, int h, Bitmap frame)
	{
		rgbBitmap = (w > 0 && h > 0) ? frame : null;
		postInvalidate();
	}

	public int isFlashNow()
	{
		return drawing ? 1 : 0;
	}

	public void setCurrentPageNumber(int num)
	{
		currentPageNumber = num;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		drawing = true;
		try
		{
			Bitmap frame = rgbBitmap;
			canvas.drawColor(Color.BLACK);
			if(frame != null)
			{
				canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), paint);
				if(isSave)
				{
					isSave = false;
					parent.saveBitmap3(frame);
				}
			}
			if(isSelected)
			{
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(4);
				paint.setColor(Color.YELLOW);
				canvas.drawRect(2, 2, getWidth()-2, getHeight()-2, paint);
				paint.setStyle(Paint.Style.FILL);
			}
		}
		finally
		{
			drawing = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return gestureDetector.onTouchEvent(event);
	}
}
