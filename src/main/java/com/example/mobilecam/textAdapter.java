/*
 * Supplies the history ListView with one row per ImageItem in items, which the activity fills and
 * reads through getCount and getItem. Each getView call builds a fresh horizontal row and hands
 * its three views to parent.createTextView, with widths cut from w. It also wires the delete
 * button to parent.dialog2, so parent and w must be set before the list first draws.
 */
package com.example.mobilecam;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smarteagle.mobilecam.R;

import java.util.ArrayList;

/**
 * History rows, built in code in the columns of the header that onCreate builds: device label,
 * ip:port and a delete button.
 */
public class textAdapter extends BaseAdapter {
	Context context;
	int w = 0;
	MobileCamActivity parent;
	ArrayList<ImageItem> items = new ArrayList<ImageItem>();

	public textAdapter(Context context)
	{
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup group) {
		ImageItem item = items.get(position);
		LinearLayout row = new LinearLayout(context);
		TextView titleView = new TextView(context);
		TextView infoView = new TextView(context);
		Button delButton = new Button(context);
		titleView.setText(item.title);
		infoView.setText(item.info);
		delButton.setText(R.string.history_delete_string);
		titleView.setTextColor(Color.WHITE);
		infoView.setTextColor(Color.WHITE);
		titleView.setGravity(Gravity.CENTER);
		infoView.setGravity(Gravity.CENTER);
		// The width after 20 is split into tenths, 2, 6 and 2 of them. Integer division comes
		// first, so with w = 805 each tenth is 785/10 = 78, and the columns get 156, 468 and 156,
		// five pixels short of 785.
		parent.createTextView(titleView, 20, (w-20)/10*2, LayoutParams.WRAP_CONTENT, 0, row);
		parent.createTextView(infoView, 0, (w-20)/10*6, LayoutParams.WRAP_CONTENT, 0, row);
		parent.createTextView(delButton, 0, (w-20)/10*2, LayoutParams.WRAP_CONTENT, 0, row);
		// A focusable button would keep the row's own tap from reaching the list's item listener.
		delButton.setFocusable(false);
		delButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Row numbers need not match saved indices, because a saved device with an empty
				// name gets no row. The row is therefore translated by parent.getPosition before
				// the delete dialog gets it.
				parent.dialog2(parent.getPosition(position));
			}
		});
		return row;
	}
}
