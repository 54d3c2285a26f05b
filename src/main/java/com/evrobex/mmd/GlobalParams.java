/*
 * Holds screen-derived values and display options that Application.onCreate computes once. It
 * wraps ImageLoader so each screen picks a loading style by method: a sized server url, a plain
 * url, or a url with a placeholder. Every field stays null or zero until init runs, so the helpers
 * and getHorizontalGridViewNum depend on that call. setFlowView builds tag labels that each launch
 * the tag search screen.
 */
package com.evrobex.mmd;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrobex.mmd.activity.SearchDiaryTagActivity;
import com.evrobex.mmd.library.view.FlowLayout;
import com.evrobex.mmd.network.HttpResponseConstance;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * App-wide values (screen width, the shared bitmap utils) and the image and view helpers the
 * screens share. The Application fills the values in init.
 */
public class GlobalParams {

	/** Screen width in pixels. */
	public static int screenWidth;
	public static BitmapUtils bitmapUtils;
	public static BitmapDisplayConfig bigPicDisplayConfig;

	private static DisplayImageOptions defaultOptions;

	/**
	 * Package-private, so it is called from inside this package; calling it again replaces every
	 * value.
	 */
	static void init(Context context) {
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		bitmapUtils = new BitmapUtils(context);
		bigPicDisplayConfig = new BitmapDisplayConfig();
		// One shared option set: the same default picture stands in while loading, for a null or
		// empty url and on failure, and loaded images are kept in memory.
		defaultOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.public_default_pic)
				.showImageForEmptyUri(R.drawable.public_default_pic)
				.showImageOnFail(R.drawable.public_default_pic)
				.cacheInMemory().build();
	}

	/** Inflates a list header or footer. */
	public static View getView(Context context, int layoutId) {
		return LayoutInflater.from(context).inflate(layoutId, null);
	}

	/** Loads a raw url at the given width, through the server's sized-image url. */
	public static void onLoadHttpImgUrl(ImageView imageView, String url, int size) {
		loadingImg(imageView, HttpResponseConstance.getUrlImg(url, size));
	}

	/** Loads a url the caller has already sized. */
	public static void loadingImg(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	/** Loads a raw url, with the default picture while loading and on failure. */
	public static void defaulLoadingImg(ImageView imageView, String url) {
		// Unlike loadingImg, this passes defaultOptions, so a failed or empty url shows the
		// default picture.
		ImageLoader.getInstance().displayImage(url, imageView, defaultOptions);
	}

	/** Loads a local picture given as "file://" + path. */
	public static void localImg(ImageView imageView, String uri) {
		ImageLoader.getInstance().displayImage(uri, imageView);
	}

	/** Loads one picture shown on its own. */
	public static void singleImg(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView, defaultOptions);
	}

	/** Fills a FlowLayout with one label per tag; a tap lists the journals with that tag. */
	public static void setFlowView(final Context context, FlowLayout flowLayout, List<String> tags) {
		// Cleared first, so a null list leaves the layout empty instead of keeping the previous
		// tags.
		flowLayout.removeAllViews();
		if (tags == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		for (final String tag : tags) {
			// Inflated with the FlowLayout as parent but not attached, so the layout's params
			// apply; addView attaches it below.
			TextView tv = (TextView) inflater.inflate(R.layout.view_diary_label_tv, flowLayout, false);
			tv.setText(tag);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Captures the final tag, so each label opens the search for its own text.
					context.startActivity(new Intent(context, SearchDiaryTagActivity.class)
							.putExtra(SearchDiaryTagActivity.TAGE_NAME_ID, tag));
				}
			});
			flowLayout.addView(tv);
		}
	}

	/** Column count for a row of avatars: 5 above 700 px, else one per 100 px. */
	public static int getHorizontalGridViewNum() {
		if (screenWidth > 700) {
			return 5;
		}
		// Integer division: 480 px gives 4, 720 px is above 700 and gives 5, 700 px exactly gives
		// 7, and a width of 0 before init gives 0.
		return screenWidth / 100;
	}
}
