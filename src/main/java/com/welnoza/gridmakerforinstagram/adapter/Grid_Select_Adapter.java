/*
 * Builds one row view per entry in the given icon array, showing that icon beside a "rows x
 * columns" label. The label at each position comes from the rowno and colno arrays at the same
 * index, so the icon array's order must match them.
 */
package com.welnoza.gridmakerforinstagram.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnoza.gridmakerforinstagram.R;

public class Grid_Select_Adapter extends BaseAdapter {
	private Context mContext;
	int[] iconn = new int[] {};
	/**
	 * Paired by index with rowno, so position 0 reads "3 x 3" and position 3 reads "2 x 2".
	 */
	int[] colno = { 3, 2,1, 2,1 };
	int[] rowno = { 3, 3,3, 2,2};
	private static LayoutInflater inflater = null;

	public Grid_Select_Adapter(Context ctx, int[] iconn2) {
		mContext = ctx;
		iconn = iconn2;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return iconn.length;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	public class Holder {
		ImageView img;
		TextView tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder = new Holder();
		View rowView;

		// A fresh row is inflated on every call and convertView is never reused, so the Holder
		// only serves this one row.
		rowView = inflater.inflate(R.layout.programlist, null);

		holder.img = rowView.findViewById(R.id.imageView1);
		holder.tv = rowView.findViewById(R.id.textView1);
		holder.tv.setText(rowno[position]+" x "+colno[position]);
		holder.img.setImageResource(iconn[position]);

		return rowView;

	}

}
