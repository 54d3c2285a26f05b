/*
 * Backs a profile screen with four switchable, paged lists: the user's posts, collections,
 * messages and pre-orders. A radio group picks which list's container is visible, and each list is
 * refreshed whenever its tab is chosen. Every list follows the same cycle. A pull-to-refresh or
 * load-more callback builds a JSON body with a cursor and posts it under a tag. The response then
 * arrives in requestSuccess or requestFailure, which route on that tag, move the cursor forward,
 * and update the adapter, the empty-state view and the list footer. Shared state also flows
 * through preference flags read in onResume and through string events received over EventBus.
 */
package com.evrobex.mmd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.ShareFunnythingsActivity;
import com.evrobex.mmd.adapter.WDCollectionListItemAdapter;
import com.evrobex.mmd.adapter.WDMsgListItemAdapter;
import com.evrobex.mmd.adapter.WDOrderListItemAdapter;
import com.evrobex.mmd.adapter.WDTalkListItemAdapter;
import com.evrobex.mmd.base.BaseFragment;
import de.keyboardsurfer.android.widget.crouton.Style;
import de.greenrobot.event.EventBus;
import com.evrobex.mmd.library.shapeimageview.CircularImageView;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.zrcListview.SimpleFooter;
import com.evrobex.mmd.library.zrcListview.SimpleHeader;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.model.KeywordEntity;
import com.evrobex.mmd.model.OrderStatusEntity;
import com.evrobex.mmd.model.WDOrderEntity;
import com.evrobex.mmd.model.th.THProjectEntity;
import com.evrobex.mmd.model.wd.WDOrederEntity;
import com.evrobex.mmd.model.wd.WDTalkEntity;
import com.evrobex.mmd.model.xx.MessagesEntity;
import com.evrobex.mmd.model.xx.XXEntity;
import com.evrobex.mmd.network.HttpResponseConstance;
import com.evrobex.mmd.network.RequestApi;
import com.evrobex.mmd.util.JsonUtils;
import com.evrobex.mmd.util.PersistTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each list keeps its own cursor string, refresh flag, adapter and empty-state view. Whatever is
 * done to one list must also be done to the matching fields of the other three.
 */
public class HomeWDFragment extends BaseFragment {


    /**
     * Holds the inflated root so onCreateView can return the same hierarchy when it runs again.
     * Because of this, initView and the EventBus registration run only once per fragment instance.
     */
    private View viewInflater=null;


    private ZrcListView collectListView;//收藏
    private ZrcListView talkListView;//说说list
    private ZrcListView mesgListView;//消息
    private ZrcListView orderListView;//预订单

    private RadioButton isSelectMsg;//是否选中消息RadioButton

    /**
     * Set by a pull-to-refresh callback and cleared by the next successful response for that list.
     * While set, the adapter is emptied before the new page is added, so a refresh replaces the
     * rows instead of appending to them.
     */
    private boolean talkRefresh=false;
    private boolean collectRefresh=false;
    private boolean msgRefresh=false;
    private boolean orderRefresh=false;

    /**
     * Paging cursors. "0" requests the first page, and each response stores the cursor the server
     * returns, so the next load-more asks for the following page.
     */
    private String talkCursorID="0";
    private String collectCursorID="0";
    private String msgCursorID = "0";
    private String orderCursorID="0";

    private TextView collectContentIsNull;//我的收藏为空
    private TextView msgContentIsNull;//我的消息为空

    private LinearLayout talkContentIsNullLy;	//我的说说是空
    private LinearLayout orderContentIsNull;	//我的预定是空
    private List<THProjectEntity > wdOrderList=null;//我的NewOrder  数据


    private WDTalkListItemAdapter talkListItemAdapternew;
    private WDCollectionListItemAdapter collectionAdapter;//收藏
    private WDMsgListItemAdapter wDMsgListItemAdapter;//消息
    private WDOrderListItemAdapter orderAdapter;//预订单

    CircularImageView imgView;//用户头像
    /**
     * Containers for the four tabs. The radio listener shows exactly one of them and hides the
     * other three.
     */
    private RelativeLayout wdTalkview,wdCollectview,wdMesgview,wdOrderview;
    private TextView uName;//用户名


    /**
     * Unread-message badge. It shows the stored unread count, capped as "99+", and is hidden when
     * the message tab is selected.
     */
    private TextView unmsgNum;

    /**
     * Request tags passed to requestHttpPost. requestSuccess and requestFailure compare against
     * these values to find out which list a response belongs to.
     */
    private static final int REQUEST_TALK_ID = 1;//我的说说
    private static final int REQUEST_COLLECT_ID = 2;//我的收藏
    private static final int REQUEST_MSG_ID = 3;//我的消息
    private static final int REQUEST_ORDER_ID = 4;//我的预订


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Builds the view only on the first call. On later calls the cached view is reused, which
        // keeps list contents and cursors across view recreation.
        if (viewInflater == null) {
            viewInflater = inflater.inflate(R.layout.fragment_wd_view, container, false);
            ViewUtils.inject(this, viewInflater);
            EventBus.getDefault().register(this);
            wdOrderList= new ArrayList<>();
            initView();
        } else {
            // A cached view may still be attached to its previous parent. Android's ViewGroup
            // rejects adding a child that already has a parent, so the view is detached from the
            // old one before it is returned.
            ViewGroup viewParent = (ViewGroup) viewInflater.getParent();
            if (viewParent != null) {
                viewParent.removeView(viewInflater);
            }
        }
        return viewInflater;
    }


    private void initView() {
        ImageView titleImag = (ImageView) this.viewInflater.findViewById(R.id.title_img);
        titleImag.setImageResource(R.drawable.wd_title_img);
        ImageView moreMenu=(ImageView)viewInflater.findViewById(R.id.top_left_btn);
        moreMenu.setVisibility(View.VISIBLE);
        moreMenu.setImageResource(R.drawable.menu_more_icon);
        moreMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post("openmenu");
            }
        });

        // The checked-change listener must be set before the lists are initialised. The tab
        // switching it drives is the main way the message list gets loaded.
        RadioGroup radioderGroup = (RadioGroup) this.viewInflater.findViewById(R.id.wd_radiogroup_select);
        radioderGroup.setOnCheckedChangeListener(checkedChangeListener);
        imgView=(CircularImageView) this.viewInflater.findViewById(R.id.wd_head_picture);
        unmsgNum=(TextView)viewInflater.findViewById(R.id.is_new_mesg);
        isSelectMsg=(RadioButton)viewInflater.findViewById(R.id.wd_mesg_btn);
        setUserInfo();

        // Order matters here. Each init method looks up its container, which the radio listener
        // and onResume later use directly. The talk, collection and order init methods also start
        // a refresh right away, so their first requests go out during view creation.
        initTalkListView();
        initCollectListView();
        initMesgListView();
        initOrderListView();

    }

    /**
     * Reads the avatar URL and the display name from persisted settings. When no avatar URL is
     * usable, it falls back to a bundled default picture.
     */
    private void setUserInfo() {
        String userAvatarUrl = PersistTool.getString(PreferenceSettings.SettingsField.AVATAR_URL.name(), "");
        // Treats null, the empty string and the literal text "null" all as "no avatar", so a
        // stored string such as "null" never reaches the image loader.
        if (userAvatarUrl!=null&&!TextUtils.isEmpty(userAvatarUrl)&&!userAvatarUrl.equals("null")) {
            GlobalParams.loadingImg(imgView, HttpResponseConstance.getUrlImg(userAvatarUrl, 220));
        } else {
            imgView.setImageResource(R.drawable.public_default_pic);
        }
        // The name view is looked up here, not in initView, so uName stays null until the first
        // call. onEvent and onResume check for that null before calling this method again.
        uName= (TextView) viewInflater.findViewById(R.id.wd_user_name);
        uName.setText(PersistTool.getString(PreferenceSettings.SettingsField.NAME.name(), ""));
    }


    /**
     * Receives string events posted on EventBus; greenrobot EventBus finds this handler through
     * its onEvent method name. Each branch matches one exact string and ignores everything else.
     */
    public void onEvent(String error) {
        if(error.equals("update_order")){
            if (orderListView!=null){
                orderListView.refresh();
            }
        }
        // The null checks skip this update if the event arrives before initView has bound the
        // views.
        if(error.equals("update_wd_user_info")){
            if (imgView!=null&&uName!=null) {
                setUserInfo();
            }
        }
        // The message list refreshes only if its tab is currently selected. The stored unread
        // count is reset to 0 either way, so onResume will not show the badge for these messages.
        if(error.equals("updateMsg")){
            if (isSelectMsg.isChecked()){
                mesgListView.refresh();
            }
            PersistTool.saveInt(PreferenceSettings.SettingsField.UNMSG_NUM_TAG.name(),0);
        }
    }

    /**
     * Reads one-shot preference flags that other screens set. Each flag is written back to false
     * before it is acted on, so every request is handled once even if onResume runs again.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean isUpdataWdUserInfo=PersistTool.getBoolean(PreferenceSettings.SettingsField.UPDATA_WD_USER_INFO.name(),false);
        if(isUpdataWdUserInfo){
            PersistTool.saveBoolean(PreferenceSettings.SettingsField.UPDATA_WD_USER_INFO.name(),false);
            if (imgView!=null&&uName!=null) {
                setUserInfo();
            }
        }
        boolean deleteMyPost=PersistTool.getBoolean(PreferenceSettings.SettingsField.DELETE_MY_POST.name(),false);//判断删除用户的帖子跟新列表
        if(deleteMyPost){
            PersistTool.saveBoolean(PreferenceSettings.SettingsField.DELETE_MY_POST.name(),false);
            if (wdTalkview!=null){
                talkListView.refresh();
            }
        }

        // After a logout or login change, all four adapters are cleared first so the previous
        // account's rows disappear immediately. Then all four lists refresh, and their cursors
        // restart at "0" through the refresh callbacks.
        boolean isLoginOut=PersistTool.getBoolean(PreferenceSettings.SettingsField.IS_LOGIN_OUT.name(), false);//退出登录刷新所有列表
        if (isLoginOut){
            PersistTool.saveBoolean(PreferenceSettings.SettingsField.IS_LOGIN_OUT.name(), false);
            if (imgView!=null&&uName!=null) {
                setUserInfo();
            }
            if (talkListView!=null&& collectListView!=null&& mesgListView!=null &&orderListView!=null){
                talkListItemAdapternew.clearAllData();
                collectionAdapter.clearAllData();
                wDMsgListItemAdapter.clearAllData();
                orderAdapter.clearAllData();

                talkListView.refresh();
                collectListView.refresh();
                mesgListView.refresh();
                orderListView.refresh();
            }
        }
        // Shows pending unread messages. If the message tab is open, the list is refreshed instead
        // of showing the badge. Otherwise the badge shows the count: for example, 42 is shown as
        // "42", while 150 is shown as "99+" because any value of 100 or more is capped.
        int msgUnnum=PersistTool.getInt(PreferenceSettings.SettingsField.UNMSG_NUM_TAG.name(),0);//未读消息条数
        if (unmsgNum!=null&&msgUnnum>0){
            if (isSelectMsg.isChecked()&&msgUnnum>0){
                mesgListView.refresh();
            }else {
                unmsgNum.setVisibility(View.VISIBLE);
                if (msgUnnum>=100){
                    unmsgNum.setText("99+");
                }else {
                    unmsgNum.setText(String.valueOf(msgUnnum));
                }
            }

        }

    }


    /**
     * 我的说说
     */
    private void initTalkListView() {
        // Sets up the posts tab. This includes a button that opens the share screen, which is
        // shown next to the empty-state layout.
        wdTalkview = (RelativeLayout) this.viewInflater.findViewById(R.id.wd_talk_view);
        talkListView = (ZrcListView) this.viewInflater.findViewById(R.id.wd_talk_listView);
        talkContentIsNullLy=(LinearLayout)viewInflater.findViewById(R.id.wd_talk_isnull_ly);
        Button postBtn=(Button)viewInflater.findViewById(R.id.topic_talk_btn);
        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ShareFunnythingsActivity.class));
            }
        });

        talkListItemAdapternew = new WDTalkListItemAdapter(getActivity());
        talkListView.setAdapter(talkListItemAdapternew);

        setListHeaderFooter(talkListView);

        //刷新
        talkListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // A pull-to-refresh restarts paging. The flag and the "0" cursor must both be set
                // before the request so that the response replaces the list instead of extending
                // it.
                talkRefresh = true;
                talkCursorID = "0";
                requestPostTalkHttp();

            }
        });
        //加载
        talkListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // Load-more sends the cursor left by the last response without changing any state.
                requestPostTalkHttp();
            }
        });
        // Starts the first load. The list's refresh runs the refresh listener registered above,
        // which means that listener must be in place before this call.
        talkListView.refresh();
    }



    /**
     * 我的收藏
     */
    private void initCollectListView() {
        wdCollectview = (RelativeLayout) this.viewInflater.findViewById(R.id.wd_collect_view);
        collectListView = (ZrcListView) this.viewInflater.findViewById(R.id.wd_collect_listView);
        collectContentIsNull=(TextView)viewInflater.findViewById(R.id.wd_collect_isnull_tx);

        // Sets up the collections list, using the same refresh and load-more cycle as the posts
        // list.
        collectionAdapter = new WDCollectionListItemAdapter(getActivity());
        collectListView.setAdapter(collectionAdapter);
        setListHeaderFooter(collectListView);

        //刷新
        collectListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                collectCursorID = "0";
                collectRefresh = true;
                requestPostCollectHttp();

            }
        });
        //加载
        collectListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                requestPostCollectHttp();
            }
        });
        collectListView.refresh();
    }



    /**
     * 我的消息
     */
    private void initMesgListView() {
        // Unlike the other three lists, this one is not refreshed at setup. Its first load comes
        // from selecting the message tab, or from the refresh paths in onResume and onEvent.
        wdMesgview = (RelativeLayout) this.viewInflater.findViewById(R.id.wd_mesg_view);
        mesgListView=(ZrcListView) this.viewInflater.findViewById(R.id.wd_mesg_listView);
        msgContentIsNull=(TextView)viewInflater.findViewById(R.id.wd_mesg_isnull_tx);

        wDMsgListItemAdapter = new WDMsgListItemAdapter(getActivity());
        mesgListView.setAdapter(wDMsgListItemAdapter);
        setListHeaderFooter(mesgListView);
        //刷新
        mesgListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                msgCursorID="0";
                msgRefresh=true;
                requestPostMsgHttp();
            }
        });
        //加载
        mesgListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                requestPostMsgHttp();
            }
        });
    }





    /**
     * 我的预订单
     */
    private void initOrderListView() {
        // Sets up the pre-order tab. Its empty-state button posts "tehui" on EventBus for some
        // other subscriber to handle.
        wdOrderview = (RelativeLayout) this.viewInflater.findViewById(R.id.wd_order_view);
        orderListView = (ZrcListView) this.viewInflater.findViewById(R.id.wd_order_listView);
        orderContentIsNull=(LinearLayout)viewInflater.findViewById(R.id.wd_order_isnull_ly);

        Button orderBtn=(Button)viewInflater.findViewById(R.id.order_btn);
        orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post("tehui");
            }
        });


        orderAdapter = new WDOrderListItemAdapter(getActivity());
        orderListView.setAdapter(orderAdapter);

        setListHeaderFooter(orderListView);
        //刷新
        orderListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                orderRefresh = true;
                orderCursorID = "0";
                requestPostOrderHttp();
            }
        });
        //加载
        orderListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                requestPostOrderHttp();
            }
        });
        // The initial load goes through the refresh listener, so the order refresh flag is set and
        // the adapter is cleared once the first page arrives.
        orderListView.refresh();
    }




    /**
     * Switches tabs. Every case refreshes the chosen list, sends its cursor back to "0" through
     * the refresh listener, and makes its container the only one visible. As a result, each tab
     * switch reloads that list from the first page.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.wd_talk_btn://我的说说
                    talkListView.refresh();
                    wdTalkview.setVisibility(View.VISIBLE);
                    wdCollectview.setVisibility(View.GONE);
                    wdMesgview.setVisibility(View.GONE);
                    wdOrderview.setVisibility(View.GONE);
                    break;
                case R.id.wd_collect_btn://我的收藏
                    collectListView.refresh();
                    wdTalkview.setVisibility(View.GONE);
                    wdCollectview.setVisibility(View.VISIBLE);
                    wdMesgview.setVisibility(View.GONE);
                    wdOrderview.setVisibility(View.GONE);
                    break;
                case R.id.wd_mesg_btn://我的消息
                    // Opening the message tab counts as reading the messages: the badge is hidden
                    // and the persisted unread count is reset so onResume will not show it again.
                    if(unmsgNum.getVisibility()==View.VISIBLE){
                        unmsgNum.setVisibility(View.GONE);
                        PersistTool.saveInt(PreferenceSettings.SettingsField.UNMSG_NUM_TAG.name(),0);
                    }
                    mesgListView.refresh();
                    wdTalkview.setVisibility(View.GONE);
                    wdCollectview.setVisibility(View.GONE);
                    wdMesgview.setVisibility(View.VISIBLE);
                    wdOrderview.setVisibility(View.GONE);
                    break;
                case R.id.wd_order_btn://我的预订
                    orderListView.refresh();
                    wdTalkview.setVisibility(View.GONE);
                    wdCollectview.setVisibility(View.GONE);
                    wdMesgview.setVisibility(View.GONE);
                    wdOrderview.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };


    private List<THProjectEntity> cheangeLisDeate(List<WDOrderEntity> projectList,List<OrderStatusEntity> orderList){
        THProjectEntity teProjectEntity=null;
        for(int j=0;j<orderList.size();j++){
            teProjectEntity=new THProjectEntity();
            for(int i=0;i<projectList.size();i++){
                if(projectList.get(i).id!=Integer.valueOf(orderList.get(j).project_id))
                    continue;
                    teProjectEntity.id=projectList.get(i).id;
                    teProjectEntity.name=projectList.get(i).name;
                    teProjectEntity.offTime=projectList.get(i).offTime;
                    teProjectEntity.originalPrice=projectList.get(i).originalPrice;
                    teProjectEntity.recommendReason=projectList.get(i).recommendReason;
                    teProjectEntity.salePrice=projectList.get(i).salePrice;
                    teProjectEntity.badge= projectList.get(i).badge;
                    teProjectEntity.quota=projectList.get(i).quota;
                    teProjectEntity.contract=projectList.get(i).contract;
                    teProjectEntity.createTime=projectList.get(i).createTime;
                    teProjectEntity.startTime= projectList.get(i).startTime;
                    teProjectEntity.imageUrl= projectList.get(i).imageUrl;

                wdOrderList.add(teProjectEntity);
                break;
            }

        }
        return wdOrderList;
    }

    /**
     * 我的说说
     */
    private void requestPostTalkHttp() {
        // Posts are requested by user id, while the other three requests send the stored token.
        // Any JSONException is only printed, in which case no request is sent and the list's
        // refresh indicator gets no response.
        JSONObject jsonOject = null;
        try {
            jsonOject = new JSONObject();
            jsonOject.put("user_id",PersistTool.getString(PreferenceSettings.SettingsField.UID.name(),""));
            jsonOject.put("cursor", talkCursorID);
            requestHttpPost(RequestApi.RequestApiType.GET_USER_POSTS, jsonOject.toString(), REQUEST_TALK_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 我的收藏
     */
    private void requestPostCollectHttp() {
        // Builds the collection request from the token and the current collection cursor, and
        // sends it under the collection tag.
        JSONObject jsonOject = null;
        try {
            jsonOject = new JSONObject();
            jsonOject.put("token", PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(), ""));
            jsonOject.put("cursor", collectCursorID);
            requestHttpPost(RequestApi.RequestApiType.GET_COLLECTLIST, jsonOject.toString(), REQUEST_COLLECT_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 我的消息
     */
    private void requestPostMsgHttp() {
        // Builds the message request. msgCursorID is "0" after a refresh, or the last cursor
        // returned for load-more.
        JSONObject jsonOject = null;
        try {
            jsonOject = new JSONObject();
            jsonOject.put("token", PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(), ""));
            jsonOject.put("cursor", msgCursorID);
            requestHttpPost(RequestApi.RequestApiType.GET_MESSAGES, jsonOject.toString(), REQUEST_MSG_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 我的预订
     */
    private void requestPostOrderHttp() {
        // Builds the pre-order request, which has the same shape as the collection and message
        // requests but goes to the pre-order endpoint.
        JSONObject jsonOject = null;
        try {
            jsonOject = new JSONObject();
            jsonOject.put("token", PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(), ""));
            jsonOject.put("cursor", orderCursorID);
            requestHttpPost(RequestApi.RequestApiType.GET_MY_PREDETERMINE, jsonOject.toString(), REQUEST_ORDER_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




    /**
     * Gives a list the shared pull-down header, load-more footer and item entry animations.
     * Colours are ARGB integers; 0xff33bbee, for example, is a fully opaque light blue.
     */
    private void setListHeaderFooter(ZrcListView listView) {

        // 设置下拉刷新的样式
        SimpleHeader header = new SimpleHeader(getActivity());
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        listView.setHeadable(header);

        // 设置加载更多的样式
        SimpleFooter footer = new SimpleFooter(getActivity());
        footer.setCircleColor(0xff33bbee);
        listView.setFootable(footer);

        // 设置列表项出现动画
        listView.setItemAnimForTopIn(R.anim.topitem_in);
        listView.setItemAnimForBottomIn(R.anim.bottomitem_in);

    }


    /**
     * Dispatches on the request tag. Each branch parses the body, stores the next cursor, clears
     * the adapter if a refresh is pending, appends the new page and toggles the empty-state view.
     * A non-empty page calls startLoadMore so that more pages can be fetched. An empty page calls
     * stopLoadMore, which ends paging until the next refresh.
     */
    @Override
    public void requestSuccess(int tag, String responseStr) {
        super.requestSuccess(tag, responseStr);
        if (tag == REQUEST_TALK_ID) {

            // For posts, the refresh indicator is marked successful before the response body is
            // checked, so it also reads as success when the parsed code is not 0.
            talkListView.setRefreshSuccess(getString(R.string.request_load_success));
            talkListView.setLoadMoreSuccess();
            WDTalkEntity keywordsEntity =  JsonUtils.wdTallkCollectionJsonAnalytical(responseStr);
            // The cursor is taken from payload2 whenever that field is present, even when the code
            // is not 0.
            if(keywordsEntity != null && keywordsEntity.payload2!=null){
                talkCursorID =String.valueOf(keywordsEntity.payload2.cursor);
            }
            if (keywordsEntity != null && keywordsEntity.code == 0) {
                talkContentIsNullLy.setVisibility(View.GONE);
                 // The clear happens only once a page with code 0 arrives, so a failed refresh
                 // leaves the old rows on screen.
                 if (talkRefresh) {
                    talkRefresh = false;
                     talkListItemAdapternew.clearAllData();
                }
                List<KeywordEntity> talkList = keywordsEntity.payload;
                if (talkList!=null&&talkList.size() > 0) {
                    talkListView.startLoadMore();
                     talkListItemAdapternew.updateDataChanged(talkList);

                } else {
                     // For an empty page, the empty-state view is shown only if the adapter still
                     // has no rows. An empty later page after earlier pages leaves those earlier
                     // rows visible.
                     if (talkListItemAdapternew.getCount() > 0) {
                        talkContentIsNullLy.setVisibility(View.GONE);
                    } else {
                        talkContentIsNullLy.setVisibility(View.VISIBLE);
                    }
                    talkListView.stopLoadMore();
                }
            } else {
                if (talkListItemAdapternew.getCount() > 0) {
                    talkContentIsNullLy.setVisibility(View.GONE);
                } else {
                    talkContentIsNullLy.setVisibility(View.VISIBLE);
                }
            }
        }else if (tag== REQUEST_COLLECT_ID){
            // Collections reuse the post parser and entity type. Here the refresh indicator is
            // marked successful only when the code is 0, and any other code also shows an alert
            // crouton.
            WDTalkEntity collectionEntity =  JsonUtils.wdTallkCollectionJsonAnalytical(responseStr);
            if(collectionEntity != null && collectionEntity.payload2!=null){
                collectCursorID =String.valueOf(collectionEntity.payload2.cursor);
            }
            if (collectionEntity != null && collectionEntity.code == 0) {
                collectListView.setRefreshSuccess(getString(R.string.request_load_success));
                collectListView.setLoadMoreSuccess();

                if (collectRefresh) {
                    collectRefresh = false;
                    collectionAdapter.clearAllData();
                }
                List<KeywordEntity> collectionList = collectionEntity.payload;
                if (collectionList!=null&&collectionList.size() > 0) {
                    collectContentIsNull.setVisibility(View.GONE);
                    collectListView.startLoadMore();
                    collectionAdapter.updateDataChanged(collectionList);

                } else {
                    if (collectionAdapter.getCount() > 0) {
                        collectContentIsNull.setVisibility(View.GONE);
                    } else {
                        collectContentIsNull.setVisibility(View.VISIBLE);
                    }
                    collectListView.stopLoadMore();
                }
            } else {
                if (collectionAdapter.getCount() > 0) {
                    collectContentIsNull.setVisibility(View.GONE);
                } else {
                    collectContentIsNull.setVisibility(View.VISIBLE);
                }
                UiUtils.showCrouton(getActivity(), getString(R.string.request_load_failure), Style.ALERT);
            }
        }else if (REQUEST_MSG_ID==tag){
            // Messages are parsed through the base class's parseObjFromJson. In this branch a null
            // result is the only failure case; there is no code check.
            mesgListView.setRefreshSuccess(getString(R.string.request_load_success));
            mesgListView.setLoadMoreSuccess();
            XXEntity messageEntity=parseObjFromJson(responseStr,XXEntity.class);
            if(messageEntity != null) {
                if(messageEntity.payload2!=null){
                    msgCursorID=String.valueOf(messageEntity.payload2.cursor);
                }
                List<MessagesEntity> wDMsgList=messageEntity.payload;
                if (wDMsgList != null &&wDMsgList.size()>0) {
                    msgContentIsNull.setVisibility(View.GONE);
                    // The pending refresh clears the adapter only once a non-empty message page
                    // arrives. After an empty refresh response, the flag stays set and the old
                    // rows stay until the next non-empty page.
                    if (msgRefresh){
                        msgRefresh=false;
                        wDMsgListItemAdapter.clearAllData();
                    }
                    mesgListView.startLoadMore();
                    wDMsgListItemAdapter.updateDataChanged(wDMsgList);

                } else {
                    if (mesgListView.getCount() > 0) {
                        msgContentIsNull.setVisibility(View.GONE);
                    } else {
                        msgContentIsNull.setVisibility(View.VISIBLE);
                    }
                    mesgListView.stopLoadMore();
                }
            }else {
                if (mesgListView.getCount() > 0) {
                    msgContentIsNull.setVisibility(View.GONE);
                } else {
                    msgContentIsNull.setVisibility(View.VISIBLE);
                }
            }
        }else if(REQUEST_ORDER_ID==tag){
                // For pre-orders, the cursor and refresh flag are handled like the other lists.
                // Only payload.projectList goes to the adapter, and a null payload counts as an
                // empty page.
                orderListView.setRefreshSuccess(getString(R.string.request_load_success));
                orderListView.setLoadMoreSuccess();
                Object object=parseObjFromJson(responseStr,WDOrederEntity.class);
            if (object instanceof WDOrederEntity) {
                WDOrederEntity enity = (WDOrederEntity) object;

                if (enity.payload2 != null) {
                    orderCursorID = String.valueOf(enity.payload2.cursor);
                }
                // A refresh response clears the order adapter even when the new page is empty, so
                // the empty-state view can appear immediately after a refresh.
                if (orderRefresh) {
                    orderRefresh = false;
                    orderAdapter.clearAllData();
                    wdOrderList.clear();
                }
                List<THProjectEntity> projectList = enity.payload != null ? enity.payload.projectList : null;
                List<OrderStatusEntity> orderList = enity.payload != null ? enity.payload.orderList : null;

                if (projectList != null && projectList.size() > 0) {
                    orderContentIsNull.setVisibility(View.GONE);
                    orderListView.startLoadMore();
                    orderAdapter.updateDataChanged(projectList);

                } else {
                    if (orderAdapter.getCount() > 0) {
                        orderContentIsNull.setVisibility(View.GONE);
                    } else {
                        orderContentIsNull.setVisibility(View.VISIBLE);
                    }
                    orderListView.stopLoadMore();
                }

            } else {
                if (orderAdapter.getCount() > 0) {
                    orderContentIsNull.setVisibility(View.GONE);
                } else {
                    orderContentIsNull.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single register call in onCreateView. After this call, onEvent no longer
        // receives strings.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles a failed request for any of the four tags. It shows the empty-state view only when
     * the matching adapter has no rows, marks the refresh as failed, and stops load-more so the
     * footer does not keep spinning.
     */
    @Override
    public void requestFailure(int tag, String errorPrompt) {
        super.requestFailure(tag, errorPrompt);
        if(tag==REQUEST_TALK_ID){
            if (talkListItemAdapternew.getCount() > 0) {
                talkContentIsNullLy.setVisibility(View.GONE);
            } else {
                talkContentIsNullLy.setVisibility(View.VISIBLE);
            }
            talkListView.setRefreshFail(getString(R.string.request_load_failure));
            talkListView.stopLoadMore();

        }
       if(tag==REQUEST_COLLECT_ID){
            if (collectionAdapter.getCount() > 0) {
                collectContentIsNull.setVisibility(View.GONE);
            } else {
                collectContentIsNull.setVisibility(View.VISIBLE);
            }
            collectListView.setRefreshFail(getString(R.string.request_load_failure));
            collectListView.stopLoadMore();
        }
        if (tag==REQUEST_MSG_ID){
            if (wDMsgListItemAdapter.getCount() > 0) {
                msgContentIsNull.setVisibility(View.GONE);
            } else {
                msgContentIsNull.setVisibility(View.VISIBLE);
            }
            mesgListView.setRefreshFail(getString(R.string.request_load_failure));
            mesgListView.stopLoadMore();
        }

        if(tag==REQUEST_ORDER_ID){
            if (orderAdapter.getCount() > 0) {
                orderContentIsNull.setVisibility(View.GONE);
            } else {
                orderContentIsNull.setVisibility(View.VISIBLE);
            }
            orderListView.setRefreshFail(getString(R.string.request_load_failure));
            orderListView.stopLoadMore();
        }

        // The network alert is shown for every failed tag, and only when the device reports no
        // usable network connection.
        if(!ToolFor9Ge.checkNetworkInfo(getActivity())){
            UiUtils.showCrouton(getActivity(), getString(R.string.is_network_not_usable), Style.ALERT);
        }
        // An "Unauthorized" failure on any list posts "logout" on EventBus, leaving the logout
        // itself to whichever subscriber handles that string.
        if (errorPrompt.equals("Unauthorized")) {
            EventBus.getDefault().post("logout");
        }
    }
}
