/*
 * Shows one post with its comment thread and lets the user like, collect, share or delete it and
 * add comments with up to four images. onCreate takes either a full KeywordEntity extra or only a
 * post id. initView then wires the controls and the list and asks for the post detail. Each server
 * call here goes through requestHttpPost with a request ID, and requestSuccess and requestFailure
 * branch on that ID. Shared fields link the steps: itemValue or postId picks the post, cursorId
 * and isRefresh drive comment paging, selectImg and imgNum track attached images, and
 * replycommentId marks the comment being answered.
 */
package com.evrobex.mmd.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.KeywordsDatailListAdapter;
import com.evrobex.mmd.adapter.SelectPicAdapter;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.choiseimg.ImgFileListActivity;
import com.evrobex.mmd.common.CMShareDialog;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.info.ShareContentInfo;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.util.FileUtils;
import com.evrobex.mmd.library.util.PreferenceSettings.SettingsField;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.view.AdaptiveGridView;
import com.evrobex.mmd.library.zrcListview.SimpleFooter;
import com.evrobex.mmd.library.zrcListview.SimpleHeader;
import com.evrobex.mmd.library.zrcListview.ZrcAbsListView;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.library.zrcListview.ZrcListView.OnScrollListener;
import com.evrobex.mmd.library.zrcListview.ZrcListView.OnStartListener;
import com.evrobex.mmd.manager.PromptManager;
import com.evrobex.mmd.model.BaseEntity;
import com.evrobex.mmd.model.CircleEntity;
import com.evrobex.mmd.model.CommenPayloadEntity;
import com.evrobex.mmd.model.KeywordDetailsListEntity;
import com.evrobex.mmd.model.KeywordEntity;
import com.evrobex.mmd.model.PostDetailEntity;
import com.evrobex.mmd.model.ReCommentEntity;
import com.evrobex.mmd.model.qz.CustomQZEntity;
import com.evrobex.mmd.network.HttpResponseConstance;
import com.evrobex.mmd.network.RequestApi.RequestApiType;
import com.evrobex.mmd.share.ShareContentUtil;
import com.evrobex.mmd.util.PersistTool;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeywordsDetailsActivity extends BaseActivity {

	private final static String TAG = "KeywordsDetailsActivity";
	
	/**
	 * Screen width from GlobalParams. Header images take this as their width, and their height is
	 * scaled from it by each image's aspect ratio.
	 */
	private int swcreenW;
	private TextView fromCircle;
	private ImageView rightImg2Collect;
	private EditText inputMsg;
	private LinearLayout mAddTools;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult. REQ_PHOTO is public,
	 * unlike the other three.
	 */
	private final int REQ_CAMERA = 100;
	private final int BITMAP_DATA_ID = 300;
	private final int REQ_LOCAL_IMG = 400;
	public static final int REQ_PHOTO = 200;
	private LinearLayout gridviewLy;
	private AdaptiveGridView selectPicGridview;
	private SelectPicAdapter selectPicAdapter;
	private ZrcListView listView;
	private View headerView;
	/**
	 * Cache directory from FileUtils. The camera writes to mCurrentPath in it, and the compressed
	 * copy is written to mDestPath in the same directory.
	 */
	private String mPhototDir;
	private  String mDestPath;
	private static final String DEF_CAPTURE_NAME = "imgupload.jpg";
	private String mCurrentPath;
	/**
	 * Set from the REQ_PHOTO result; updateView reads it together with bitmap and clears both.
	 */
	Uri localUri = null;
    Bitmap bitmap = null;
    /**
     * Image slots still free for a comment. It starts at 4, drops by one per added image, rises by
     * one per removed image and returns to 4 after a comment posts. The picker receives it as
     * GET_IMG_NUM.
     */
    private int imgNum = 4;
    public String circleId = "";
    /**
     * Intent extra keys: DATA_ENTITY carries a KeywordEntity, PUSH_POST_ID a bare post id, and
     * GET_IMG_NUM the slot count sent to the image picker.
     */
    public static final String DATA_ENTITY  = "date";
    public static final String GET_IMG_NUM  = "imgnum";
    public static final String PUSH_POST_ID  = "post_id";
    long commentNumber = 0;
    /**
     * The post on screen. It stays null when the screen is opened with only PUSH_POST_ID, until
     * the post-detail response fills it.
     */
    private KeywordEntity itemValue = null;
    /**
     * Paging cursor sent with each comment-list request. It is "0" for the first page and is
     * replaced by payload2.cursor after each successful page.
     */
    private String cursorId = "0";
    /**
     * Set by pull-to-refresh so that the next non-empty page replaces the list instead of being
     * appended to it.
     */
    boolean isRefresh = false;
    /**
     * Request IDs passed to requestHttpPost and matched again in requestSuccess and
     * requestFailure.
     */
    private static final int QEQUEST_CIRCLE_LIST = 1;
    private static final int SEND_CONTENT_ID = 2;//发表评论
    private static final int QEQUEST_COMMENT_MSG = 3;//发表评论
    private static final int QEQUEST_COLLECTPOST_ID = 4;
    private static final int QEQUEST_PRAISE_POST_ID = 5;
    private static final int QEQUEST_POSTDETAIL_ID = 6;
    private static final int QEQUEST_DELETE_POST_ID = 7;
   
    /**
     * Comments in display order. List position p maps to keywordDetails[p-1], because the header
     * view sits at position 0.
     */
    List<KeywordDetailsListEntity> keywordDetails = new ArrayList<KeywordDetailsListEntity>();
   
    private InputMethodManager imm;
    private Handler handler;
    /**
     * Comment being replied to. "0" means a top-level comment. It is set when a comment row is
     * tapped and reset to "0" on any scroll-state change.
     */
    private String replycommentId = "0";
	private KeywordsDatailListAdapter keywordsDatailListAdapter;
	
	/**
	 * Local collect toggle that starts as not collected. No server response in this file sets it.
	 */
	private boolean collectState = true;//true表示未收藏，false表示已收藏
	/**
	 * File paths of images attached to the next comment, shown in the picture grid.
	 */
	private List<String> selectImg = new ArrayList<String>();
	private String postId = "";
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keywords_details_view);	
		// A missing entity extra makes this null, and the post id extra is then used instead for
		// every request.
		itemValue = (KeywordEntity) getIntent().getSerializableExtra(DATA_ENTITY);
		if (itemValue==null) {
			postId=getIntent().getStringExtra(PUSH_POST_ID);
		}		
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		swcreenW = GlobalParams.screenWidth;
		// Created on the main thread in onCreate, so runnables posted to it (the delayed send and
		// the delayed finish) run on the main thread.
		handler = new Handler();		
		initView();					
    }
	
    private void initView() {		
    	ImageView leftBtn=(ImageView) findViewById(R.id.top_left_btn);
    	leftBtn.setVisibility(View.VISIBLE);
    	leftBtn.setImageResource(R.drawable.key_return_icon);
    	leftBtn.setOnClickListener(onClick);
		
    	rightImg2Collect = (ImageView) findViewById(R.id.top_right_img1);
    	rightImg2Collect.setVisibility(View.VISIBLE);
    	rightImg2Collect.setImageResource(R.drawable.collect_icon);
    	rightImg2Collect.setOnClickListener(onClick);
       	
       	ImageView rightImg1Shear = (ImageView) findViewById(R.id.top_right_img2);
    	rightImg1Shear.setVisibility(View.VISIBLE);
    	rightImg1Shear.setImageResource(R.drawable.shear_more_icon);
    	rightImg1Shear.setOnClickListener(onClick);
    	
    	inputMsg = (EditText) findViewById(R.id.msg_input_editor);
    	inputMsg.setOnClickListener(onClick);
		findViewById(R.id.add_image).setOnClickListener(onClick);
		mAddTools = (LinearLayout) findViewById(R.id.add_tools_ly);	
		// Keeps the soft keyboard hidden when the screen opens, even though the input field is
		// present.
		imm.hideSoftInputFromWindow(inputMsg.getWindowToken(), 0); 
		findViewById(R.id.msg_send_btn).setOnClickListener(onClick);	
    	gridviewLy = (LinearLayout) findViewById(R.id.shear_funny_gridview_ly);
    	// The attachment grid row is one quarter of the screen width tall.
    	SystemUtils.setHeighViewParams(gridviewLy, GlobalParams.screenWidth / 4);
    	selectPicGridview = (AdaptiveGridView) findViewById(R.id.shear_funny_select_pic_gridview);
    	initAdapter();
    	selectPicGridview.setOnItemClickListener(onPicItemClickListener);	
    	mPhototDir = FileUtils.getFileCachePath(this);		
		// Every camera capture writes to this same fixed path. onActivityResult then compresses it
		// into a separately named file, so earlier attachments are not overwritten.
		mCurrentPath = mPhototDir + DEF_CAPTURE_NAME;
    	
    	listView = (ZrcListView) findViewById(R.id.jx_item_zrcList);
    	initListView();	
    	// Any change in scroll state drops a pending reply target, so the next send is a top-level
    	// comment again.
    	listView.setOnScrollListener(new OnScrollListener(){
			@Override
			public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {
				replycommentId = "0";
				inputMsg.setHint("评论");
			}

			@Override
			public void onScroll(ZrcAbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {				
			}  		
    	});
    	// Loads the post detail. The comment list is loaded separately, through the list's refresh
    	// listener.
    	requestPostBrowseUrl();
    	
	}
    
    /**
	 * 照片九宫格选择适配器初始化
	 */
	private void initAdapter() {
		selectPicAdapter = new SelectPicAdapter(this);
		selectPicGridview.setAdapter(selectPicAdapter);
	}

	private void requestPostBrowseUrl() {
		try {
			JSONObject requestJson = new JSONObject();
			// The id comes from itemValue when it exists, otherwise from the PUSH_POST_ID extra.
			// The praise, comment-list, collect and send requests choose the id the same way.
			if (itemValue!=null) {
				requestJson.put("post_id", itemValue.id);
			}else {
				requestJson.put("post_id", postId);
			}	
			requestHttpPost(RequestApiType.GET_POSTDETAIL, requestJson.toString(),
					QEQUEST_POSTDETAIL_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * 
     * 初始化评论列表
     */
    private void initListView() {    	
    	// The header must be added before the adapter is set. It takes list position 0, which is
    	// why list clicks subtract one.
    	headerView=GlobalParams.getView(this, R.layout.header_keywords_details_view);
    	listView.addHeaderView(headerView);    	
    	// With only a post id, the header stays empty until the QEQUEST_POSTDETAIL_ID response
    	// calls setHeaderViewValue.
    	if (itemValue!=null) {
    		setHeaderViewValue(itemValue);
		}
    	
		// 设置下拉刷新的样式
    	float density = getResources().getDisplayMetrics().density;
		// Leaves 45dp of top offset. For example, at density 3.0 this is 135 pixels.
		listView.setFirstTopOffset((int) (45 * density));
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listView.setHeadable(header);
		// 设置加载更多的样式(可选)
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		listView.setFootable(footer);
		// 设置列表项出现动画(可选)
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
		// 下拉刷新事件回调(必须处理)
		listView.setOnRefreshStartListener(new OnStartListener() {

			// Pull-to-refresh restarts paging from cursor "0" and flags the next page to replace
			// the current list.
			public void onStart() {
				isRefresh = true;
				cursorId = "0";
				refresh();
			}
		});

		// 加载更多事件回调(必须处理)
		listView.setOnLoadMoreStartListener(new OnStartListener() {

			// Load-more sends the cursor saved from the previous page, so the next page is
			// appended.
			public void onStart() {
				loadMore();
			}
		});
		
		listView.setOnItemClickListener(listItemlistener);
		
    	keywordsDatailListAdapter = new KeywordsDatailListAdapter(this);
    	listView.setAdapter(keywordsDatailListAdapter);
    	// Starts a refresh. On opening, the only comment-list request in this file comes from the
    	// refresh listener above.
    	listView.refresh();
	}

    /**
     * 
     * 给头部view填充数据
     */
    private void setHeaderViewValue(KeywordEntity itemValue) {    	
    	TextView detailsTitle = (TextView) headerView.findViewById(R.id.head_keywords_details_title);   
    	// An empty or null title hides the title view instead of showing blank text. The content
    	// text below is handled the same way.
    	if (!TextUtils.isEmpty(itemValue.title)) {
    		detailsTitle.setText(itemValue.title);
		}else {
			detailsTitle.setVisibility(View.GONE);
		}
    	 
    	ImageView v1 = (ImageView) headerView.findViewById(R.id.head_key_details_ding_icon);
    	ImageView v2 = (ImageView) headerView.findViewById(R.id.head_key_details_jing_icon);
    	
    	fromCircle = (TextView) headerView.findViewById(R.id.head_key_details_from_there_name);    	
    	// A null circle leaves the label empty. The detail response can fill it later through
    	// setCircleValue.
    	if (itemValue.circle!=null) {
    		setCircleValue(itemValue.circle);
		}
    	
    	TextView deleteBtn = (TextView) headerView.findViewById(R.id.head_key_details_delete);
    	
    	// The delete button is shown and wired only when the stored UID equals the author id. For
    	// anyone else it is hidden and has no listener.
    	if (PersistTool.getString(SettingsField.UID.name(), "").equals(itemValue.author.id)) {
    		deleteBtn.setVisibility(View.VISIBLE);
    		deleteBtn.setOnClickListener(onClick);  
		}else {
			deleteBtn.setVisibility(View.GONE);
		}
    	
    	ImageView userPicture = (ImageView) headerView.findViewById(R.id.head_keyw_datail_user_picture);
    	if (itemValue.author!=null&&itemValue.author.avatarUrl!=null) {
    		// Loads the avatar through HttpResponseConstance.getUrlImg at size 120, or falls back
    		// to the default picture when there is no author or URL.
    		GlobalParams.loadingImg(userPicture, HttpResponseConstance.getUrlImg(itemValue.author.avatarUrl, 120));
    	}else {
    		userPicture.setImageResource(R.drawable.public_default_pic);
		}
    	
    	TextView userName = (TextView) headerView.findViewById(R.id.head_keyw_datail_user_name);
    	userName.setText(itemValue.author.name);
    	
    	ImageView user_Title = (ImageView) headerView.findViewById(R.id.head_keyw_datail_da_icon);
    	ImageView vIcom = (ImageView) headerView.findViewById(R.id.head_keyw_datail_v_icom);
    	
    	TextView commentNum = (TextView) headerView.findViewById(R.id.head_keyw_datail_comment_num);    	
    	commentNum.setText(String.valueOf(itemValue.commentCount));
    	
    	ImageView shearImg = (ImageView) headerView.findViewById(R.id.head_keyw_datail_shear_img);
    	
    	// The like count is updated locally, without waiting for the response. Checking shows
    	// favCount+1 and unchecking shows favCount again, so repeated toggles never drift past one
    	// extra like.
    	final TextView lickNum = (TextView) headerView.findViewById(R.id.praise_lick_comment_num);
    	lickNum.setText(String.valueOf(itemValue.favCount));
    	final CheckBox praiseCheck = (CheckBox) headerView.findViewById(R.id.head_keyw_datail_praise_num_check);
    	praiseCheck.setText("赞");
    	praiseCheck.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (LoginHelper.getInstance().isLoginOK()) {
					if (isChecked) {						
						requestPraiseHttp(0);//赞
						lickNum.setText(String.valueOf(itemValue.favCount+1));
						praiseCheck.setText("已赞");
					}else{
						requestPraiseHttp(1);//取消赞
						lickNum.setText(String.valueOf(itemValue.favCount));
						praiseCheck.setText("赞");
					}
				}else {
					praiseCheck.setChecked(false);
					LoginHelper.getInstance().userLogin(mContext);
				}					
			}    		
    	});
    	
    	TextView detailsContentText = (TextView) headerView.findViewById(R.id.head_keyw_datail_content);    	
    	if (!TextUtils.isEmpty(itemValue.content)) {
    		detailsContentText.setText(itemValue.content);
		}else {
			detailsContentText.setVisibility(View.GONE);
		}
    	
    	TextView commentTime = (TextView) headerView.findViewById(R.id.head_keyw_datail_comment_time);
    	// createTime is used as epoch milliseconds.
    	commentTime.setText(SystemUtils.getTimeFormatText(new Date(itemValue.createTime)));
    	
    	ImageView img1 = (ImageView) headerView.findViewById(R.id.head_keyw_datail_shear_img1);
    	ImageView img2 = (ImageView) headerView.findViewById(R.id.head_keyw_datail_shear_img2);
    	ImageView img3 = (ImageView) headerView.findViewById(R.id.head_keyw_datail_shear_img3);
    	ImageView img4 = (ImageView) headerView.findViewById(R.id.head_keyw_datail_shear_img4);    
    	
    	//点击事件要放这里
    	final String[] imgs = itemValue.imageUrls;	
    	final OnClickListener onclickShear = onClickView(imgs,0);
    	shearImg.setOnClickListener(onclickShear);
    	
    	final OnClickListener onclick1 = onClickView(imgs,0);    	
    	img1.setOnClickListener(onclick1);
    	
    	final OnClickListener onclick2 = onClickView(imgs,1); 
    	img2.setOnClickListener(onclick2);
    	
    	final OnClickListener onclick3 = onClickView(imgs,2);
    	img3.setOnClickListener(onclick3);
    	
    	final OnClickListener onclick4 = onClickView(imgs,3);
    	img4.setOnClickListener(onclick4);
    	
    	// One image goes into the large shearImg view. Two to four images go into img1 to img4,
    	// and shearImg is hidden. Each view is screen-width wide, and its height is width*h/w from
    	// getImgWH. For example, swcreenW 1080 with [600, 800] gives 1080*800/600 = 1440. With
    	// more than four images the default branch loads none.
    	if (imgs!=null&&imgs.length>0) {
			switch (imgs.length) {
			case 1:
				List<Integer> whlist1 = HttpResponseConstance.getImgWH(imgs[0]);
				SystemUtils.setCustomViewParams(shearImg, swcreenW, swcreenW*whlist1.get(1)/whlist1.get(0));
				GlobalParams.loadingImg(shearImg, HttpResponseConstance.getUrlScaleImg(imgs[0], 600));
				break;
				
			case 2:
				img1.setVisibility(View.VISIBLE);
				img2.setVisibility(View.VISIBLE);
				List<Integer> whlist2 = HttpResponseConstance.getImgWH(imgs[0]);
				List<Integer> whlist3 = HttpResponseConstance.getImgWH(imgs[1]);
				SystemUtils.setCustomViewParams(img1, swcreenW, swcreenW*whlist2.get(1)/whlist2.get(0));
				SystemUtils.setCustomViewParams(img2, swcreenW, swcreenW*whlist3.get(1)/whlist3.get(0));
				
				GlobalParams.loadingImg(img1, HttpResponseConstance.getUrlScaleImg(imgs[0], 600));
				GlobalParams.loadingImg(img2, HttpResponseConstance.getUrlScaleImg(imgs[1], 600));
				
				shearImg.setVisibility(View.GONE);
				break;
			case 3:
				img1.setVisibility(View.VISIBLE);
				img2.setVisibility(View.VISIBLE);
				img3.setVisibility(View.VISIBLE);
				List<Integer> whlist4 = HttpResponseConstance.getImgWH(imgs[0]);
				List<Integer> whlist5 = HttpResponseConstance.getImgWH(imgs[1]);
				List<Integer> whlist6 = HttpResponseConstance.getImgWH(imgs[2]);
				SystemUtils.setCustomViewParams(img1, swcreenW, swcreenW*whlist4.get(1)/whlist4.get(0));
				SystemUtils.setCustomViewParams(img2, swcreenW, swcreenW*whlist5.get(1)/whlist5.get(0));
				SystemUtils.setCustomViewParams(img3, swcreenW, swcreenW*whlist6.get(1)/whlist6.get(0));
				
				GlobalParams.loadingImg(img1, HttpResponseConstance.getUrlScaleImg(imgs[0], 600));
				GlobalParams.loadingImg(img2, HttpResponseConstance.getUrlScaleImg(imgs[1], 600));
				GlobalParams.loadingImg(img3, HttpResponseConstance.getUrlScaleImg(imgs[2], 600));
				
				shearImg.setVisibility(View.GONE);
				break;
			case 4:
				img1.setVisibility(View.VISIBLE);
				img2.setVisibility(View.VISIBLE);
				img3.setVisibility(View.VISIBLE);
				img4.setVisibility(View.VISIBLE);
				List<Integer> whlist7 = HttpResponseConstance.getImgWH(imgs[0]);
				List<Integer> whlist8 = HttpResponseConstance.getImgWH(imgs[1]);
				List<Integer> whlist9 = HttpResponseConstance.getImgWH(imgs[2]);
				List<Integer> whlist0 = HttpResponseConstance.getImgWH(imgs[3]);
				SystemUtils.setCustomViewParams(img1, swcreenW, swcreenW*whlist7.get(1)/whlist7.get(0));
				SystemUtils.setCustomViewParams(img2, swcreenW, swcreenW*whlist8.get(1)/whlist8.get(0));
				SystemUtils.setCustomViewParams(img3, swcreenW, swcreenW*whlist9.get(1)/whlist9.get(0));
				SystemUtils.setCustomViewParams(img4, swcreenW, swcreenW*whlist0.get(1)/whlist0.get(0));
				
				GlobalParams.loadingImg(img1, HttpResponseConstance.getUrlScaleImg(imgs[0], 600));
				GlobalParams.loadingImg(img2, HttpResponseConstance.getUrlScaleImg(imgs[1], 600));
				GlobalParams.loadingImg(img3, HttpResponseConstance.getUrlScaleImg(imgs[2], 600));
				GlobalParams.loadingImg(img4, HttpResponseConstance.getUrlScaleImg(imgs[3], 600));
				
				shearImg.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	}

	private void setCircleValue(CircleEntity circle) {
		// Binds only while the label is empty. When the header has already set it, the later call
		// from the detail response keeps the first text and listener.
		if (TextUtils.isEmpty(fromCircle.getText().toString().trim())) {
			fromCircle.setText(circle.circle_title);
			fromCircle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, QZKeywordsActivity.class);
					intent.putExtra("data", changeKeyEntity(circle));
					mContext.startActivity(intent);
				}     			
			});
		}
	}

	/**
	 * Copies the circle's id, content, image and title into the CustomQZEntity that
	 * QZKeywordsActivity receives as the "data" extra.
	 */
	private CustomQZEntity changeKeyEntity(CircleEntity item) {
    	CustomQZEntity kentity = new CustomQZEntity();
    	kentity.id = item.circle_id;
    	kentity.content = item.circle_content;
    	kentity.iconUrl = item.circle_image;
    	kentity.title = item.circle_title;
    	return kentity;
    }
    
	/**
	 * actionId 0 likes the post and 1 removes the like. The praise check box chooses it, and the
	 * response leads to no UI change.
	 */
	private void requestPraiseHttp(int actionId) {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("token", PersistTool.getString(SettingsField.TOKEN.name(), ""));
			if (itemValue!=null) {
				requestJson.put("post_id", itemValue.id);
			}else {
				requestJson.put("post_id", postId);
			}		
			requestJson.put("action", actionId);
			requestHttpPost(RequestApiType.LIKE_POST, requestJson.toString(),
					QEQUEST_PRAISE_POST_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	 /**
	  * Asks for one page of comments starting at cursorId. Whether the page replaces or extends
	  * the list is decided in requestSuccess by isRefresh.
	  */
	 public void requestLodaComment() {
			try {
				JSONObject requestJson = new JSONObject();			
				if (itemValue!=null) {
					requestJson.put("post_id", itemValue.id);
				}else {
					requestJson.put("post_id", postId);
				}
				requestJson.put("cursor", cursorId);
				requestHttpPost(RequestApiType.GET_COMMENTLIST, requestJson.toString(),
						QEQUEST_CIRCLE_LIST);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	/**
	 * Refresh and load-more send the same request. They differ only in the cursor reset and the
	 * isRefresh flag set by the refresh listener.
	 */
	private void refresh() {
		requestLodaComment();
    }
	    
    private void loadMore() {
    	requestLodaComment();
    }
	
    /**
     * Reads itemValue.id without the postId fallback. The delete button that leads here is bound
     * only inside setHeaderViewValue, which always runs with a non-null itemValue.
     */
    public void requestDeletePost() {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("token", PersistTool.getString(SettingsField.TOKEN.name(), ""));
			requestJson.put("post_id", itemValue.id);
			
			requestHttpPost(RequestApiType.GET_DELETEPOST, requestJson.toString(),
					QEQUEST_DELETE_POST_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * Resets the input after a successful comment. imgNum is reset to 4 separately in
	 * requestSuccess.
	 */
	private void clearContent() {
		inputMsg.setHint("评论");
		inputMsg.setText("");
		selectImg.clear();
		selectPicAdapter.updateDatachanged(selectImg);
	}
	
	public void requestCollectPost(int collectstate) {
		try {
			JSONObject requestJson = new JSONObject();
			if (itemValue!=null) {
				requestJson.put("post_id", itemValue.id);
			}else {
				requestJson.put("post_id", postId);
			}
			requestJson.put("token", PersistTool.getString(SettingsField.TOKEN.name(), ""));
			// collectstate comes from collectState on the top-right button: 0 when it was not
			// collected, 1 when it was.
			requestJson.put("action", collectstate);//int, 0-收藏, 1-取消收藏
			requestHttpPost(RequestApiType.GET_COLLECTPOST, requestJson.toString(),
					QEQUEST_COLLECTPOST_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void requestSendMsg(String msgContent) {
		try {
			JSONObject requestJson = new JSONObject();
			
			JSONArray imgs = new JSONArray();
			// Each attached path is decoded by FileUtils.decodeBitmap and Base64-encoded into the
			// images array. Base64.DEFAULT inserts line breaks into long output.
			if (selectImg.size() > 0) {
				for (int i = 0; i < selectImg.size(); i++) {
					imgs.put(Base64.encodeToString(
							FileUtils.decodeBitmap(selectImg.get(i)), Base64.DEFAULT));
				}
			}

			requestJson.put("token", PersistTool.getString(SettingsField.TOKEN.name(), ""));
			requestJson.put("content", msgContent);
			requestJson.put("images", imgs);
			if (itemValue!=null) {
				requestJson.put("post_id", itemValue.id);
			}else {
				requestJson.put("post_id", postId);
			}		
			requestJson.put("reply_comment_id", replycommentId);
					
			requestHttpPost(RequestApiType.COMMENT,
					requestJson.toString(), QEQUEST_COMMENT_MSG);
		} catch (Exception e) {
			setProgressShown(false);
			e.printStackTrace();
		}
	}
	
    @Override
    public void requestSuccess(int requestID, String jsonStr) {
    	super.requestSuccess(requestID, jsonStr);    	
    	Log.d(TAG, "requestSuccess jsonStr="+jsonStr);
    	if (requestID==QEQUEST_CIRCLE_LIST) {
    		// A comment page holds the comments in payload and the next cursor in payload2.
    		Object object = parseObjFromJson(jsonStr, CommentPage.class);
    		if (object instanceof CommentPage) {
    			CommentPage enity = (CommentPage) object;
    			cursorId = String.valueOf(enity.payload2.cursor);
    			
    			List<KeywordDetailsListEntity> entityList = enity.payload;    			
    			
    			// Both list states are marked successful, since this response can answer either a
    			// refresh or a load-more.
    			listView.setRefreshSuccess(getString(R.string.request_load_success));
    	        listView.setLoadMoreSuccess();
    			// A non-empty page re-enables load-more. If it answers a refresh, the adapter and
    			// list are cleared before appending. An empty page stops load-more and leaves the
    			// list and isRefresh as they were.
    			if (entityList!=null&&entityList.size()>0) {
    				listView.startLoadMore();
    				if (isRefresh) {
    					isRefresh=false;
    					keywordsDatailListAdapter.clearAllData();  
        				keywordDetails.clear();
					} 
    				keywordDetails.addAll(entityList);
    				keywordsDatailListAdapter.upDataChanged(keywordDetails);
				} else {
    	    		listView.stopLoadMore();
				}    			
			}
    	}else if (requestID==SEND_CONTENT_ID) {
			
    	}else if (requestID==QEQUEST_COMMENT_MSG) {
    		// A comment counts as posted only when code is 0. The same JSON is then read again as
    		// ReCommentEntity and appended locally instead of reloading the page.
    		Object object = parseObjFromJson(jsonStr, BaseEntity.class);
    		if (object instanceof BaseEntity) {
    			BaseEntity entity = (BaseEntity) object;
    			if (entity.code==0) {
    				clearContent();	
    				ReCommentEntity recommentEntity = parseObjFromJson(jsonStr, ReCommentEntity.class);
    				if(recommentEntity!=null){
    					imgNum=4;
    					// The current list size is passed so that a missing floor can be numbered.
    					// For example, 5 existing comments give floor 6.
    					keywordDetails.add(cheangeBaseEntity(recommentEntity,keywordDetails.size()));
    					keywordsDatailListAdapter.upDataChanged(keywordDetails);
    				}
    			}
    		}
		}else if (requestID==QEQUEST_COLLECTPOST_ID) {//取消和收藏时不需要提示什么信息
			Object object = parseObjFromJson(jsonStr, BaseEntity.class);	
		}else if (requestID==QEQUEST_PRAISE_POST_ID) {
			Object object = parseObjFromJson(jsonStr, BaseEntity.class);	
			if (object instanceof BaseEntity) {
				BaseEntity entity = (BaseEntity) object;
       			if (entity.code ==0) {
       				
				}
			}	
		}else if (requestID==QEQUEST_POSTDETAIL_ID) {
			// The header is filled here only when the screen was opened with a bare post id. The
			// circle label is offered either way, and setCircleValue ignores it if already set.
			PostDetailEntity entity = parseObjFromJson(jsonStr,PostDetailEntity.class);	
			if (entity!=null) {			
				if (itemValue==null) {
					itemValue = entity.payload.post;
					setHeaderViewValue(itemValue);
				}		
				CircleEntity circleEntity = entity.payload.post.circle;
				if (circleEntity!=null) {
					setCircleValue(circleEntity);
				}
			}
		}else if (requestID==QEQUEST_DELETE_POST_ID) {
			Object object = parseObjFromJson(jsonStr, BaseEntity.class);	
			if (object instanceof BaseEntity) {
				BaseEntity entity = (BaseEntity) object;
       			// On success the DELETE_MY_POST flag is saved as true and the screen closes after
       			// 800 ms, so the confirmation has time to show.
       			if (entity.code ==0) {
       				UiUtils.showCrouton(this, "删除成功!", Style.CONFIRM);
       				PersistTool.saveBoolean(SettingsField.DELETE_MY_POST.name(),true);
       				handler.postDelayed(new Runnable(){
						@Override
						public void run() {	
							finish();	
						}    						
    				}, 800);
				}
			}	
		}
    }
    
    /**
     * Converts the posted comment into a list row. floor falls back to size+1, and imageUrls goes
     * from a list to an array, with null staying null.
     */
    private KeywordDetailsListEntity cheangeBaseEntity(ReCommentEntity recomment,int size) {
    	KeywordDetailsListEntity keyDetails = new KeywordDetailsListEntity();
    	keyDetails.createTime = recomment.createTime;
        if (recomment.floor==null) {
        	keyDetails.floor = size+1;	
		}else {
			keyDetails.floor = recomment.floor;
		}           
        keyDetails.imageUrls = recomment.imageUrls == null ? null : recomment.imageUrls.toArray(new String[0]);
        keyDetails.replyComment = recomment.replyComment;
        keyDetails.id = recomment.id;
        keyDetails.content = recomment.content;
        keyDetails.owner = recomment.owner;
    	return keyDetails;
    	
    }
    
    @Override
    public void requestFailure(int requestID, String failMsg) {
    	super.requestFailure(requestID, failMsg); 
    	// Every failure ends the list's refresh and load-more states, whichever request failed.
    	listView.setRefreshFail(getString(R.string.request_load_failure));
		listView.stopLoadMore(); 
		Log.v("qzlist----------------->", failMsg);
		// An "Unauthorized" message leads to login. Otherwise a missing network gets a generic
		// alert, and only comment and delete failures get their own message. Other request IDs
		// fail without a message.
		if(failMsg.equals("Unauthorized")){
			Toast.makeText(this, "请重新登录!", Toast.LENGTH_SHORT).show();
			LoginHelper.getInstance().userLogin(mContext);
		}else if (!ToolFor9Ge.checkNetworkInfo(this)) {
			UiUtils.showCrouton(this,getString(R.string.is_network_not_usable), Style.ALERT);
		} else if (requestID == QEQUEST_COMMENT_MSG) {
			UiUtils.showCrouton(this, "发布失败,请重试!", Style.ALERT);
		}else if (requestID == QEQUEST_DELETE_POST_ID) {
			UiUtils.showCrouton(this, "删除失败,请重试!", Style.ALERT);
		}
    }
    
	/**
	 * Removes the path at picPosition and frees one slot in imgNum before redrawing the grid.
	 */
	public void setOnDeleteSelectPic(int picPosition){
		selectImg.remove(picPosition);
		imgNum++;
		selectPicAdapter.updateDatachanged(selectImg);
	}

    /**
	 * 
	 * 此方法用于点击九宫格图片的选中后的第一个图片的时候触发显示拍照 或者相册选择照片弹出框
	 * 
	 * @param context
	 */
	public void selectCameraLocalPicDialog(Context context) {
		final Dialog mDialog = new Dialog(context, R.style.MMTheme_DataSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dialog_select_camera_local_pic_view, null);
		// A minimum width far beyond any screen makes the sheet span the full dialog window width.
		layout.setMinimumWidth(10000);

		layout.findViewById(R.id.select_camera_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The dialog is dismissed before either action, so it is not left behind
						// the camera or the picker.
						mDialog.dismiss();
						// 使用系统的照相功能
						selectImageFromCamera(mCurrentPath);
					}
				});
		layout.findViewById(R.id.select_photo_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mDialog.dismiss();
						// 选择本地
						Intent intent = new Intent();
						// The picker receives the number of free slots, so it can limit how many
						// files come back.
						intent.putExtra(GET_IMG_NUM, imgNum);
						intent.setClass(KeywordsDetailsActivity.this, ImgFileListActivity.class);
						startActivityForResult(intent, REQ_LOCAL_IMG);
						
					}
				});

		Window w = mDialog.getWindow();
		LayoutParams lp = w.getAttributes();
		lp.x = 0;
		final int cMakeBottom = -1000;
		// With BOTTOM gravity and this y offset, the sheet is placed against the bottom of the
		// screen.
		lp.y = cMakeBottom;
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
		if (resultCode == RESULT_OK) {// 当返回是成功的情况下才允许以下操作
			switch (requestCode) {
				case REQ_CAMERA:// 点击拍照
					// Compresses the fixed capture file into a new time-named file in the cache
					// directory. Only when that succeeds is the new path attached and a slot used.
					String fileName = getPhotoFileName();
					mDestPath = mPhototDir + fileName;
					boolean isSuccess = zoomImageAuto(mCurrentPath, mDestPath);
					if(isSuccess){
						selectImg.add(mDestPath);
						imgNum--;
						selectPicAdapter.updateDatachanged(selectImg);
					}
                    break;
				// The chosen image is opened in the sticker preview with BITMAP_DATA_ID. That
				// result has an empty branch below.
				case REQ_PHOTO:
					localUri = data.getData();
					if (localUri != null) {
						String imgPath = FileUtils.getRealPathFromURI(this, localUri);
						intentToAddStickers(imgPath);
	                }		
					break;
				case BITMAP_DATA_ID:
					break;
				case REQ_LOCAL_IMG:
					// The picker returns its paths as the "files" string list. A null or empty
					// list changes nothing.
					Bundle bundle = data.getExtras();
					if (bundle!=null) {
						ArrayList<String> listfile = bundle.getStringArrayList("files");
						int imgSize = listfile != null ? listfile.size() : 0;
						if (listfile != null && imgSize > 0) {
							setImg(listfile,imgSize);
						}
					}	
					break;

				default:
					break;
			}
		}
	}
	
	/**
	 * Appends all picked paths and uses up that many slots. For example, imgNum 4 and three picks
	 * leave 1.
	 */
	private void setImg(ArrayList<String> listfile ,int imgSize){
		for (int i = 0; i < imgSize; i++) {
			selectImg.add(listfile.get(i));
		}	
		imgNum=imgNum-imgSize;
		selectPicAdapter.updateDatachanged(selectImg);
	}
	
	private void intentToAddStickers(String imgPath){
		Intent intent = new Intent(this, StickersPicPreviewActivity.class);
		intent.putExtra("img_path", imgPath);
		startActivityForResult(intent, BITMAP_DATA_ID);
	}

	private void updateView(ImageView preViewImg, ImageView cameraImg,
			ImageView deleteBtn) {
		// Shows the picked bitmap when both it and its URI are set, otherwise the file at
		// mDestPath. Each source is cleared after use, so it is shown only once.
		if (localUri != null && bitmap != null) {
			preViewImg.setImageBitmap(bitmap);
			bitmap = null;
			localUri = null;
        }else {
			GlobalParams.localImg(preViewImg, "file://" + mDestPath);
			mDestPath = "";
		}		
		deleteBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * 照片命名 以时间来命名照片
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Names files IMG_yyyyMMdd_HHmmss.jpg from the current time. Two captures in the same
		// second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		final String picName = String.format("IMG_%s.jpg",
				dateFormat.format(date));
		return picName;
	}

	/**
	 * 选择拍照
	 */
	private void selectImageFromCamera(String fileName) {
		final Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 调用系统相机
		final File file = new File(fileName);
		final Uri uri = Uri.fromFile(file);
		// The camera writes the full image to this file URI instead of returning a thumbnail.
		// onActivityResult reads it from mCurrentPath.
		it.putExtra(MediaStore.EXTRA_OUTPUT, uri); // 指定存储路径
		// 启动系统相机再返回一个结果，这里采用自定义常量区别
		startActivityForResult(it, REQ_CAMERA);
	}
	
	/**
	 * 裁剪本地照片来压缩处理照片 按指定图片分辨率
	 */
	private boolean zoomImageAuto(String sourcePath, String destPath) {
		boolean succ = false;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only reads the size. A zero width means the file could not be decoded,
		// and false is returned.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(sourcePath, options);// 生成bitmap为null,但是width,height被设置
		final int width = options.outWidth;
		if (width > 0) {
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			final int radio = 600;
			// The sample size is the width divided by 600 in integer division. For example, width
			// 3000 gives 5 and width 1000 gives 1. Widths under 600 give 0, so the default of 1 is
			// kept.
			final int radioFactor = width / radio;
			if (radioFactor > 0) {
				options.inSampleSize = radioFactor;// 图片长宽等比例缩放
			}
			try {
				final Bitmap bmp = BitmapFactory.decodeFile(sourcePath, options);
				if (bmp != null) {
					try {
						final FileOutputStream outStream = new FileOutputStream(
								new File(destPath));
						// The image is written as JPEG at quality 85. The stream is flushed and
						// closed only when compress reports success.
						if (bmp.compress(CompressFormat.JPEG, 85, outStream)) {
							outStream.flush();
							outStream.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					bmp.recycle();
					System.gc();
					succ = true;
				}
			} catch (OutOfMemoryError e) {
			}
		}
		return succ;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the attached image paths when the screen is destroyed.
		selectImg.clear();
	}
	
	/*************** 监听 ***************/
	private OnItemClickListener onPicItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 此处如果需要判断是否为添加按钮则处理点击事件
			try {
				// 添加页面 加号的位置和选中后有页面是不一样的，所以需要做处理
				if (TextUtils.isEmpty(selectImg.get(position))) {
					selectCameraLocalPicDialog(KeywordsDetailsActivity.this);
				}
			} catch (Exception e) {
				if (e.toString().indexOf("IndexOutOf")!=-1) {
					selectCameraLocalPicDialog(KeywordsDetailsActivity.this);
				}
				e.printStackTrace();
			}  
		}
	};
	
	private ZrcListView.OnItemClickListener listItemlistener = new ZrcListView.OnItemClickListener(){
		@Override
		public void onItemClick(ZrcListView parent, View v, int position,
				long id) {
			// Position 0 is the header. Tapping it does nothing, and comment rows map to
			// keywordDetails[position-1].
			if ((position - 1)>=0) {
				imm.showSoftInput(inputMsg, 0);			 
				replycommentId = keywordDetails.get(position-1).id;
				Integer floorInt = keywordDetails.get(position-1).floor;
				// When the server sent no floor, the list size is used. For example, 8 loaded
				// comments give the hint "回复8楼".
				if (floorInt==null) {//当第一页服务器没这个返回时，取当前list中的数
					floorInt = keywordDetails.size();
				}
				inputMsg.setHint("回复"+floorInt+"楼");
			}
		}
	};
	
	private OnClickListener onClickView(final String[] urls,final int picitem) {
		final OnClickListener onclick = new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, ShowUserPictureActivity.class);				
				// The URL array is copied into an ArrayList, which is Serializable, together with
				// the index to open at.
				intent.putExtra("entity", (Serializable) intentListChange(urls));
				intent.putExtra("picitem", picitem);
				mContext.startActivity(intent);				
			}     			
    	};
		return onclick;
	}
	
	/**
	 * Copies the array element by element. The header passes itemValue.imageUrls straight through,
	 * so a post without images has a null array here.
	 */
	private List<String> intentListChange(String[] urls) {
		List<String> urlList = new ArrayList<String>();
		for (int i = 0; i < urls.length; i++) {
			urlList.add(urls[i]);
		}
		return urlList;
	}
	
	private OnClickListener onClick = new OnClickListener(){
		@Override
		public void onClick(View v) {
			switch (v.getId()) {		
			
			case R.id.head_key_details_delete:
				// The confirm action logs the delete_post event to both analytics agents and then
				// sends the delete request. Cancel only closes the progress dialog.
				PromptManager.showWarnDialog(KeywordsDetailsActivity.this, "确定要删除此贴吗?", 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								FlurryAgent.logEvent("delete_post");
								TCAgent.onEvent(KeywordsDetailsActivity.this, "delete_post"); 
								
								requestDeletePost();	
							}
						},new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								PromptManager.closeProgressDialog();
							}
						});
				
				break;

			case R.id.msg_input_editor:
				// Tapping the input field closes the image tools panel so the keyboard has room.
				if (mAddTools.getVisibility() == View.VISIBLE) {
					mAddTools.setVisibility(View.GONE);
				}
				break;

			case R.id.add_image:
				inputMsg.setVisibility(View.VISIBLE);
				// Toggles the tools panel and hides the keyboard whenever the panel is shown.
				if (mAddTools.getVisibility() == View.VISIBLE) {// 不显示
					mAddTools.setVisibility(View.GONE);
				} else {// 显示
					mAddTools.setVisibility(View.VISIBLE);
					imm.hideSoftInputFromWindow(mAddTools.getWindowToken(), 0);  
				}
				break;

			case R.id.msg_send_btn:// 评论
				// Sending needs a login and non-empty trimmed text. Images alone are not enough.
				if (LoginHelper.getInstance().isLoginOK()) {
					final String getMsgContent = inputMsg.getText().toString().trim();
					if (!TextUtils.isEmpty(getMsgContent)) {
						mAddTools.setVisibility(View.GONE);//关闭附加按钮
						imm.showSoftInput(mAddTools, 0);  
						setProgressShown(true);	//显示进度条						
						
						FlurryAgent.logEvent("send_comment");
						TCAgent.onEvent(KeywordsDetailsActivity.this, "send_comment"); 
						
						// The request, including Base64 encoding of the images, starts 200 ms
						// later on the main thread, after the progress indicator has been shown.
						handler.postDelayed(new Runnable(){

							@Override
							public void run() {								
								requestSendMsg(getMsgContent);	
							}    						
	    				}, 200);	 
					}else{
						UiUtils.showCrouton(KeywordsDetailsActivity.this, "评论内容不能为空！", Style.ALERT);
					}
				}else{
					LoginHelper.getInstance().userLogin(mContext);
				}
				break;

			case R.id.top_left_btn:
				finish();
				onBackPressed();
				break;
				
			case R.id.top_right_img1:
				if (LoginHelper.getInstance().isLoginOK()) {
					// The icon, flag and message change immediately, before the collect request is
					// answered. The response handler does not roll them back.
					if (collectState) {//如果未收藏，则去收藏，否则取消收藏
						rightImg2Collect.setImageResource(R.drawable.collecting_press_icon);
						collectState = false;
						
						FlurryAgent.logEvent("collect");
						TCAgent.onEvent(KeywordsDetailsActivity.this, "collect"); 
						
						requestCollectPost(0);
						UiUtils.showCrouton(KeywordsDetailsActivity.this, "你已收藏此贴!", Style.CONFIRM);
					}else {
						collectState = true;
						rightImg2Collect.setImageResource(R.drawable.collect_icon);
						requestCollectPost(1);
						UiUtils.showCrouton(KeywordsDetailsActivity.this, "你已取消收藏!", Style.CONFIRM);
					}
				}else{
					LoginHelper.getInstance().userLogin(mContext);
				}				
				break;
			case R.id.top_right_img2:
				//打开分享
				showShearDialog(itemValue != null ? itemValue.id : postId);
				break;
			default:
				break;
			}
		}
	};
	
	private void showShearDialog(String post_id) {
		String uid = LoginHelper.getInstance().getUid();
		// Without a loaded post or title, a fixed fallback title is used.
		String shearTitle = itemValue != null ? itemValue.title : null;
		if (TextUtils.isEmpty(shearTitle)) {
			shearTitle = "内容来自美滴";
		}
		// Three share payloads are built from the same title, post id and uid, and the dialog lets
		// the user pick one. The last dialog argument is null.
		ShareContentInfo winXinInfo = ShareContentUtil.getInstance()
				.getJXWeixinShareContentInfo(shearTitle, post_id, uid);// 微信
		ShareContentInfo pengyouquanInfo = ShareContentUtil.getInstance()
				.getJXPengYouQuanShareContentInfo(shearTitle, post_id, uid);// 朋友圈
		ShareContentInfo winboInfo = ShareContentUtil.getInstance()
				.getJXWeiboShareContentInfo(shearTitle, post_id, uid);// 微博
		CMShareDialog.showAlert(this, winXinInfo, pengyouquanInfo, winboInfo, null);
	}	

	/** A page of comments in the shape this screen's list reads. */
	public static class CommentPage extends BaseEntity {
		/**
		 * Comments of this page, appended to keywordDetails by requestSuccess.
		 */
		public List<KeywordDetailsListEntity> payload;
		/**
		 * Read only for its cursor, which becomes cursorId for the next page.
		 */
		public CommenPayloadEntity payload2;
	}
}
