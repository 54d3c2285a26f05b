/*
 * Collects a hospital review and posts it as one JSON request: free text, two star ratings, a
 * procedure name, a procedure date and up to four pictures. Pictures enter selectImg from the
 * camera, where zoomImageAuto scales them into a new cache file, or from the multi-picker. imgNum
 * counts the free slots: it goes down when a picture is added and up when one is deleted. The
 * finish button checks login and non-empty text, shows progress, and 200 ms later
 * requestCommentSend Base64-encodes every picked image and sends the post. requestSuccess may pass
 * the post to the ticked share targets, then returns RESULT_OK and closes.
 */
package com.evrobex.mmd.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.SelectPicAdapter;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.choiseimg.ImgFileListActivity;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.info.ShareContentInfo;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.util.FileUtils;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.view.AdaptiveGridView;
import com.evrobex.mmd.model.ReShearFunnyEntity;
import com.evrobex.mmd.network.AsyncHttp;
import com.evrobex.mmd.network.RequestApi;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***************************************************
 *   发布点评医院
 **************************************************/
public class ReviewHospitalActivity extends BaseActivity {
	
	/**
	 * Fixed name of the file the camera writes into. Each capture overwrites it, so
	 * onActivityResult copies it to a timestamped name before the next shot.
	 */
	private static final String DEF_CAPTURE_NAME = "imgupload.jpg";
	public static final String IMAGE_UNSPECIFIED 	= "image/*";
	private AdaptiveGridView selectPicGridview;
	private SelectPicAdapter selectPicAdapter;
	private LinearLayout gridviewLy;
	private TextView inputTime;
	private RatingBar comentXGRatingBar, huliServiceRatingbar;
	private EditText inputProjectName;
	
	/**
	 * Request codes that onActivityResult tells apart; every launch made in this class uses one of
	 * these or SELECT_HOSPITAL_NAMW_ID.
	 */
	public static final int REQ_PHOTO = 200;
	private final int REQ_CAMERA = 100;
	private final int BITMAP_DATA_ID = 300;
	private final int REQ_LOCAL_IMG = 400;
	private static final int SELECT_HOSPITAL_NAMW_ID = 3;
	Uri localUri = null;
	/**
	 * Starts at 4 and is also sent to the picker under GET_IMG_NUM; for example, after two camera
	 * shots it holds 2.
	 */
	private int imgNum = 4; // 剩余多少图片
	public static final String GET_IMG_NUM = "imgnum";
	/**
	 * Holds the bytes of the last image that requestCommentSend processed, and stays null until an
	 * image has been sent; requestSuccess uses it as the share picture.
	 */
	byte[] bitmapByte = null;

	/**
	 * Paths of the chosen pictures in display order; after each change the adapter is refreshed
	 * with this whole list.
	 */
	private List<String> selectImg = new ArrayList<String>();
	private String mCurrentPath;
	private String mPhototDir;
	private String mDestPath;
	/**
	 * Request id of the review post, matched in both requestSuccess and requestFailure.
	 */
	private static final int SEND_CONTENT_ID		= 2;
	private Handler handler;
	public static final String GET_HOSPITAL_ID = "HospitalId";


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review_hospital_view);
		// Main-thread handler used to run the network call 200 ms after the progress indicator is
		// switched on.
		handler = new Handler();
        initView();
    }
	
	/***************************************************
     *  初始化各个控件
     **************************************************/
	private void initView() {
		ImageView leftBtn = (ImageView)findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);
		
		TextView finishBtn = (TextView)findViewById(R.id.top_right_btn2);
		finishBtn.setVisibility(View.VISIBLE);
		finishBtn.setTextColor(getResources().getColor(R.color.common_top_theme_red_cl));
		finishBtn.setText(R.string.finish);
		finishBtn.setOnClickListener(onClick);
		// Cache directory that holds both the raw camera file and its scaled copies; mCurrentPath
		// below is built from it.
		mPhototDir 		= FileUtils.getFileCachePath(ReviewHospitalActivity.this);
		
		RelativeLayout layout 			= (RelativeLayout)findViewById(R.id.shou_qz_tx_view);
		gridviewLy	 					= (LinearLayout)findViewById(R.id.review_gridview_ly);
		// Sizes the picture strip from a quarter of the screen width, for example 270 when the
		// width is 1080.
		SystemUtils.setHeighViewParams(gridviewLy, GlobalParams.screenWidth/4);
		
		selectPicGridview 				= (AdaptiveGridView)findViewById(R.id.review_select_pic_gridview);
		selectPicGridview.setOnItemClickListener(onItemClickListener);
		mCurrentPath = mPhototDir + DEF_CAPTURE_NAME;
		initAdapter();
		findViewById(R.id.review_surgery_project_ly).setOnClickListener(onClick);
		findViewById(R.id.review_project_list_pic).setOnClickListener(onClick);
		findViewById(R.id.review_project_shoushu_time_ly).setOnClickListener(onClick);
		inputProjectName 				= (EditText)findViewById(R.id.review_surgery_project_input_name);
		
		comentXGRatingBar				= (RatingBar)findViewById(R.id.review_xg_ratingbar);
		huliServiceRatingbar			= (RatingBar)findViewById(R.id.review_huli_service_ratingbar);
		// Both ratings start at the full 5 stars, so a bar the user never touches is posted as 5.
		comentXGRatingBar.setRating((float)5);
		huliServiceRatingbar.setRating((float)5);
		inputTime						= (TextView)findViewById(R.id.review_shoushu_input_time);
	}
	
	/***************************************************
     *  初始化适配器
     **************************************************/
	private void initAdapter() {
		selectPicAdapter = new SelectPicAdapter(this);
		selectPicGridview.setAdapter(selectPicAdapter);
	}
	
	/***************************************************
     *	  网络请求成功
     **************************************************/
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID,jsonStr);
		Log.v("qzlist----------------->",jsonStr);
		switch (requestID) {
		case SEND_CONTENT_ID:
			ReShearFunnyEntity shearEntity = parseObjFromJson(jsonStr,ReShearFunnyEntity.class);
			
			// Sharing needs a picture, so it runs only when the reply parsed and at least one
			// image was encoded; the picture shared is the last one encoded.
			if(shearEntity!=null && bitmapByte!=null) {
				/**********************************************************
				 *  更新至分享至我的社区 
				 *********************************************************/
				final boolean weixinShear		= ((CheckBox)findViewById(R.id.shear_weixin_check)).isChecked();
				final boolean firendCircle 		= ((CheckBox)findViewById(R.id.shear_firend_circle_check)).isChecked();
				final boolean sinaShear 		= ((CheckBox)findViewById(R.id.shear_sina_check)).isChecked();
				if(weixinShear || firendCircle || sinaShear){
					ShareContentInfo.synchronous(this, weixinShear, firendCircle, sinaShear, shearEntity,FileUtils.getBitmapFromByte(bitmapByte));
				}
			}
			
			// Closes with RESULT_OK once the post succeeded, whether or not anything was shared.
			setResult(RESULT_OK);
			finish();
			
			break;
		default:
			break;
		}
	}
	
	/***************************************************
     *	  网络请求失败
     **************************************************/
	public void requestFailure(int requestID, String failMsg) {
		super.requestFailure(requestID,failMsg);
		Log.v("qzlist----------------->",failMsg);
		// A failure message of exactly "Unauthorized" sends the user to login; the general failure
		// alert for the review post still follows.
		if(failMsg.equals("Unauthorized")) {
			Toast.makeText(this, "请重新登录!", 0).show();
			LoginHelper.getInstance().userLogin(mContext);
		}
		switch (requestID) {
		case SEND_CONTENT_ID:
			UiUtils.showCrouton(this, "发布失败,请重试!", Style.ALERT);
			break;
		default:
			break;
		}
	}
	
	
	/***************************************************
     *	  找到评论的手术名称
     **************************************************/
	private void intetnToSelectProName() {
		Intent intent = new Intent(this, SelectHospitalItemActivity.class);
		// Forwards the hospital id this screen was opened with; the chosen item comes back under
		// SELECT_HOSPITAL_NAMW_ID.
		intent.putExtra(GET_HOSPITAL_ID, getIntent().getStringExtra(GET_HOSPITAL_ID));
		startActivityForResult(intent, SELECT_HOSPITAL_NAMW_ID);
	}
	

	/***************************************************
     *	  请求评论数据 
     **************************************************/
	private void requestCommentSend(String content) {
		JSONObject requestJson 						= new JSONObject();
		
		try {
			JSONArray imgs 							= new JSONArray();
			// Each picked path is decoded to bytes and Base64-encoded into the images array in
			// selectImg order, so with no pictures the array is empty. This runs on the main
			// thread, because it is posted through handler.
			for (int i = 0; i < selectImg.size(); i++) {
				bitmapByte 							= FileUtils.decodeBitmap(selectImg.get(i));
				imgs.put(Base64.encodeToString(bitmapByte, Base64.DEFAULT));
			}
			String token 							= LoginHelper.getInstance().getToken();
			requestJson.put("token", token);
			requestJson.put("hospital_id", getIntent().getStringExtra(GET_HOSPITAL_ID));
			requestJson.put("images", imgs);
			requestJson.put("content", content);
			// Ratings are cut down to whole stars, so 4.5 is sent as 4.
			requestJson.put("effects", (int)comentXGRatingBar.getRating());
			requestJson.put("service", (int)huliServiceRatingbar.getRating());
			requestJson.put("pname", inputProjectName.getText().toString().trim());
			// The date is sent exactly as shown, in the year-month-day text written by the date
			// picker.
			requestJson.put("time", inputTime.getText().toString().trim());
			
			AsyncHttp.requestHttpPost(this,RequestApi.RequestApiType.GET_HOSPITALCOMMENT,requestJson.toString(),SEND_CONTENT_ID);
		} catch (Exception e) {
			setProgressShown(false);
			e.printStackTrace();
		}
	}
	
	/***************************************************
     *  从相机,从本地获取图片
     **************************************************/
	public void selectCameraLocalPicDialog(Context context) {
		// Opens a bottom sheet with two choices: capture a photo into mCurrentPath, or open the
		// multi-picker with the number of free slots.
		final Dialog mDialog 			= new Dialog(context,R.style.MMTheme_DataSheet);
		final LayoutInflater inflater 	= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout 			= (LinearLayout)inflater.inflate(R.layout.dialog_select_camera_local_pic_view,null);
		layout.setMinimumWidth(10000);

		layout.findViewById(R.id.select_camera_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mDialog.dismiss();
				selectImageFromCamera(mCurrentPath);
			}
		});

		layout.findViewById(R.id.select_photo_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mDialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra(GET_IMG_NUM, imgNum);
				intent.setClass(ReviewHospitalActivity.this, ImgFileListActivity.class);
				ReviewHospitalActivity.this.startActivityForResult(intent, REQ_LOCAL_IMG);
			}
		});

		Window w = mDialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();

		lp.x = 0;
		final int cMakeBottom = -1000;
		lp.y = cMakeBottom;
		lp.gravity = Gravity.BOTTOM;
		mDialog.onWindowAttributesChanged(lp);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(layout);
		mDialog.show();
	}
	/***************************************************
     *	  处理拍照、选图及选择项目的返回结果
     **************************************************/
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode==RESULT_OK){
			// The camera wrote the full image to mCurrentPath. It is scaled into a new timestamped
			// file so the next capture cannot overwrite a picture already in the list. If scaling
			// fails, the shot is dropped and no slot is used.
			if(requestCode==REQ_CAMERA){
				String fileName = getPhotoFileName();
				mDestPath = mPhototDir + fileName;
				if(zoomImageAuto(mCurrentPath,mDestPath)){
					selectImg.add(mDestPath);
					imgNum--;
					selectPicAdapter.updateDatachanged(selectImg);
				}
			}else if(requestCode==REQ_PHOTO){
				// A pick that arrives as a content Uri is turned into a real file path and handed
				// to the stickers screen.
				localUri = data.getData();
				if(localUri!=null) {
					String imgPath	= FileUtils.getRealPathFromURI(this,localUri);
					intentToAddStickers(imgPath);
				}
			}else if(requestCode==BITMAP_DATA_ID){

			}else if(requestCode==REQ_LOCAL_IMG) {
				// The picker returns its paths under "files". All of them are appended and imgNum
				// drops by their count, so 4 free slots and 3 files leave 1.
				Bundle bundle = data.getExtras();
				if(bundle != null) {                                                               		 
					ArrayList<String> listfile = bundle.getStringArrayList("files");
					int imgSize					= listfile != null ? listfile.size() : 0;
				   	if(listfile != null && imgSize>0) {
				   		for (int i = 0; i < imgSize; i++) {
				   			selectImg.add(listfile.get(i));
						}
					   	imgNum -= imgSize;
				   		selectPicAdapter.updateDatachanged(selectImg);
				   	}
				}
			}else if(requestCode == SELECT_HOSPITAL_NAMW_ID) {
				// Every "/" is removed from the returned name before it fills the project field.
				inputProjectName.setText(data.getStringExtra("hospital_name").replace("/", ""));
			}
		}
	}
	
	/***************************************************
     *	接口回调删除图片
     **************************************************/
	public void setOnDeleteSelectPic(int picPosition) {
		// Undoes an add: removes the path at picPosition and frees one slot.
		selectImg.remove(picPosition);
		imgNum++;
		selectPicAdapter.updateDatachanged(selectImg);
	}
	
	/***************************************************
     *	    跳转至添加贴图 与裁剪
     **************************************************/
	private void intentToAddStickers(String imgPath) {
		Intent intent = new Intent(this, StickersPicPreviewActivity.class);
		intent.putExtra("img_path", imgPath);
		startActivityForResult(intent, BITMAP_DATA_ID);
	}
	
	/***************************************************
     *	    获取相机照片时间 给照片命名
     **************************************************/
	private String getPhotoFileName() {
		// Names a copy by capture time: IMG_, then year, month and day, an underscore, then hours,
		// minutes and seconds. Two shots taken in the same second get the same name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String picName = String.format("IMG_%s.jpg", dateFormat.format(date)) ;
		return picName;
	}
	
	/***************************************************
     *	    相机拍照获得照片
     **************************************************/
	private void selectImageFromCamera(String fileName) {
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(fileName);
		// The file Uri passed as EXTRA_OUTPUT tells the camera where to write the full image, so
		// the data of the result intent is not needed.
		Uri uri = Uri.fromFile(file);
		it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(it, REQ_CAMERA);
	}

	/***************************************************
     *  缩放并压缩图片
     **************************************************/
	private boolean zoomImageAuto(String sourcePath,String destPath){
		boolean success 					= false;
		BitmapFactory.Options opts 			= new BitmapFactory.Options();
		opts.inJustDecodeBounds 			= true;
		// This first pass reads only the dimensions. outWidth is not positive when the file cannot
		// be decoded; then nothing is written and false is returned.
		BitmapFactory.decodeFile(sourcePath, opts);

		if (opts.outWidth > 0) {
			opts.inJustDecodeBounds 		= false;
			opts.inSampleSize 				= 1;
			final int targetWidth 			= 600;
			int w 							= opts.outWidth;
			// Integer division picks the sampling step. A photo 2400 px wide gives 4 and decodes
			// at about 600 px wide, while one narrower than 600 px gives 0 and keeps inSampleSize
			// at 1.
			int sampleSize 					= w / targetWidth;
			if (sampleSize > 0) {
				opts.inSampleSize 			= sampleSize;
			}
			try {
				final Bitmap bmp 			= BitmapFactory.decodeFile(sourcePath, opts);
				if (bmp != null) {
					try {
						FileOutputStream out = new FileOutputStream(new File(destPath));
						// Re-encodes the picture as JPEG at quality 85 into destPath.
						if (bmp.compress(Bitmap.CompressFormat.JPEG, 85, out)) {
							out.flush();
							out.close();

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The bitmap is freed right after writing. success becomes true once a bitmap
					// was decoded, and an OutOfMemoryError while decoding leaves it false.
					bmp.recycle();
					System.gc();
					success = true;
				}
			} catch (OutOfMemoryError e) {
			}
		}

		return success;
	}
	
	/***************************************************
     *  监听实现
     **************************************************/
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// Positions past the end of selectImg and empty paths both open the source dialog.
				// The out-of-range case arrives as a caught exception whose text contains
				// "IndexOutOf".
				final String value = selectImg.get(position);
				if(TextUtils.isEmpty(value)) {
					selectCameraLocalPicDialog(ReviewHospitalActivity.this);
				}
			} catch (Exception e) {
				if(e.toString().indexOf("IndexOutOf")!=-1) {
					selectCameraLocalPicDialog(ReviewHospitalActivity.this);
				}
				e.printStackTrace();
			}
		}
	};
	
	private View.OnClickListener onClick = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.top_left_btn:
					finish();
					onBackPressed();
					break;
				case R.id.review_surgery_project_ly:
				case R.id.review_project_list_pic:
						intetnToSelectProName();
					break;
				case R.id.review_project_shoushu_time_ly:
					Calendar c = Calendar.getInstance();
					new DatePickerDialog(ReviewHospitalActivity.this, 
						 new DatePickerDialog.OnDateSetListener() {

						public void onDateSet(DatePicker view, 
							int year, int monthOfYear, int dayOfMonth) {
							// monthOfYear 从 0 开始
							inputTime.setText(new StringBuilder().append(year).append("年")
									.append(monthOfYear + 1).append("月")
									.append(dayOfMonth).append("日"));
						}
					}, 
					c.get(Calendar.YEAR), 
					c.get(Calendar.MONTH), 
					c.get(Calendar.DAY_OF_MONTH) 
					).show();
					break;
				case R.id.top_right_btn2:
					// Posting needs a login and non-empty trimmed text. Without a login, the login
					// flow starts and nothing is sent.
					if(LoginHelper.getInstance().isLoginOK()) {
						final String inputContent  = ((EditText)findViewById(R.id.review_hospital_content)).getText().toString().trim();
						if(!TextUtils.isEmpty(inputContent)) {
							setProgressShown(true);
							// The request is built 200 ms later through handler, after the
							// progress indicator has been switched on.
							handler.postDelayed(new Runnable() {
									public void run() {
										requestCommentSend(inputContent);
									}
								}, 200
							);
						}else {
							UiUtils.showCrouton(ReviewHospitalActivity.this, "内容不能为空!", Style.ALERT);
						}
					}else {
						LoginHelper.getInstance().userLogin(ReviewHospitalActivity.this);
					}
					break;
				default:
					break;
			}
		}
	};
}
