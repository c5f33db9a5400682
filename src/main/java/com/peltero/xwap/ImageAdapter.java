package com.peltero.xwap;

// PLACEHOLDER: to be written (issue 5)
public class ImageAdapter extends android.support.v4.view.PagerAdapter {
	public ImageAdapter(android.content.Context c, String itemId, String imgNum) {
	}

	public int getCount() {
		return 0;
	}

	public boolean isViewFromObject(android.view.View v, Object o) {
		return v == o;
	}
}
