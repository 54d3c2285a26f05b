package com.evrobex.mmd.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Crops a picture to a square: shows the picture (the intent's data Uri) in a square frame, and OK
 * keeps the framed centre square. With "isreturn" true the result carries the JPEG bytes under
 * "bitmap" (avatars); otherwise it carries the Bitmap under "data" (circle pictures, which also
 * send "circle_id").
 */
public class ClipPictureActivity extends BaseActivity {

	public static final String IS_RETURN = "isreturn";
	public static final String RESULT_BITMAP = "bitmap";
	public static final String RESULT_DATA = "data";

	/** Longest side the picture is decoded at. */
	private static final int MAX_DECODE_SIZE = 1280;
	/** Side of the returned square; the Bitmap extra gets half of it. */
	private static final int MAX_CLIP_SIZE = 640;

	private Bitmap sourceBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_picture);

		sourceBitmap = decodeUri(getIntent().getData());
		if (sourceBitmap == null) {
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		int side = GlobalParams.screenWidth > 0 ? GlobalParams.screenWidth
				: getResources().getDisplayMetrics().widthPixels;
		View frame = findViewById(R.id.clip_picture_frame);
		ViewGroup.LayoutParams params = frame.getLayoutParams();
		params.width = side;
		params.height = side;
		frame.setLayoutParams(params);

		GradientDrawable border = new GradientDrawable();
		border.setColor(Color.TRANSPARENT);
		border.setStroke((int) (2 * getResources().getDisplayMetrics().density), Color.WHITE);
		findViewById(R.id.clip_picture_border).setBackgroundDrawable(border);

		((ImageView) findViewById(R.id.clip_picture_img)).setImageBitmap(sourceBitmap);

		findViewById(R.id.clip_picture_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.clip_picture_ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnClip();
			}
		});
	}

	/** Reads the picture, scaled down by a power of two to fit MAX_DECODE_SIZE; null on failure. */
	private Bitmap decodeUri(Uri uri) {
		if (uri == null) {
			return null;
		}
		InputStream in = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();

			int sample = 1;
			while (options.outWidth / sample > MAX_DECODE_SIZE || options.outHeight / sample > MAX_DECODE_SIZE) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// nothing to do
				}
			}
		}
	}

	/** The centre square of the picture (what the frame shows), at most MAX_CLIP_SIZE wide. */
	private Bitmap clipCenterSquare() {
		int width = sourceBitmap.getWidth();
		int height = sourceBitmap.getHeight();
		int side = Math.min(width, height);
		Bitmap square = Bitmap.createBitmap(sourceBitmap, (width - side) / 2, (height - side) / 2, side, side);
		if (side > MAX_CLIP_SIZE) {
			Bitmap scaled = Bitmap.createScaledBitmap(square, MAX_CLIP_SIZE, MAX_CLIP_SIZE, true);
			if (scaled != square && square != sourceBitmap) {
				square.recycle();
			}
			square = scaled;
		}
		return square;
	}

	private void returnClip() {
		Bitmap clip = clipCenterSquare();
		Intent data = new Intent();
		if (getIntent().getBooleanExtra(IS_RETURN, false)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			clip.compress(Bitmap.CompressFormat.JPEG, 90, out);
			data.putExtra(RESULT_BITMAP, out.toByteArray());
		} else {
			// A Bitmap extra crosses the binder, which holds about 1 MB, so it goes at half size (400 KB).
			int side = Math.min(clip.getWidth(), MAX_CLIP_SIZE / 2);
			data.putExtra(RESULT_DATA, Bitmap.createScaledBitmap(clip, side, side, true));
		}
		setResult(RESULT_OK, data);
		finish();
	}
}
