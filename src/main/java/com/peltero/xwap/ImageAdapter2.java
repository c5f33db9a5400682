/*
 * Feeds a ViewPager the four manual pictures held as drawable resources. One ImageView is built
 * per page on demand and removed when the pager drops it.
 */
package com.peltero.xwap;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pager adapter of the user manual: one page per manual image.
 */
public class ImageAdapter2 extends PagerAdapter {
	private final Context context;
	/**
	 * Array order is page order, and getCount follows the array length, so adding a drawable here
	 * adds a page.
	 */
	private final int[] images = { R.drawable.manual1, R.drawable.manual2, R.drawable.manual3, R.drawable.manual4 };

	public ImageAdapter2(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is its ImageView, so identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageResource(images[position]);
		container.addView(imageView, 0);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((ImageView) object);
	}
}
