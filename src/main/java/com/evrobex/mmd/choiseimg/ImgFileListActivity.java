/*
 * Lets the user tick local pictures in a grid and hands the ticked paths back to the caller.
 * onCreate reads the media store once into imagePaths, then the inner adapter draws one cell per
 * path, and toggle edits selectedPaths on each tap. The adapter reads both lists on every bind, so
 * they are the state the whole screen shares. The OK label is refreshed after each change;
 * returnSelected ends the screen with the selection, and the back button ends it with no data.
 */
package com.evrobex.mmd.choiseimg;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks local pictures: the device's pictures (newest first) in a grid with check boxes. Extra
 * "imgnum" is how many may still be chosen; OK returns RESULT_OK with "files", the chosen paths in
 * the order they were ticked.
 */
public class ImgFileListActivity extends BaseActivity {

	/**
	 * Key of the int extra read in onCreate; when it is absent the limit is 4.
	 */
	public static final String IMG_NUM = "imgnum";
	public static final String RESULT_FILES = "files";

	/**
	 * A value of 0 or below lets nothing be ticked, because toggle refuses once the selection size
	 * reaches maxNum.
	 */
	private int maxNum;
	/**
	 * Filled once by loadImagePaths before the adapter exists; grid positions index into it.
	 */
	private List<String> imagePaths = new ArrayList<String>();
	/**
	 * Unticking removes a path and ticking again appends it at the end, so the order is that of
	 * the latest ticks.
	 */
	private ArrayList<String> selectedPaths = new ArrayList<String>();
	private ImageGridAdapter adapter;
	private TextView okBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img_file_list);
		maxNum = getIntent().getIntExtra(IMG_NUM, 4);

		findViewById(R.id.img_file_list_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		okBtn = (TextView) findViewById(R.id.img_file_list_ok_btn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnSelected();
			}
		});

		// Must run before the adapter is attached and before the empty label is set, since both
		// read imagePaths.
		loadImagePaths();
		GridView grid = (GridView) findViewById(R.id.img_file_list_grid);
		adapter = new ImageGridAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(position);
			}
		});
		// The label also shows when the query failed or returned no cursor, because imagePaths
		// then stays empty.
		findViewById(R.id.img_file_list_empty_tx).setVisibility(
				imagePaths.isEmpty() ? View.VISIBLE : View.GONE);
		// okBtn is already assigned, so the label shows the "0 of max" count at once.
		updateOkText();
	}

	/** Reads the paths of the device's pictures that still exist, newest first. */
	private void loadImagePaths() {
		Cursor cursor = null;
		try {
			// The cursor is closed in finally even when reading throws.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cursor == null) {
				return;
			}
			// getColumnIndexOrThrow throws IllegalArgumentException if the column is absent, which
			// lands in the catch below.
			int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext()) {
				String path = cursor.getString(dataIndex);
				// Rows with no path, or whose file is gone, are skipped, so every cell points at a
				// file present at load time.
				if (!TextUtils.isEmpty(path) && new File(path).exists()) {
					imagePaths.add(path);
				}
			}
		} catch (Exception e) {
			// No permission to read the pictures, or no media store.
			e.printStackTrace();
			Toast.makeText(this, "无法读取本地图片", Toast.LENGTH_SHORT).show();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Example with maxNum 2 and two paths ticked: tapping a third shows the limit toast and
	 * returns before any redraw; tapping a ticked one removes it, and the label goes from 2/2 to
	 * 1/2.
	 */
	private void toggle(int position) {
		String path = imagePaths.get(position);
		if (selectedPaths.contains(path)) {
			selectedPaths.remove(path);
		} else if (selectedPaths.size() >= maxNum) {
			Toast.makeText(this, "最多只能选择" + maxNum + "张图片", Toast.LENGTH_SHORT).show();
			return;
		} else {
			selectedPaths.add(path);
		}
		// Redraws the visible cells so their check boxes follow selectedPaths.
		adapter.notifyDataSetChanged();
		updateOkText();
	}

	private void updateOkText() {
		// Math.max keeps a negative limit from showing; maxNum -1 shows as 0/0.
		okBtn.setText("确定(" + selectedPaths.size() + "/" + Math.max(maxNum, 0) + ")");
	}

	private void returnSelected() {
		// An empty selection keeps the screen open with a hint instead of returning an empty list.
		if (selectedPaths.isEmpty()) {
			Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		// The list object itself goes into the intent; finish follows at once, so it is not
		// changed afterwards.
		data.putStringArrayListExtra(RESULT_FILES, selectedPaths);
		setResult(RESULT_OK, data);
		finish();
	}

	private class ImageGridAdapter extends BaseAdapter {

		/**
		 * A third of the screen width, from GlobalParams.screenWidth when it is above zero, else
		 * from the display metrics; 1080 px gives 360 px. Computed once, when onCreate builds the
		 * adapter.
		 */
		private final int cellSize = (GlobalParams.screenWidth > 0 ? GlobalParams.screenWidth
				: getResources().getDisplayMetrics().widthPixels) / 3;

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public Object getItem(int position) {
			return imagePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Only new views are inflated and sized; recycled ones keep their height and the
			// holder in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(ImgFileListActivity.this).inflate(
						R.layout.adapter_img_file_list_item, parent, false);
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.img_file_item_img);
				holder.check = (CheckBox) convertView.findViewById(R.id.img_file_item_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String path = imagePaths.get(position);
			// The path becomes a file URI for GlobalParams.localImg.
			GlobalParams.localImg(holder.image, "file://" + path);
			// Set on every bind because a recycled cell still carries the previous picture's check
			// state.
			holder.check.setChecked(selectedPaths.contains(path));
			return convertView;
		}
	}

	/**
	 * Caches a cell's two child views so each inflated view is searched only once.
	 */
	static class ViewHolder {
		ImageView image;
		CheckBox check;
	}
}
