/*
 * Collects all urls into one list before building the pager. The pager adapter then creates an
 * ImageView for each page on demand and removes it when the page leaves. The start index is
 * clamped. The counter is set directly at start as well as on every page change, because selecting
 * page 0 when it is already current reports no change.
 */
package com.evrobex.mmd.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.model.CommentEntity;
import com.evrobex.mmd.model.ImageEntity;
import com.evrobex.mmd.network.HttpResponseConstance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows pictures full screen, one per page; swipe for the next, tap to close. Extras: "entity", a
 * list of picture urls or a CommentEntity whose image_urls are shown, and "picitem", the index of
 * the first picture shown.
 */
public class ShowUserPictureActivity extends BaseActivity {

	public static final String ENTITY = "entity";
	public static final String PIC_ITEM = "picitem";

	private List<String> urls = new ArrayList<String>();
	private TextView indexText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_user_picture);
		readUrls(getIntent().getSerializableExtra(ENTITY));

		indexText = (TextView) findViewById(R.id.show_user_picture_index);
		ViewPager pager = (ViewPager) findViewById(R.id.show_user_picture_pager);
		pager.setAdapter(new PicturePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});

		int start = getIntent().getIntExtra(PIC_ITEM, 0);
		// An index outside the list, or any index when there are no urls, falls back to the first
		// page.
		if (start < 0 || start >= urls.size()) {
			start = 0;
		}
		pager.setCurrentItem(start);
		showIndex(start);
	}

	/** Takes the urls from a list of strings, or from a comment's pictures. */
	private void readUrls(Serializable entity) {
		// Strings from a list are used as given; comment pictures become original-size urls
		// through HttpResponseConstance. Null or empty entries are dropped in both cases, so page
		// positions match urls.
		if (entity instanceof List) {
			for (Object item : (List<?>) entity) {
				if (item instanceof String && !TextUtils.isEmpty((String) item)) {
					urls.add((String) item);
				}
			}
		} else if (entity instanceof CommentEntity) {
			List<ImageEntity> images = ((CommentEntity) entity).image_urls;
			if (images != null) {
				for (ImageEntity image : images) {
					if (image != null && !TextUtils.isEmpty(image.image_url)) {
						urls.add(HttpResponseConstance.getUrlOriginalImg(image.image_url));
					}
				}
			}
		}
	}

	private void showIndex(int position) {
		// With one picture or none the counter stays blank; with 5 pictures, page index 2 shows
		// "3/5".
		if (urls.size() > 1) {
			indexText.setText((position + 1) + "/" + urls.size());
		} else {
			indexText.setText("");
		}
	}

	private class PicturePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a full-size ImageView whose tap closes the whole screen.
			ImageView imageView = new ImageView(ShowUserPictureActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// Uses the placeholder options, so a broken url still shows the default picture.
			GlobalParams.defaulLoadingImg(imageView, urls.get(position));
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object returned by instantiateItem is the view itself, which isViewFromObject
			// relies on.
			container.removeView((View) object);
		}
	}
}
