package com.example.mobilecam;

/**
 * One row of the history list: the device label, its ip:port and the texts of the connect and
 * delete columns.
 */
public class ImageItem {
	public String title;
	public String info;
	public String conn;
	public String del;

	public ImageItem(String title, String info, String conn, String del)
	{
		this.title = title;
		this.info = info;
		this.conn = conn;
		this.del = del;
	}
}
