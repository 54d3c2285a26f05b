/*
 * Shows one hospital's detail screen: a pull-to-refresh list whose header holds an introduction
 * tab and a reviews tab, plus collect, share, write-review and consult buttons in the title bar
 * and header. The hospital comes either as a serialized entity or only as an ID string in the
 * starting intent, and every request prefers the entity's id and falls back to that string.
 * Refresh and load-more callbacks read isReviewList to choose between the detail request and the
 * paged comments request. Replies come back through requestSuccess or requestFailure, keyed by the
 * request IDs below; a detail reply rebuilds the header, while comment replies fill or append to
 * the review adapter and move the cursor.
 */
package com.evrobex.mmd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mechat.mechatlibrary.MCClient;
import com.mechat.mechatlibrary.MCOnlineConfig;
import com.mechat.mechatlibrary.MCUserConfig;
import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.GraphicsTextMixedAdapter;
import com.evrobex.mmd.adapter.HospaitalDoctorGridviewAdapter;
import com.evrobex.mmd.adapter.HospitalIntroducedAdapter;
import com.evrobex.mmd.adapter.HospitalReviewListAdapter;
import com.evrobex.mmd.adapter.THListAdapter;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.common.CMShareDialog;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.info.ShareContentInfo;
import com.evrobex.mmd.library.autoviewaper.AutoScrollViewPager;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.view.CustomListView;
import com.evrobex.mmd.library.viewpagerindicator.PageIndicator;
import com.evrobex.mmd.library.zrcListview.SimpleFooter;
import com.evrobex.mmd.library.zrcListview.SimpleHeader;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.model.DoctorEntity;
import com.evrobex.mmd.model.HospitalObjectEntity;
import com.evrobex.mmd.model.hospital.HospitalItemEntity;
import com.evrobex.mmd.model.hospital.HospitalReviewEntity;
import com.evrobex.mmd.model.hospital.HospitalReviewItemEntity;
import com.evrobex.mmd.model.qz.QZChatItemEntiy;
import com.evrobex.mmd.model.th.THProjectEntity;
import com.evrobex.mmd.network.HttpResponseConstance;
import com.evrobex.mmd.network.RequestApi;
import com.evrobex.mmd.share.ShareContentUtil;
import com.evrobex.mmd.util.ListDateInit;
import com.evrobex.mmd.util.PersistTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院简介及评论界面Activity
 */
public class HospitalIntroducedActivity extends BaseActivity {

    /**
     * Intent extra keys; a caller may supply the entity under DATA_VALUE, the bare ID under
     * HOSPITAL_ID, or both.
     */
    public static final String DATA_VALUE = "data";
    public static final String HOSPITAL_ID = "HospitalID";
    /**
     * Request codes that requestSuccess and requestFailure use to tell replies apart; the first
     * three go with network posts, the last is the startActivityForResult code for the review
     * screen.
     */
    private static final int QEQUEST_HOSPITAL_DETAIL_ID = 1;//医院详情
    private static final int QEQUEST_HOSPITAL_COMMENTS_ID = 2;//医院评论
    private static final int QEQUEST_COLLECT_HOSPITAL_POST_ID = 3;//收藏
    private static final int INTO_RWVIEW_HOSPITAL_ID = 4;// 点击写点评

    /**
     * Starts as the intent's entity and may be null; a detail reply replaces it with the server
     * copy, so later requests and the share button use that copy.
     */
    HospitalItemEntity hospitalEntity;
    AutoScrollViewPager autoViewPager = null;
    PageIndicator indicator = null;
    private ImageView rightImg2Collect;

    private String hospitalID;

    private ZrcListView listView;

    @SuppressWarnings("unused")
    private QZChatItemEntiy chatGroup;

    private View headerView;

    private LinearLayout hospitalInformationLy;
    private LinearLayout hospitalReviewLy;

    private TextView commentIsNull;

    private HospitalReviewListAdapter reviewListAdapter;
    /**
     * Paging position sent with each comments request; "0" means the first page, and each
     * successful comments reply overwrites it with the server's cursor.
     */
    private String commentsCursor = "0";
    /**
     * True while the reviews tab is selected; both list callbacks branch on it.
     */
    private boolean isReviewList = false;
    /**
     * Set by a pull-to-refresh in the reviews tab so the next comments reply clears the old
     * reviews before adding the new ones instead of appending.
     */
    private boolean isUpdate = false;

    /**
     * True means the next tap sends a collect request and false means it sends a cancel; it starts
     * true and only the click handler changes it.
     */
    private boolean collectState = true;//点击收藏标记
    @SuppressWarnings("unused")
    private boolean isAddGroup = false;//是否加入圈子

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_introduced_view);
        // Either extra may be missing; when the entity is null the header is not filled until the
        // detail reply arrives.
        hospitalEntity = (HospitalItemEntity) getIntent().getSerializableExtra(DATA_VALUE);
        hospitalID = getIntent().getStringExtra(HOSPITAL_ID);
        initView();
    }

    private void initView() {
        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setTextColor(getResources().getColor(R.color.common_top_theme_red_cl));
        titleName.setText(getString(R.string.hospital_info_introduce));
        ImageView leftBtn = (ImageView) findViewById(R.id.top_left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.menu_return_icon);
        leftBtn.setOnClickListener(onClick);
        rightImg2Collect = (ImageView) findViewById(R.id.top_right_img1);
        rightImg2Collect.setVisibility(View.VISIBLE);
        rightImg2Collect.setImageResource(R.drawable.collect_icon);
        rightImg2Collect.setOnClickListener(onClick);
        ImageView rightImg1Shear = (ImageView) findViewById(R.id.top_right_img2);
        rightImg1Shear.setVisibility(View.VISIBLE);
        rightImg1Shear.setImageResource(R.drawable.th_datails_shear);
        rightImg1Shear.setOnClickListener(onClick);

        // initListView needs this field set first, because it attaches the header and starts the
        // first refresh on it.
        listView = (ZrcListView) findViewById(R.id.hospital_introduct_zrcListView);
        initListView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a finished write-review screen triggers a reload; the refresh reloads whichever tab
        // is showing.
        if (resultCode == RESULT_OK && requestCode == INTO_RWVIEW_HOSPITAL_ID) {//写点评回来
            listView.refresh();
        }
    }

    private void initListView() {
        HospitalIntroducedAdapter adapter = new HospitalIntroducedAdapter(this);
        // The header view holds all detail content, including both tabs, so setHeadView and
        // setHospitalDoctorInfo look up every widget through it.
        headerView = GlobalParams.getView(this, R.layout.head_hospital_introduce_view);
        listView.addHeaderView(headerView);
        // Fills the header at once from the intent's entity; without one the header stays empty
        // until the detail reply calls setHeadView.
        if (hospitalEntity != null) {
            setHeadView(hospitalEntity);
        }
        listView.setAdapter(adapter);
        // 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        listView.setHeadable(header);
        // 设置加载更多的样式（可选）
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        listView.setFootable(footer);
        // 设置列表项出现动画（可选）
        listView.setItemAnimForTopIn(R.anim.topitem_in);
        listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
        // 下拉刷新事件回调（可选）
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // Reviews tab: restart from cursor "0" and flag the reply to replace the list.
                // Introduction tab: the details do not page, so load-more is switched off before
                // the details are requested again.
                if (isReviewList) {
                    isUpdate = true;
                    commentsCursor = "0";
                    requestHospitalCommentsHttpPost();
                } else {
                    listView.stopLoadMore();
                    requestHospitalHttpPost();
                }
            }
        });
        // 加载更多事件回调（可选）
        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // Only the review tab pages: the next comments from the kept cursor.
                if (isReviewList) {
                    requestHospitalCommentsHttpPost();
                }
            }
        });
        /**
         * 设置刷新
         */
        listView.refresh();
    }

    private void setHeadView(HospitalItemEntity hospital) {
        ImageView projectImg = (ImageView) headerView.findViewById(R.id.hospaital_project_img);
        int screenW = GlobalParams.screenWidth;
        // The height is worked out with integer division before multiplying, for a 7:16 frame; for
        // a 1080-pixel screen, 1080 / 16 = 67, times 7 gives 469.
        SystemUtils.setCustomViewParams(projectImg, screenW, (screenW / 16) * 7);
        GlobalParams.loadingImg(projectImg, HttpResponseConstance.getUrlImg(hospital.imageUrl, 600,
                259));
        // 医院认证
        ImageView authorSign = (ImageView) headerView.findViewById(R.id.professional_author_sign);
        // The badge shows only when the flag is exactly 1; a null or any other value hides it.
        if (hospital.authentification != null && hospital.authentification == 1) {
            authorSign.setVisibility(View.VISIBLE);
        } else {
            authorSign.setVisibility(View.GONE);
        }

        hospitalInformationLy = (LinearLayout) headerView.findViewById(R.id.hospital_information_ly);
        hospitalReviewLy = (LinearLayout) headerView.findViewById(R.id.hospital_review_ly);
        RadioGroup radioderGroup = (RadioGroup) headerView.findViewById(R.id
                .hospital_info_radiogroup_select);
        radioderGroup.setOnCheckedChangeListener(checkedChangeListener);
        commentIsNull = (TextView) headerView.findViewById(R.id.hospital_comment_is_null_tx);
        View myReviewBtn = headerView.findViewById(R.id.my_review_tx);
        myReviewBtn.setOnClickListener(onClick);

        CustomListView contentList = (CustomListView) headerView.findViewById(R.id
                .hospital_intr_hospital_content);
        // The body text has its spaces removed before ListDateInit splits it into the mixed text
        // and image rows.
        contentList.setAdapter(new GraphicsTextMixedAdapter(this, ListDateInit.strToList(hospital
                .content.replace(" ", ""))));
        CustomListView reviewListView = (CustomListView) headerView.findViewById(R.id
                .hospital_review_listView);
        // A fresh review adapter is made on each call, so after a detail reply rebuilds the
        // header, earlier reviews are no longer shown until comments load again.
        reviewListAdapter = new HospitalReviewListAdapter(this);
        reviewListView.setAdapter(reviewListAdapter);
        /*名称*/
        TextView name = (TextView) headerView.findViewById(R.id.hospital_intr_hospital_name);
        name.setText(hospital.name);
        // 手术整形效果
        if (hospital.effects != null) {
            RatingBar surgeryRb = (RatingBar) headerView.findViewById(R.id.hospital_surgery_ratingbar);
            surgeryRb.setRating(hospital.effects);

        }
        // 术后护理服务
        if (hospital.service != null) {
            RatingBar hulifuwRb = (RatingBar) headerView.findViewById(R.id.hospital_hulifuw_ratingbar);
            hulifuwRb.setRating(hospital.service);
        }
        chatGroup = hospital.chatGroupId;
        TextView informationBtn = (TextView) findViewById(R.id.hospital_review_information_btn);
        informationBtn.setOnClickListener(onClick);
    }

    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup
            .OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.hospital_info_introduce:
                    isReviewList = false;
                    hospitalInformationLy.setVisibility(View.VISIBLE);
                    hospitalReviewLy.setVisibility(View.GONE);
                    break;
                case R.id.hospital_info_review:
                    // Going back to the reviews tab resets the cursor and scrolls to the top, so a
                    // refresh started from here runs the review branch of the refresh listener
                    // from the first page.
                    commentsCursor = "0";
                    isReviewList = true;
                    hospitalInformationLy.setVisibility(View.GONE);
                    hospitalReviewLy.setVisibility(View.VISIBLE);
                    listView.setSelection(0);
                    listView.refresh();
                    break;
            }
        }
    };

    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_left_btn:
                    finish();
                    onBackPressed();
                    break;
                case R.id.my_review_tx://点击写点评
                    // Uses the entity's id when present, else the intent's ID string, the same
                    // rule as the network requests.
                    Intent rwIntent = new Intent(HospitalIntroducedActivity.this, ReviewHospitalActivity.class);
                    if (hospitalEntity != null) {
                        rwIntent.putExtra("HospitalId", hospitalEntity.id);
                    } else {
                        rwIntent.putExtra("HospitalId", hospitalID);
                    }
                    startActivityForResult(rwIntent, INTO_RWVIEW_HOSPITAL_ID);
                    break;
                case R.id.top_right_img1:
                    // The icon and the confirmation message change at once, before the request
                    // replies; the request sends action 0 to collect and action 1 to cancel.
                    // Logged-out users are only sent to login, and the state does not change.
                    if (LoginHelper.getInstance().isLoginOK()) {
                        if (collectState) {
                            rightImg2Collect.setImageResource(R.drawable.collecting_press_icon);
                            collectState = false;
                            requestCollectPost(0);
                            UiUtils.showCrouton(HospitalIntroducedActivity.this, "你已收藏此贴!", Style.CONFIRM);
                        } else {
                            collectState = true;
                            rightImg2Collect.setImageResource(R.drawable.collect_icon);
                            requestCollectPost(1);
                            UiUtils.showCrouton(HospitalIntroducedActivity.this, "你已取消收藏!", Style.CONFIRM);
                        }
                    } else {
                        LoginHelper.getInstance().userLogin(mContext);
                    }
                    break;
                case R.id.top_right_img2:
                    // Sharing needs the entity's name and id, so the button does nothing until an
                    // entity has come from the intent or a detail reply.
                    if (hospitalEntity != null) {
                        showShearDialog(String.valueOf(hospitalEntity.id));
                    }
                    break;
                case R.id.hospital_review_information_btn://点击免费咨询
                    if (LoginHelper.getInstance().isLoginOK()) {
                        startInformention();
                    } else {
                        LoginHelper.getInstance().userLogin(HospitalIntroducedActivity.this);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 弹出分享dialog
     *
     * @param post_id
     */
    private void showShearDialog(String post_id) {

        // The share path is built as "project/" plus the id; for id 42 the three share builders
        // get "project/42".
        post_id = "project/" + post_id;

        String shearTitle = hospitalEntity.name;
        // A fixed title is used when the hospital name is null or empty.
        if (TextUtils.isEmpty(shearTitle)) {
            shearTitle = "内容来自示例应用";
        }
        String uid = LoginHelper.getInstance().getUid();

        ShareContentInfo winXinInfo = ShareContentUtil.getInstance()
                .getJXWeixinShareContentInfo(shearTitle, post_id, uid);
        ShareContentInfo pengyouquanInfo = ShareContentUtil.getInstance()
                .getJXPengYouQuanShareUrlInfo(shearTitle, post_id,
                        uid);
        ShareContentInfo winboInfo = ShareContentUtil.getInstance().getJXWeiboShareUrlInfo(shearTitle,
                post_id, uid);
        // The three share entries are built from the same title, path and user id, and the last
        // argument is passed as null.
        CMShareDialog.showAlert(this, winXinInfo, pengyouquanInfo, winboInfo, null);
    }

    /**
     * Keeps the page indicator in step with the pager by forwarding each selected page; the scroll
     * callbacks do nothing.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            indicator.setCurrentItem(arg0);
        }

    }

    @Override
    public void requestSuccess(int requestID, String jsonStr) {
        super.requestSuccess(requestID, jsonStr);
        Log.v("qzlist----------------->", jsonStr);
        if (requestID == QEQUEST_HOSPITAL_DETAIL_ID) {//医院详情
            // A detail reply closes the refresh and turns load-more off, because the introduction
            // tab has no further pages.
            listView.setRefreshSuccess(getString(R.string.request_load_success));
            listView.setLoadMoreSuccess();
            listView.stopLoadMore();
            HospitalObjectEntity object = parseObjFromJson(jsonStr,
                    HospitalObjectEntity.class);
            // The header is rebuilt only on code 0 with a payload; any other reply leaves the
            // current header and entity as they were.
            if (object != null && object.code == 0 && object.payload != null) {
                if (object.payload != null && object.payload.isJoined != null && object.payload.isJoined == 1) {
                    isAddGroup = true;
                }
                // Doctors and projects are filled before setHeadView runs; both write into the
                // same header view.
                setHospitalDoctorInfo(object);
                hospitalEntity = object.payload.hospital;
                setHeadView(object.payload.hospital);
            }
        }
        if (requestID == QEQUEST_HOSPITAL_COMMENTS_ID) {//医院评论
            listView.setRefreshSuccess(getString(R.string.request_load_success));
            listView.setLoadMoreSuccess();
            HospitalReviewEntity entity = parseObjFromJson(jsonStr,
                    HospitalReviewEntity.class);
            if (entity != null && entity.code == 0) {
                // The cursor is taken from payload2 before the list is checked, so even an empty
                // page moves it.
                commentsCursor = String.valueOf(entity.payload2.cursor);
                List<HospitalReviewItemEntity> list = entity.payload;
                if (list != null && list.size() > 0) {
                    commentIsNull.setVisibility(View.GONE);
                    // A refresh reply clears the old reviews before adding, and a load-more reply
                    // appends to them. On an empty page the flag is left set and the list is not
                    // cleared.
                    if (isUpdate) {
                        isUpdate = false;
                        reviewListAdapter.clearAllData();
                    }
                    // Ten is treated as a full page: 10 reviews keep load-more on for the next
                    // cursor, while 7 reviews mean the last page and switch it off.
                    if (list.size() < 10) {
                        listView.stopLoadMore();
                    } else {
                        listView.startLoadMore();
                    }
                    reviewListAdapter.addDataAndRefresh(list);
                } else {
                    // A failed reply or an empty page shows the "no reviews" text; reviews already
                    // in the adapter are kept.
                    commentIsNull.setVisibility(View.VISIBLE);
                }
            } else {
                commentIsNull.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setHospitalDoctorInfo(HospitalObjectEntity qzentity) {
        List<DoctorEntity> doctorEntityList = qzentity.payload.doctors;
        // Each section is shown only when its list has items; otherwise it keeps its layout
        // visibility, and a new adapter is made on every detail reply.
        if (doctorEntityList != null && doctorEntityList.size() > 0) {
            headerView.findViewById(R.id.head_hospital_doctor_info_ly).setVisibility(View.VISIBLE);
            CustomListView doctorImgGrid = (CustomListView) headerView.findViewById(R.id
                    .hospital_intr_famous_doctor_listview);
            HospaitalDoctorGridviewAdapter doctorGridViewAdapter = new HospaitalDoctorGridviewAdapter
                    (this);
            doctorImgGrid.setAdapter(doctorGridViewAdapter);
            doctorGridViewAdapter.update(doctorEntityList);
        }
        List<THProjectEntity> projectEntityList = qzentity.payload.projects;
        if (projectEntityList != null && projectEntityList.size() > 0) {
            headerView.findViewById(R.id.head_hospital_intr_plastic_ly).setVisibility(View.VISIBLE);
            CustomListView projectImgGrid = (CustomListView) headerView.findViewById(R.id
                    .hospital_intr_plastic_gridview);
            THListAdapter thAListdapter = new THListAdapter(this);
            projectImgGrid.setAdapter(thAListdapter);
            thAListdapter.updateDataChanged(projectEntityList);
        }
    }

    public HospitalItemEntity getHospitalEntity() {
        return hospitalEntity;
    }

    /**
     * Sends the collect or cancel action for this hospital along with the stored login token,
     * which defaults to an empty string when none is saved.
     */
    public void requestCollectPost(int collectstate) {
        try {
            JSONObject requestJson = new JSONObject();
            if (hospitalEntity != null) {
                requestJson.put("hospital_id", hospitalEntity.id);//收藏
            } else {
                requestJson.put("hospital_id", hospitalID);//收藏
            }
            requestJson.put("token", PersistTool.getString(PreferenceSettings.SettingsField
                    .TOKEN.name(), ""));
            requestJson.put("action", collectstate);
            requestHttpPost(RequestApi.RequestApiType.GET_COLLECTHOSPITAL, requestJson.toString(),
                    QEQUEST_COLLECT_HOSPITAL_POST_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the online consultation screen on the channel named in resources, passing the user's
     * stored name and phone number as the description.
     */
    private void startInformention() {
        // 创建MCOnlineConfig对象，用来配置客户端信息
        MCOnlineConfig onlineConfig = new MCOnlineConfig();

        // 设置在线客服分配的接待频道
        String co_channel = getString(R.string.channel_name);
        onlineConfig.setChannel(co_channel);

        // 创建MCUserConfig对象
        MCUserConfig mcUserConfig = new MCUserConfig();

        // 1.创建tag标签map来存储用户描述信息
        Map<String, String> userInfo = new HashMap<String, String>();

        userInfo.put("realName", PersistTool.getString(PreferenceSettings.SettingsField.NAME.name(), ""));//姓名
        String userPhone = PersistTool.getString(PreferenceSettings.SettingsField.USER_PHONE.name(), "");
        userInfo.put("tel", userPhone);//手机号

        // 2.创建tag标签map来存储用户的自定义信息
        Map<String, String> userInfoExtra = new HashMap<String, String>();

        userInfoExtra.put("用户昵称", PersistTool.getString(PreferenceSettings.SettingsField.NAME.name(), ""));
        // The consulted item's name and id are attached only when an entity exists; otherwise just
        // the nickname is sent.
        if (hospitalEntity != null) {
            userInfoExtra.put("资讯项目", hospitalEntity.name);
            if (hospitalEntity != null) {
                userInfoExtra.put("项目ID", hospitalEntity.id);
            } else {
                userInfoExtra.put("项目ID", hospitalID);
            }
        }

        // 将用户描述和身份信息保存到config
        mcUserConfig.setUserInfo(this, userInfo, userInfoExtra, null);

        // 调起在线客服页面
        MCClient.getInstance().startMCConversationActivity(onlineConfig);

    }

    @Override
    public void requestFailure(int requestID, String failMsg) {
        super.requestFailure(requestID, failMsg);
        // Any failed request ends both the refresh and load-more, whichever tab started it; the
        // alert is shown only when the device has no network.
        listView.setRefreshFail(getString(R.string.request_load_failure));
        listView.stopLoadMore();
        if (!ToolFor9Ge.checkNetworkInfo(this)) {
            UiUtils.showCrouton(this, getString(R.string.is_network_not_usable), Style.ALERT);
        }
    }

    /**
     * Requests the full hospital detail with the stored user id, which is an empty string when
     * none is saved; its reply is handled under QEQUEST_HOSPITAL_DETAIL_ID.
     */
    private void requestHospitalHttpPost() {
        try {
            JSONObject requestJson = new JSONObject();
            if (hospitalEntity != null) {
                requestJson.put("hospital_id", hospitalEntity.id);
            } else {
                requestJson.put("hospital_id", hospitalID);
            }
            requestJson.put("user_id", PersistTool.getString(PreferenceSettings.SettingsField
                    .UID.name(), ""));
            requestHttpPost(RequestApi.RequestApiType.GET_HOSPITAL_DETAIL, requestJson.toString(),
                    QEQUEST_HOSPITAL_DETAIL_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests one page of comments starting at commentsCursor; callers set the cursor to "0"
     * beforehand for a fresh list, or leave it for the next page.
     */
    private void requestHospitalCommentsHttpPost() {
        try {
            JSONObject requestJson = new JSONObject();
            if (hospitalEntity != null) {
                requestJson.put("hospital_id", hospitalEntity.id);
            } else {
                requestJson.put("hospital_id", hospitalID);
            }
            requestJson.put("cursor", commentsCursor);
            requestHttpPost(RequestApi.RequestApiType.GET_HOSPITALCOMMENTS, requestJson.toString(),
                    QEQUEST_HOSPITAL_COMMENTS_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll is stopped while the screen is paused and started again in onResume, only
        // when a pager has been set.
        if (autoViewPager != null)
            autoViewPager.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (autoViewPager != null)
            autoViewPager.startAutoScroll();
    }
}
