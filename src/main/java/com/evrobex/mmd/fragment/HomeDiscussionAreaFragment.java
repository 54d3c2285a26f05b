/*
 * Shows a discussion-area screen: a pull-to-refresh list whose header holds two grids, one of
 * recommended circles and one of all circles. The root view is inflated once and reused. The first
 * creation registers on the event bus, builds the header and schedules an automatic refresh. A
 * refresh sends the circle-list request; requestSuccess fills both grid adapters from the reply,
 * and requestFailure shows notices. Both callbacks stop the list's loading indicators. String
 * events from the bus toggle a new-message marker.
 */
package com.evrobex.mmd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.HotActivity;
import com.evrobex.mmd.adapter.DiscussionAllAreaAdapter;
import com.evrobex.mmd.adapter.DiscussioneditRecommendAdapter;
import com.evrobex.mmd.base.BaseFragment;
import com.evrobex.mmd.event.EventConstants;
import com.evrobex.mmd.helper.LoginHelper;
import de.keyboardsurfer.android.widget.crouton.Style;
import de.greenrobot.event.EventBus;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.view.AdaptiveGridView;
import com.evrobex.mmd.library.xlistview.PullListView;
import com.evrobex.mmd.model.DiscussionAreaEntity;
import com.evrobex.mmd.model.DiscussionEntity;
import com.evrobex.mmd.network.RequestApi;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页讨论区
 */
public class HomeDiscussionAreaFragment extends BaseFragment implements PullListView.IXListViewListener {

    /**
     * Request id passed to requestHttpPost and checked in requestSuccess and requestFailure to
     * pick out this reply.
     */
    private final static int QEQUEST_DISCUSSION_AREA_LIST = 1;
    int curryID = 0;
    private PullListView mListView;
    private Handler mHandler;
    public static boolean isADDNewChat = false;
    private DiscussionAllAreaAdapter discussionAllAreaAdapter;
    private DiscussioneditRecommendAdapter discussionEditRecommendAdapter;
    private View viewInflater = null;
    private View headerView = null;
    /**
     * Set by onRefresh and not reset in this class, so after the first refresh every successful
     * reply clears both grids before filling them.
     */
    private boolean isRefresh = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
        // The root view lives in a field so the header, adapters and bus registration outlive view
        // recreation. On later calls it is detached from its old parent first, because a view can
        // have only one parent.
        if (viewInflater == null) {
            viewInflater = inflater.inflate(R.layout.fragment_discussion_area_view, container, false);
            // Registration happens only on first inflation and pairs with the single unregister in
            // onDestroy.
            EventBus.getDefault().register(this);
            ViewUtils.inject(this, viewInflater);
            // Created before initView, which uses it to post the delayed auto-refresh.
            mHandler = new Handler();
            initView();
        }else {
            ViewGroup viewParent = (ViewGroup) viewInflater.getParent();
            if (viewParent != null) {
                viewParent.removeView(viewInflater);
            }
        }
		return viewInflater;
	}
    private void initView() {
        TextView titleName = (TextView) viewInflater.findViewById(R.id.title_name);
        titleName.setTextColor(this.getResources().getColor(R.color.common_top_theme_red_cl));
        titleName.setText(getString(R.string.menu_qz));
        ImageView moreMenu = (ImageView) viewInflater.findViewById(R.id.top_left_btn);
        moreMenu.setVisibility(View.VISIBLE);
        moreMenu.setImageResource(R.drawable.menu_more_icon);
        moreMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                EventBus.getDefault().post(EventConstants.EVENT_OPEN_LEFTMENU);
            }
        });
        mListView = (PullListView) viewInflater.findViewById(R.id.discussion_pull_list_view);
        headerView = GlobalParams.getView(getActivity(),R.layout.head_discussion_area_view);
        // The header is added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(headerView);
        initHeadView();
        // An empty adapter gives the list no rows of its own, so all visible content comes from
        // the header grids.
        mListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.adapter_forum_view, new ArrayList<String>()));
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(SystemUtils.getTime());
        mListView.setPullFooterViewVisibile(true);
        // Runs 300 ms later, after onCreateView has returned the view, so the refresh starts on an
        // attached list.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.autoRefresh();
            }
        }, 300);
    }

    /**
     * The adapters are kept in fields so requestSuccess can clear and refill them.
     */
    private void initHeadView() {
        AdaptiveGridView editRecommendGrid = (AdaptiveGridView) headerView.findViewById(R.id.edit_recommend_grid_view);
        discussionEditRecommendAdapter = new DiscussioneditRecommendAdapter(getActivity());
        editRecommendGrid.setAdapter(discussionEditRecommendAdapter);

        AdaptiveGridView allAreaGrid = (AdaptiveGridView) headerView.findViewById(R.id.all_area_grid_view);
        discussionAllAreaAdapter = new DiscussionAllAreaAdapter(getActivity());
        allAreaGrid.setAdapter(discussionAllAreaAdapter);
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        requestDiscussionAreaUrlHttp();
    }

    /**
     * No paging request exists here, so load-more only resets the indicators and the footer does
     * not keep spinning.
     */
    @Override
    public void onLoadMore() {
        onLoad();
    }
    /**
     * Shared end of both reply paths: it stops both indicators and stamps the refresh time.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(SystemUtils.getTime());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeDiscussionAreaFragment");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters here rather than when the view is destroyed, because registration is tied to
        // the fragment instance along with the cached view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The marker is looked up on each call; if the layout lacks it, nothing changes. ISNEW sets it
     * VISIBLE, and UNNEW sets it GONE so it takes no space.
     */
    private void updateIsNewMsg(String eventName) {
        ImageView isNewMsg = (ImageView) viewInflater.findViewById(R.id.menu_is_new_msg_tag);
        if (isNewMsg != null && eventName.equals(EventConstants.EVENT_UPDATE_ISNEW_MSG)) {
            isNewMsg.setVisibility(View.VISIBLE);
        } else if (isNewMsg != null && eventName.equals(EventConstants.EVENT_UPDATE_UNNEW_MSG)) {
            isNewMsg.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus delivers every posted String here, including EVENT_OPEN_LEFTMENU posted by this
     * class; only the two message-marker events are acted on.
     */
    public void onEvent(String eventName) {
        if (eventName.equals(EventConstants.EVENT_UPDATE_ISNEW_MSG) || eventName.equals(EventConstants.EVENT_UPDATE_UNNEW_MSG)) {
            updateIsNewMsg(eventName);
        }
    }
    
    /**
     * Any item click starts the login flow when the user is not logged in; otherwise the click
     * does nothing.
     */
    private AdapterView.OnItemClickListener itemListener(){

        AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (!LoginHelper.getInstance().isLoginOK()) {
                    LoginHelper.getInstance().userLogin(getActivity());
                }
            }
        };
        return  itemListener;
    }
    /**
     * Sends an empty body. An exception from sending is printed and not rethrown, so neither
     * callback nor onLoad runs on that path.
     */
    private void requestDiscussionAreaUrlHttp(){
        try {
            requestHttpPost(RequestApi.RequestApiType.GET_CIRCLELIST, "", QEQUEST_DISCUSSION_AREA_LIST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void requestSuccess(int requestID, String jsonStr) {
    	super.requestSuccess(requestID, jsonStr);
        Log.v("JSON----------------->", jsonStr);
        if (requestID == QEQUEST_DISCUSSION_AREA_LIST) {
            // onLoad runs before the code check, so the indicators stop on both good and bad
            // replies.
            DiscussionEntity object = parseObjFromJson(jsonStr, DiscussionEntity.class);
            onLoad();
            // A reply counts as good only when it parses and code is 0; anything else shows the
            // load-failure notice.
            if (object != null && object.code == 0) {
            	if (isRefresh) {
            		discussionAllAreaAdapter.clearAllData();
            		discussionEditRecommendAdapter.clearAllData();
            	}
            	// Each list is pushed only when non-empty. After a refresh, an empty list leaves
            	// that grid cleared; without a refresh, the grid is left untouched.
            	List<DiscussionAreaEntity> circles = object.payload.circles;
            	List<DiscussionAreaEntity> recommendCircles = object.payload.recommendCircles;
            	if (recommendCircles != null && recommendCircles.size() > 0) {
            		discussionEditRecommendAdapter.updateDataChanged(recommendCircles);
            	}
            	if (circles != null && circles.size() > 0) {
            		discussionAllAreaAdapter.updateDataChanged(circles);
				}
            }else {
            	UiUtils.showCrouton(getActivity(), getString(R.string.lading_failure_msg), Style.ALERT);
            }
        }
    }
    
    @Override
    public void requestFailure(int requestID, String failMsg) {
    	super.requestFailure(requestID, failMsg);
    	// This check runs for any request id. So an offline failure of the list request shows the
    	// network notice and then the load-failure notice.
    	if (!ToolFor9Ge.checkNetworkInfo(getActivity())) {
    		UiUtils.showCrouton(getActivity(), getString(R.string.is_network_not_usable), Style.ALERT);
		}
    	if (requestID == QEQUEST_DISCUSSION_AREA_LIST) {
    		onLoad();
        	UiUtils.showCrouton(getActivity(), getString(R.string.lading_failure_msg), Style.ALERT);
		}
    }
    /**
     * Maps two view ids to HotActivity with a pageNum extra: more_hot_pic opens page 1 and
     * more_hot_talk opens page 0. Other ids are ignored.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.more_hot_pic:{
				Intent intentpic = new Intent(getActivity(), HotActivity.class);
				intentpic.putExtra("pageNum", 1);
				getActivity().startActivity(intentpic);
				break;}
			case R.id.more_hot_talk:{
				Intent intentTalk = new Intent(getActivity(), HotActivity.class);
				intentTalk.putExtra("pageNum", 0);
				getActivity().startActivity(intentTalk);
				break;}
			default:
				break;
			}
		}
	};
}
