/*
 * Caches the two text views and the image view of one row so that CompleteListAdapter can reuse
 * them when views are recycled.
 */
package com.peltero.xwap;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class CompleteListViewHolder {
	public TextView mTVItem;
	public TextView mTVItem2;
	public ImageView mImg;

	public CompleteListViewHolder(View base) {
		mTVItem = (TextView) base.findViewById(R.id.listTV);
		mTVItem2 = (TextView) base.findViewById(R.id.listTV2);
		mImg = (ImageView) base.findViewById(R.id.imageView1);
	}
}
