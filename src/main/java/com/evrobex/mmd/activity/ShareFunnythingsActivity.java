/*
 * Lets the user write a short post, attach pictures and pick tags, then uploads them all in one
 * JSON request. onCreate reads whether the screen came from the post area, builds the views and
 * requests the tag list. That response fills the tag grid adapter. Grid clicks and typed tags both
 * go through addTag, which adds a removable chip to select_layout and a string to taglist.
 * Pictures come from the camera (scaled and saved under a timestamped name) or from
 * ImgFileListActivity, and collect in selectImg. Sending base64-encodes each picture, posts
 * content, tags, token and circle id, and on success notifies EventBus subscribers and closes the
 * screen.
 */
package com.evrobex.mmd.activity;

import android.annotation.SuppressLint;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.CreateJournalTagsAdapter;
import com.evrobex.mmd.adapter.SelectPicAdapter;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.choiseimg.ImgFileListActivity;
import com.evrobex.mmd.helper.LoginHelper;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.util.FileUtils;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.view.AdaptiveGridView;
import com.evrobex.mmd.model.CreatedJournalEntity;
import com.evrobex.mmd.model.KeywordEntity;
import com.evrobex.mmd.model.ReShearFunnyEntity;
import com.evrobex.mmd.model.SharedDiaryEntity;
import com.evrobex.mmd.network.AsyncHttp;
import com.evrobex.mmd.network.RequestApi;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 说点好玩的
 */
public class ShareFunnythingsActivity extends BaseActivity {
	/**
	 * Request codes passed to startActivityForResult; onActivityResult branches on them to decide
	 * how to read the returned Intent.
	 */
	private final int REQ_CAMERA = 100;//打开拍摄界面兑对象ID
	public final static int REQ_PHOTO = 200;
	private final int BITMAP_DATA_ID = 300; //加贴纸返回的ID
	private final int REQ_LOCAL_IMG = 400; // 打开文件列表对象ID
	/**
	 * Fixed file name in the cache directory that the camera writes into; every capture reuses it
	 * before being scaled into a uniquely named copy.
	 */
	private static final String DEF_CAPTURE_NAME = "imgupload.jpg";
	Uri localUri = null;
	/**
	 * How many more pictures may still be picked, passed to ImgFileListActivity. It starts at 4
	 * and moves with selectImg: picking 3 local images leaves 1, and deleting one through
	 * setOnDeleteSelectPic brings it back to 2.
	 */
	private int imgNum = 4;
	
	private Handler handler;
	public static final String GET_CIRCLE_ID = "circle_id";
	public static final String GET_IMG_NUM = "imgnum";
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final String IS_POSTAREA_ID = "isPostArea";
	public String circleId = "";
	private static final int QEQUEST_JOURNAL_TAGS_LIST = 1;
	private static final int SEND_CONTENT_ID = 2;
	
	//用户选择的图片路径
	private List<String> selectImg = new ArrayList<String>();
	private String mPhototDir,mDestPath,mCurrentPath;
	
	private SelectPicAdapter selectPicAdapter;
	private AdaptiveGridView circleGrid,selectPicGridview;
	
	private LinearLayout gridviewLy;
	
	private EditText inputTagsEdit;

	/**
	 * Chip views for grid tags, keyed by grid position, so a second click on the same grid item
	 * can remove its chip.
	 */
	private HashMap<Integer,TextView> hashImage;
	/**
	 * Tag strings in the order they were added, parallel to the children of select_layout; this is
	 * what gets sent as "tags".
	 */
	private ArrayList<String> taglist;
	/**
	 * Tag names from the server, indexed by grid position; set only when the tag request succeeds.
	 */
	private List<String> tagsListDate;
    private CreateJournalTagsAdapter tagsAdapter;
    private LinearLayout select_layout,relativeLayout2;
    /**
     * Upper limit on selected tags, compared in addTag against the number of chips currently in
     * select_layout.
     */
    private int selectImaNum = 5;
    private Boolean isPostArea = false;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shear_funnythings);
		handler = new Handler();
		hashImage = new HashMap<Integer,TextView>();
		taglist= new ArrayList<String>();
		// When true, a successful post only returns RESULT_OK; otherwise it also opens
		// PostAreaListActivity for the circle.
		isPostArea = getIntent().getBooleanExtra(ShareFunnythingsActivity.IS_POSTAREA_ID, false);
		initView();
	}

	private void initView(){
		ImageView leftBtn = (ImageView)findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);
		
		TextView titleName = (TextView)findViewById(R.id.title_name);
		titleName.setTextColor(getResources().getColor(R.color.common_top_theme_red_cl));
		titleName.setText(R.string.edit_send_diary_title);
		TextView finishBtn = (TextView)findViewById(R.id.top_right_btn2);
		finishBtn.setVisibility(View.VISIBLE);
		finishBtn.setTextColor(getResources().getColor(R.color.common_uname_green_cl));
		finishBtn.setText(R.string.finish);
		finishBtn.setOnClickListener(onClick);
		
		mPhototDir = FileUtils.getFileCachePath(this);
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.shou_qz_tx_view);
		
		circleGrid = (AdaptiveGridView)findViewById(R.id.shear_funny_gridview_id);
		
		// Five tag columns minus a margin; on a 1080-pixel-wide screen this gives 1080/5 - 25 =
		// 191.
		circleGrid.setColumnWidth(GlobalParams.screenWidth/5 -25) ;
		
		select_layout = (LinearLayout) findViewById(R.id.add_tag_layout);
		relativeLayout2 = (LinearLayout)findViewById(R.id.relativeLayout2);
		inputTagsEdit = (EditText)findViewById(R.id.custom_add_tags_input_content);
		// Enter turns the typed text into a tag. Backspace on an empty field removes the last
		// chip, whether typed or picked from the grid.
		inputTagsEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					String tagTx = inputTagsEdit.getText().toString().trim();
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:// 回车键
						if(!TextUtils.isEmpty(tagTx)){
							addTag(taglist.size(),null, tagTx);
							inputTagsEdit.setText("");
						}
						break;
					case KeyEvent.KEYCODE_DEL:
						if(!TextUtils.isEmpty(tagTx)){
							// A single "-" left in the field is skipped here and handled as
							// ordinary text deletion.
							if(tagTx.length() == 1 )if(tagTx.endsWith("-")){
								break;
							}
							// 不是空的话正常删除
						}else{
							// 输入框为空时删除最后一个标签
							if(taglist.size() -1 >= 0){
								tagsAdapter.setTageUnCheck(taglist.get(taglist.size() -1));
								select_layout.removeViewAt(select_layout.getChildCount()-1);
								taglist.remove(taglist.size() -1 );
							}
							break;
						}
						break;
					}
				}
				// Returning false lets the EditText still handle the key itself, so Enter and
				// Backspace keep their normal editing effect.
				return false;
			}

		});

		gridviewLy = (LinearLayout)findViewById(R.id.shear_funny_gridview_ly);
		
		// Sets the picture strip height to a quarter of the screen width, e.g. 270 pixels on a
		// 1080-pixel-wide screen.
		SystemUtils.setHeighViewParams(gridviewLy, (GlobalParams.screenWidth/4));
		
		selectPicGridview = (AdaptiveGridView)findViewById(R.id.shear_funny_select_pic_gridview);
		
		initAdapter();
		selectPicGridview.setOnItemClickListener(onItemClickListener);
		circleId=getIntent().getStringExtra(GET_CIRCLE_ID);
		((Button)findViewById(R.id.send_shear_funny)).setOnClickListener(onClick);
		
		tagsAdapter = new CreateJournalTagsAdapter(this,onItemClickClass);	
		circleGrid.setAdapter(tagsAdapter);
		setProgressShown(true);
		// The progress indicator is shown before the tag request; requestSuccess answers it with
		// the QEQUEST_JOURNAL_TAGS_LIST id.
		requestHttpPost(RequestApi.RequestApiType.GET_HOSPITAL_JOURNAL_TAGS,QEQUEST_JOURNAL_TAGS_LIST);
		
		//初始化图片名称
		mCurrentPath = mPhototDir + DEF_CAPTURE_NAME;
	}
	
	
	
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean dispatchKeyShortcutEvent(android.view.KeyEvent event) {
		return super.dispatchKeyShortcutEvent(event);
	}
	
	
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }
	
	/**
	 * Adds a chip only while fewer than selectImaNum chips exist; the sixth attempt shows an alert
	 * and changes nothing. A null checkBox marks a typed tag, which is added to taglist but not to
	 * hashImage.
	 */
	private void addTag(int position,CheckBox checkBox,String tagTx){
		try {
			int selectNum = select_layout.getChildCount();
			// 已选标签数量未达上限
			if(selectNum < selectImaNum){
				if(checkBox != null){
					checkBox.setChecked(true);
				}
				Log.i("img","img choise position->"+position);
				
				TextView tagView = iconImage(tagTx,checkBox);
				if(tagView != null){
					// Grid tags are keyed by their grid position; typed tags are not stored here.
					// OnItemClick uses this key to find the view to remove.
					if(checkBox != null){
						hashImage.put(position, tagView);
					}
					taglist.add(tagTx);
					select_layout.addView(tagView);
				}
			}else{
				UiUtils.showCrouton(ShareFunnythingsActivity.this, "最多只能选"+ selectImaNum +"项!",Style.ALERT);
			}
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("NewApi")
	public TextView iconImage(String tagstr,CheckBox checkBox) throws FileNotFoundException {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
		LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 0, 0);
		params.gravity = Gravity.CENTER_VERTICAL;
		TextView textView = new TextView(ShareFunnythingsActivity.this); 
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setLayoutParams(params);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(20, 10, 20, 10);
		textView.setBackgroundResource(R.drawable.public_default_red_btn_selector);
		float alpha = 100;
		textView.setAlpha(alpha);
		textView.setTextSize(13);
       textView.setText(tagstr);
       textView.setOnClickListener(new ImgOnclick(tagstr, checkBox));
     return textView;
    }
	
	 /**
	  * Click handler for one chip. It holds the tag text and, for grid tags, the grid checkbox
	  * that must be cleared when the chip goes away.
	  */
	 class ImgOnclick implements View.OnClickListener{
		String filepath;
		CheckBox checkBox;
		public ImgOnclick(String filepath,CheckBox checkBox){
			this.filepath = filepath;
			this.checkBox = checkBox;
		}
			
		@Override
		public void onClick(View view) {
				if(checkBox != null){
					checkBox.setChecked(false);
					tagsAdapter.notifyDataSetChanged();
				}
				// taglist.remove(Object) drops only the first equal string, so if the same text
				// was added twice, one entry stays.
				select_layout.removeView(view);
				taglist.remove(this.filepath);	
		}
		}
	
	
	/**
	 * Toggles a grid tag: a checked item removes its chip (found through hashImage) and its
	 * string, and an unchecked item goes through addTag with the same limit as typed tags.
	 */
	CreateJournalTagsAdapter.OnItemClickClass onItemClickClass = new CreateJournalTagsAdapter.OnItemClickClass() {

		@Override
		public void OnItemClick(View v, int Position,CheckBox checkBox) {
			String tagTx = tagsListDate.get(Position);
			if(checkBox.isChecked()){//先判断该CheckBox有无被选中
				checkBox.setChecked(false);
				select_layout.removeView(hashImage.get(Position));//删除该标签的View对象
				taglist.remove(tagTx);	//移除该list中的标签字符串
			}else{
				addTag(Position,checkBox,tagTx);
			}
			tagsAdapter.notifyDataSetChanged();
		}

	};

	
	
	
	private void initAdapter() {
		selectPicAdapter = new SelectPicAdapter(this);
		selectPicGridview.setAdapter(selectPicAdapter);
	}
	
	/**
	 * Opens the camera/album chooser when the tapped slot has an empty path.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			try{
				//判断是否是最后一项
				if( TextUtils.isEmpty(selectImg.get(position))){
					selectCameraLocalPicDialog(ShareFunnythingsActivity.this);
				}
			}catch(Exception e){
				// A position past the end of selectImg raises IndexOutOfBoundsException, and that
				// case is handled like an empty slot.
				if(e.toString().indexOf("IndexOutOf") != -1){//越界也是进入是最后一项会产生
					selectCameraLocalPicDialog(ShareFunnythingsActivity.this);
				}
				e.printStackTrace();
			}
			
		}
	};
	
	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}
	
	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		Log.v("qzlist----------------->", jsonStr);
		if(requestID == QEQUEST_JOURNAL_TAGS_LIST){//请求获取记录择录
			
			CreatedJournalEntity object =  parseObjFromJson(jsonStr, CreatedJournalEntity.class);
			if(object != null){
				// Only code 0 replaces the tag data; any other code or an unparsable body leaves
				// the grid as it was.
				if (object.code == 0) {
					tagsListDate = object.payload;
					tagsAdapter.updateDateAdapter(tagsListDate);
				} 
			}
		}else if(requestID == SEND_CONTENT_ID){//发送说点好玩的的内容
			SharedDiaryEntity shearEntity = parseObjFromJson(jsonStr, SharedDiaryEntity.class);
			if(null!=shearEntity){
				if(shearEntity.code==0){
					// Posts a plain string event to EventBus so subscribers listening for
					// "rejxlist" can refresh.
					EventBus.getDefault().post("rejxlist");// 刷新首页日记
					//1.如果是来自于公共嘴边函说的则回到发表说说刷新说说
					if(isPostArea){
						setResult(RESULT_OK);
						finish();
					}else{
						//2.  来自于非公共圈子的则刷新该圈子
						Intent intent=new Intent(mContext,PostAreaListActivity.class);
						// 发送圈子id
						intent.putExtra("journalId", circleId);
						mContext.startActivity(intent);
					}
					// Reached on both branches above, so a successful post always ends this screen
					// with RESULT_OK.
					setResult(RESULT_OK);
					finish();
					return;
				}
			}
			// Any send response that does not parse or has a nonzero code hides the progress
			// indicator and asks the user to retry.
			setProgressShown(false);
			UiUtils.showCrouton(ShareFunnythingsActivity.this, "发布失败,请重试!",Style.ALERT);
		}
	}
	
	/**
	 * Copies the listed fields from a ReShearFunnyEntity into a new KeywordEntity, assigning each
	 * field directly from the source.
	 */
	private KeywordEntity changeEntity(ReShearFunnyEntity item){
		KeywordEntity kentity=new KeywordEntity();
		kentity.author=item.author;
		kentity.imageUrls=item.imageUrls;
		kentity.top=item.top;
		kentity.recommendImageUrl=item.recommendImageUrl;
		kentity.commentCount=item.commentCount;
		kentity.views=item.views;
		kentity.favCount=item.favCount;
		kentity.collect=item.collect;
		kentity.faved=item.faved;
		kentity.createTime=item.createTime;
		kentity.tags=item.tags;
		kentity.title=item.title;
		kentity.id=item.id;
		kentity.content=item.content;
		return kentity;
	}
	
	@Override
	public void requestFailure(int requestID, String failMsg) {
		super.requestFailure(requestID, failMsg);
		Log.v("qzlist----------------->", failMsg);
		// Exact, case-sensitive match on the failure message triggers a prompt and the login flow,
		// whatever request failed.
		if(failMsg.equals("Unauthorized")){
			Toast.makeText(ShareFunnythingsActivity.this,"请重新登录!", 0).show(); 
			LoginHelper.getInstance().userLogin(mContext);
		}
		if(requestID == SEND_CONTENT_ID){
			UiUtils.showCrouton(ShareFunnythingsActivity.this, "发布失败,请重试!",Style.ALERT);
		}
	}
	
	
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_btn:
				finish();
				ShareFunnythingsActivity.this.onBackPressed();
				break;
				case R.id.send_shear_funny://发送按钮
				case R.id.top_right_btn2:
					sendShearFunny();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Trims the text; empty text shows an alert, and a missing login starts the login flow instead
	 * of sending. Otherwise the progress indicator is shown and requestSend runs through handler
	 * after 200 ms.
	 */
	public void sendShearFunny(){
		String  inputContent = ((EditText)findViewById(R.id.shear_funny_input_content)).getText().toString().trim();
		if(!TextUtils.isEmpty(inputContent)){
			if(LoginHelper.getInstance().isLoginOK()){
				setProgressShown(true);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						requestSend(inputContent);
					}
				}, 200);
			}else{
				LoginHelper.getInstance().userLogin(mContext);
			}
		}else{
			UiUtils.showCrouton(ShareFunnythingsActivity.this, "内容不能为空!",Style.ALERT);
		}
	}
	
	byte [] bitmapByte = null;
	/**
	 * Every path in selectImg is decoded by FileUtils.decodeBitmap and base64-encoded into
	 * "images" in list order. Any exception while building or posting hides the progress
	 * indicator, and no request is sent.
	 */
	private void requestSend(String content){
		
		JSONObject requestJson = new JSONObject();
		try {
			JSONArray imgs = new JSONArray();
			for(int i = 0; i<selectImg.size(); i++){
				 bitmapByte = FileUtils.decodeBitmap(selectImg.get(i));
				 imgs.put(Base64.encodeToString (bitmapByte,Base64.DEFAULT));
			}
			
			JSONArray tags = new JSONArray();
			for(int i = 0; i<taglist.size(); i++){
				 tags.put(taglist.get(i));
			}
			
			String token = LoginHelper.getInstance().getToken();
			requestJson.put("token",token);
			requestJson.put("content", content);
			requestJson.put("images", imgs);
			// The key sent for the circle is the same "circle_id" string used as the Intent extra
			// name.
			requestJson.put(GET_CIRCLE_ID, circleId);
			requestJson.put("tags", tags);
			
			AsyncHttp.requestHttpPost(this,RequestApi.RequestApiType.GET_HOSPITAL_CREATE_JOURNAL, requestJson.toString(),SEND_CONTENT_ID);
			
		} catch (Exception e) {
			setProgressShown(false);
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Builds the same tag array that requestSend puts under "tags".
	 */
	public JSONArray getTagsStr(){
		JSONArray tags = new JSONArray();
		for(int i = 0; i<taglist.size(); i++){
			 tags.put(taglist.get(i));
		}
		return tags;
	}
	
	
	/**
	 * 打开相机或本地照片选项
	 * @param context
	 */
	public void selectCameraLocalPicDialog(Context context) {
		final Dialog mDialog = new Dialog(context, R.style.MMTheme_DataSheet);
		final LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_select_camera_local_pic_view, null);
		// A minimum width far beyond any screen makes the bottom sheet stretch across the whole
		// window width.
		layout.setMinimumWidth(10000);
		// 打开相机
		layout.findViewById(R.id.select_camera_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDialog.dismiss();
				selectImageFromCamera(mCurrentPath);
			}
		});
		//打开相册选项
		layout.findViewById(R.id.select_photo_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDialog.dismiss();
				Intent intent = new Intent();
				// Passes the remaining picture allowance so the album screen can cap its
				// selection.
				intent.putExtra(GET_IMG_NUM, imgNum);
				intent.setClass(ShareFunnythingsActivity.this, ImgFileListActivity.class);
				startActivityForResult(intent,REQ_LOCAL_IMG);
			}
		});
		
		Window w = mDialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		// The window is pinned to the bottom by gravity; the x/y offsets are set along with it
		// before the content is attached.
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		mDialog.onWindowAttributesChanged(lp);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(layout);
		mDialog.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			if(requestCode== REQ_CAMERA ){
				
				// The camera wrote to mCurrentPath; the scaled copy goes to a new timestamped file
				// so earlier captures are not overwritten by the next shot.
				String fileName = getPhotoFileName();
				mDestPath = mPhototDir+fileName;
				// A capture is added and counted against imgNum only if scaling produced a file.
				if(zoomImageAuto(mCurrentPath, mDestPath)){
					selectImg.add(mDestPath);
					imgNum--;
					selectPicAdapter.updateDatachanged(selectImg);
				}
			}else if(requestCode== REQ_PHOTO){//本地摄像文件
				localUri = data.getData();
				//点击的是图片
				if (localUri != null) {
					String imgPath = FileUtils.getRealPathFromURI(this, localUri);
					// Album picks made through REQ_PHOTO go to the sticker screen instead of into
					// selectImg.
					intentToAddStickers(imgPath);
				}
			}else if(requestCode == BITMAP_DATA_ID){
				//贴完纸条后返回，不做处理
			}else if(requestCode == REQ_LOCAL_IMG){//打开本地文件夹，点选图片以后的数据对象
				Bundle bundle = data.getExtras();
				if(bundle != null){
					ArrayList<String> listFile = bundle.getStringArrayList("files");
					
					if(listFile != null && listFile.size() > 0){
						for(int i = 0; i < listFile.size(); i++){
							selectImg.add(listFile.get(i));
						}
						// Subtracts the whole batch at once, e.g. imgNum 4 with 2 returned files
						// becomes 2.
						imgNum = imgNum - listFile.size();
						selectPicAdapter.updateDatachanged(selectImg);
					}
				}
			}
		}
	}
	
	
	
	/**
	 * Removes one picture by adapter position and gives its slot back to imgNum.
	 */
	public void setOnDeleteSelectPic(int picPosition){
		selectImg.remove(picPosition);
		imgNum++;
		selectPicAdapter.updateDatachanged(selectImg);
	}
	
	private void intentToAddStickers(String imgPath){
		Intent intent = new Intent(this, StickersPicPreviewActivity.class);
		intent.putExtra("img_path", imgPath);
		// The sticker post goes to this circle; the sticker screens read the id as an int.
		if (circleId != null && circleId.matches("\\d+")) {
			intent.putExtra(GET_CIRCLE_ID, Integer.parseInt(circleId));
		}
		startActivityForResult(intent, BITMAP_DATA_ID);
	}
	
	/**
	 * Produces names of the form IMG_yyyyMMdd_HHmmss.jpg from the current time, so two captures in
	 * the same second get the same name.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String picName = String.format("IMG_%s.jpg", dateFormat.format(date));
		return picName;
	}
	
	private void selectImageFromCamera(String fileName) {
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(fileName);
		Uri uri = Uri.fromFile(file);
		// EXTRA_OUTPUT makes the camera app write the full image to this file rather than
		// returning a thumbnail in the result Intent.
		it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(it, REQ_CAMERA);
	}
	
	/**
	 * First reads only the image bounds, then decodes at a reduced size and saves it as JPEG
	 * quality 85. It returns true once a bitmap was decoded, even if writing the file failed, and
	 * false for an unreadable source or out-of-memory.
	 */
	private boolean zoomImageAuto(String sourcePath, String destPath){
		boolean isAuto = false;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(sourcePath, options);
		if(options.outWidth > 0){
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			// 按宽度600缩放
			int sampleSize = options.outWidth/600;
			if(sampleSize > 0){
				options.inSampleSize = sampleSize;
			}
			try{
				Bitmap bmp = BitmapFactory.decodeFile(sourcePath, options);
				if(bmp != null){
					try{
						FileOutputStream outStream = new FileOutputStream(new File(destPath));
						if(bmp.compress(Bitmap.CompressFormat.JPEG, 85, outStream)){
							outStream.flush();
							outStream.close();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					bmp.recycle();
					bmp = null;
					System.gc();
					isAuto = true;
				}
			}catch(OutOfMemoryError error){
			}
		}
		return isAuto;
	}
	
	
	
}
