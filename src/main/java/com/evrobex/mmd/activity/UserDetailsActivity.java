/*
 * Shows a user's profile screen: avatar, name and up to four paged lists (shared posts,
 * favourites, messages and bookings), each loaded from the server. The viewed user comes from the
 * intent, either as a serialized author or as a bare user id, and is compared with the stored
 * login id to decide whether the viewer owns the profile; only the owner gets the favourites,
 * messages and bookings lists. Each list's refresh and load-more listeners put its cursor into a
 * JSON body and call requestHttpPost with a per-list request id. The replies return through
 * requestSuccess or requestFailure, which match that id, store the next cursor, clear the adapter
 * when a refresh flag is set, append rows and toggle the empty-state view. The per-list refresh
 * flag and cursor are the state shared between a listener and the reply it causes.
 */
package com.evrobex.mmd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.WDCollectionListItemAdapter;
import com.evrobex.mmd.adapter.WDMsgListItemAdapter;
import com.evrobex.mmd.adapter.WDOrderListItemAdapter;
import com.evrobex.mmd.adapter.WDTalkListItemAdapter;
import com.evrobex.mmd.base.BaseActivity;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.shapeimageview.CircularImageView;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.zrcListview.SimpleFooter;
import com.evrobex.mmd.library.zrcListview.SimpleHeader;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.model.AuthorEntity;
import com.evrobex.mmd.model.KeywordEntity;
import com.evrobex.mmd.model.OrderStatusEntity;
import com.evrobex.mmd.model.WDOrderEntity;
import com.evrobex.mmd.model.th.THProjectEntity;
import com.evrobex.mmd.model.wd.WDOrederEntity;
import com.evrobex.mmd.model.wd.WDPicEntity;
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

public class UserDetailsActivity extends BaseActivity {

    /**
     * Intent extra read as an int; for the owner, a value of 4 or more opens the bookings tab
     * instead of the shared-posts tab.
     */
    public static final String CHECK_ORDER="check_new_order";

	/**
	 * Intent extra holding a serialized AuthorEntity; when present it wins over PUSH_USER_ID, and
	 * the header is filled straight away.
	 */
	public static final String DATA_VALUE = "data_value";

	/**
	 * Intent extra read only when DATA_VALUE is absent; it then becomes userId.
	 */
	public static final String PUSH_USER_ID = "user_id";

	/** 我分享的 **/
	private static final int REQUEST_TALK_ID = 1;
	/** 我收藏的 **/
	private static final int REQUEST_COLLECT_ID = 2;
	/** 我的消息 **/
	private static final int REQUEST_MSG_ID = 3;
	/** 我的预约 **/
	private static final int REQUEST_ORDER_ID = 4;

	/**
	 * Set only when no author was passed; requestPostTalkHttp sends it as user_id.
	 */
	private String userId = null;

	/** 头像 **/
	CircularImageView imgView;
	/** 名字 **/
	private TextView uName;

	private ZrcListView talkListView;
	private LinearLayout talkContentIsNullLy;

	private WDTalkListItemAdapter talkListItemAdapternew;

	/** View_我分享的 **/
	private RelativeLayout wdTalkview;
	/** View_我收藏的 **/
	private RelativeLayout wdCollectview;
	/** View_我的消息 **/
	private RelativeLayout wdMesgview;
	/** View_我的预约 **/
	private RelativeLayout wdOrderview;

	private ZrcListView collectListView;
	private TextView collectContentIsNull;
	private ZrcListView mesgListView;
	private TextView msgContentIsNull;
	private ZrcListView orderListView;
	private LinearLayout orderContentIsNull;
	private Button talkBtn;

    private WDCollectionListItemAdapter collectionAdapter;
    private WDMsgListItemAdapter wDMsgListItemAdapter;
    private WDOrderListItemAdapter orderAdapter;

	/** 刷新Listview **/
	private boolean talkRefresh = false;
	/**
	 * Each refresh flag is set by its list's refresh listener and cleared by the first reply that
	 * takes the clearing branch, so rows from an earlier load are dropped just before the fresh
	 * first page is added.
	 */
	private boolean collectRefresh = false;
	private boolean msgRefresh = false;
	private boolean orderRefresh = false;

	/** 分页数据 **/
	private String talkCursorID = "0";
	/**
	 * "0" asks for the first page; each reply overwrites the cursor with payload2.cursor, and
	 * load-more sends whatever value the last reply stored.
	 */
	private String collectCursorID = "0";
	private String msgCursorID = "0";
	private String orderCursorID = "0";

	/**
	 * True only when the stored UID equals the viewed user's id; it gates creation of the three
	 * private lists and the hiding of their tabs.
	 */
	private boolean isTrueUser = false;
	private AuthorEntity author;

	/** 订单数据列表 **/
	private List<THProjectEntity> wdOrderList = null;

	/**
	 * Reads the extras before initView, because initView branches on author and isTrueUser.
	 * String.equals returns false for a null id, so a missing id leaves isTrueUser false.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_details_view);
		author = (AuthorEntity) getIntent().getSerializableExtra(
				DATA_VALUE);

		// Filled only by cheangeLisDeate and emptied on an order refresh.
		wdOrderList = new ArrayList<THProjectEntity>();
		if (author != null) {
			if (PersistTool.getString(PreferenceSettings.SettingsField.UID.name(), "").equals(
                    author.id)) {
				isTrueUser = true;
			}
		} else {
			userId = getIntent().getStringExtra(PUSH_USER_ID);
			if (PersistTool.getString(PreferenceSettings.SettingsField.UID.name(), "").equals(
					userId)) {
				isTrueUser = true;
			}
		}
		initView();
	}

	/**
	 * Wires the back button and the tab group, shows the passed author at once, builds the
	 * shared-posts list for every viewer and the other three lists only for the owner.
	 */
	private void initView() {

		ImageView leftBtn = (ImageView) findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);

        RadioGroup radioderGroup=(RadioGroup) findViewById(R.id.wd_radiogroup_select);
        radioderGroup.setOnCheckedChangeListener(checkedChangeListener);

		RadioButton collectRdbtn = (RadioButton) findViewById(R.id.wd_collect_btn);
		RadioButton orderRdbtn = (RadioButton) findViewById(R.id.wd_order_btn);
		RadioButton mesgRdbtn = (RadioButton) findViewById(R.id.wd_mesg_btn);

		imgView = (CircularImageView) findViewById(R.id.wd_head_picture);

        // With only a user id, the header is filled later from the first post's author in
        // requestSuccess.
        if (author != null) {
            initUserInfo(author);
        }

		initTalkListView();

		if (isTrueUser) {

			initCollectListView();
			initMesgListView();
			initOrderListView();

            // Checking a button in a RadioGroup fires checkedChangeListener, which refreshes the
            // bookings list and shows its container. For example, an extra of 4 from the caller
            // lands the owner on bookings.
            if(getIntent().getIntExtra(CHECK_ORDER, 0)>=4){
                ((RadioButton)findViewById(R.id.wd_talk_btn)).setChecked(false);
                 orderRdbtn.setChecked(true);
                 orderRdbtn.isChecked();
            }
		} else {

			// INVISIBLE keeps the hidden tabs' space in the layout, so the remaining tab does not
			// shift.
			collectRdbtn.setVisibility(View.INVISIBLE);
			orderRdbtn.setVisibility(View.INVISIBLE);
			mesgRdbtn.setVisibility(View.INVISIBLE);
			talkBtn.setVisibility(View.GONE);
		}
}

    /**
     * Avatar is loaded through GlobalParams.loadingImg from the URL built by
     * HttpResponseConstance.getUrlImg with size argument 60, else the default picture is shown.
     * The name view is looked up and set only when the name is non-empty.
     */
    private void initUserInfo(AuthorEntity author){

        String userAvatarUrl = author.avatarUrl;
        if (userAvatarUrl != null && !TextUtils.isEmpty(userAvatarUrl)) {

            GlobalParams.loadingImg(imgView,
                    HttpResponseConstance.getUrlImg(userAvatarUrl,60));
        } else {
            imgView.setImageResource(R.drawable.public_default_pic);
        }

        // 设定用户姓名
        if (!TextUtils.isEmpty(author.name)) {
            uName = (TextView) findViewById(R.id.wd_user_name);
            uName.setText(author.name);
        }


    }

	/**
	 * Builds the shared-posts list used by every viewer, plus the button that opens
	 * ShareFunnythingsActivity.
	 */
	private void initTalkListView() {

		wdTalkview = (RelativeLayout) findViewById(R.id.wd_talk_view);
		talkListView = (ZrcListView) findViewById(R.id.wd_talk_listView);
		talkContentIsNullLy = (LinearLayout) findViewById(R.id.wd_talk_isnull_ly);
		talkBtn = (Button) findViewById(R.id.topic_talk_btn);

		talkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserDetailsActivity.this,
							ShareFunnythingsActivity.class));
			}
		});

		talkListItemAdapternew = new WDTalkListItemAdapter(this);
		talkListView.setAdapter(talkListItemAdapternew);

		setListHeaderFooter(talkListView);

		// 下拉刷新事件回调
		talkListView
				.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
					// Flag and cursor are reset before the request, so the reply is treated as
					// page one and replaces the old rows.
					@Override
					public void onStart() {
						talkRefresh = true;
						talkCursorID = "0";
						requestPostTalkHttp();
					}
				});

		// 加载更多事件回调
		talkListView
				.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
					// Load-more keeps the stored cursor and leaves the flag alone, so the reply is
					// appended.
					@Override
					public void onStart() {
						requestPostTalkHttp();
					}
				});

		// Starts a refresh of this list straight after setup, the same entry point a pull-down
		// uses.
		talkListView.refresh();
	}

	/**
	 * Favourites list for the owner, with the same refresh and load-more pattern as the
	 * shared-posts list.
	 */
	private void initCollectListView() {

		wdCollectview = (RelativeLayout) findViewById(R.id.wd_collect_view);
		collectListView = (ZrcListView) findViewById(R.id.wd_collect_listView);
		collectContentIsNull = (TextView) findViewById(R.id.wd_collect_isnull_tx);

		collectionAdapter = new WDCollectionListItemAdapter(this);
		collectListView.setAdapter(collectionAdapter);

		setListHeaderFooter(collectListView);

		collectListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				collectCursorID = "0";
				collectRefresh = true;
				requestPostCollectHttp();
			}
		});

		collectListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				requestPostCollectHttp();
			}
		});

		collectListView.refresh();

	}

	/**
	 * Messages list for the owner, with the same refresh and load-more pattern.
	 */
	private void initMesgListView() {

		wdMesgview = (RelativeLayout) findViewById(R.id.wd_mesg_view);
		mesgListView = (ZrcListView) findViewById(R.id.wd_mesg_listView);
		msgContentIsNull = (TextView) findViewById(R.id.wd_mesg_isnull_tx);

        wDMsgListItemAdapter = new WDMsgListItemAdapter(this);
		mesgListView.setAdapter(wDMsgListItemAdapter);

		setListHeaderFooter(mesgListView);

		mesgListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				msgCursorID = "0";
				msgRefresh = true;
				requestPostMsgHttp();
			}
		});

		mesgListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				requestPostMsgHttp();
			}
		});

		mesgListView.refresh();

	}

	/**
	 * Bookings list for the owner, with the same refresh and load-more pattern.
	 */
	private void initOrderListView() {

		wdOrderview = (RelativeLayout) findViewById(R.id.wd_order_view);
		orderListView = (ZrcListView) findViewById(R.id.wd_order_listView);
		orderContentIsNull = (LinearLayout) findViewById(R.id.wd_order_isnull_ly);

		// The booking button from the shared layout is hidden on this screen.
		Button wdCollectBy=(Button)findViewById(R.id.order_btn);
		wdCollectBy.setVisibility(View.GONE);

		// 声明一个Adapter
        orderAdapter = new WDOrderListItemAdapter(
				this);
		orderListView.setAdapter(orderAdapter);

		setListHeaderFooter(orderListView);

		// 下拉刷新事件回调
		orderListView
				.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
					@Override
					public void onStart() {
						orderRefresh = true;
						orderCursorID = "0";
						requestPostOrderHttp();
					}
				});

		// 加载更多事件回调
		orderListView
				.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
					@Override
					public void onStart() {
						requestPostOrderHttp();
					}
				});

		orderListView.refresh();
	}

	/** 标签切换监听 **/
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		// Each tab change refreshes that tab's list back to page one, then shows its container and
		// hides the other three.
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.wd_talk_btn:
				talkListView.refresh();
				wdTalkview.setVisibility(View.VISIBLE);
				wdCollectview.setVisibility(View.GONE);
				wdMesgview.setVisibility(View.GONE);
				wdOrderview.setVisibility(View.GONE);
				break;
			case R.id.wd_collect_btn:
				collectListView.refresh();
				wdTalkview.setVisibility(View.GONE);
				wdCollectview.setVisibility(View.VISIBLE);
				wdMesgview.setVisibility(View.GONE);
				wdOrderview.setVisibility(View.GONE);

				break;
			case R.id.wd_mesg_btn:
				mesgListView.refresh();
				wdTalkview.setVisibility(View.GONE);
				wdCollectview.setVisibility(View.GONE);
				wdMesgview.setVisibility(View.VISIBLE);
				wdOrderview.setVisibility(View.GONE);

				break;
			case R.id.wd_order_btn:
				orderListView.refresh();
				wdTalkview.setVisibility(View.GONE);
				wdCollectview.setVisibility(View.GONE);
				wdMesgview.setVisibility(View.GONE);
				wdOrderview.setVisibility(View.VISIBLE);

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Identifies the user by user_id, taken from the author or else from userId, with no token.
	 * The reply arrives in requestSuccess under REQUEST_TALK_ID.
	 */
	private void requestPostTalkHttp() {

		try {
			JSONObject requestJson = new JSONObject();
			if (author != null) {
				requestJson.put("user_id", author.id);
			} else {
				requestJson.put("user_id", userId);
			}

			requestJson.put("cursor", talkCursorID);
			requestHttpPost(RequestApi.RequestApiType.GET_USER_POSTS,
					requestJson.toString(), REQUEST_TALK_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends the stored login token instead of a user id, so the server returns the signed-in
	 * user's favourites.
	 */
	private void requestPostCollectHttp() {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("token", PersistTool.getString(
					PreferenceSettings.SettingsField.TOKEN.name(), ""));
			requestJson.put("cursor", collectCursorID);

			requestHttpPost(RequestApi.RequestApiType.GET_COLLECTLIST,
					requestJson.toString(), REQUEST_COLLECT_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same token-based body as favourites, for messages under REQUEST_MSG_ID.
	 */
	private void requestPostMsgHttp() {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("token", PersistTool.getString(
					PreferenceSettings.SettingsField.TOKEN.name(), ""));
			requestJson.put("cursor", msgCursorID);

			requestHttpPost(RequestApi.RequestApiType.GET_MESSAGES,
					requestJson.toString(), REQUEST_MSG_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same token-based body, for bookings under REQUEST_ORDER_ID.
	 */
	private void requestPostOrderHttp() {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("token", PersistTool.getString(
					PreferenceSettings.SettingsField.TOKEN.name(), ""));
			requestJson.put("cursor", orderCursorID);

			requestHttpPost(RequestApi.RequestApiType.GET_MY_PREDETERMINE,
					requestJson.toString(), REQUEST_ORDER_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 设置刷新头部和底部样式 **/
	private void setListHeaderFooter(ZrcListView talkListView2) {
		// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
		SimpleHeader header = new SimpleHeader(UserDetailsActivity.this);
		// Colours are ARGB ints whose top byte 0xff makes them fully opaque.
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		talkListView2.setHeadable(header);

		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(UserDetailsActivity.this);
		footer.setCircleColor(0xff33bbee);
		talkListView2.setFootable(footer);

		// 设置列表项出现动画（可选）
		talkListView2.setItemAnimForTopIn(R.anim.topitem_in);
		talkListView2.setItemAnimForBottomIn(R.anim.bottomitem_in);
	}

	/**
	 * Dispatches on the request id that the matching request method passed to requestHttpPost.
	 */
	@Override
	public void requestSuccess(final int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		if (requestID == REQUEST_TALK_ID) {

			// Both indicators are finished as a success before parsing, whatever code the body
			// holds.
			talkListView.setRefreshSuccess(getString(R.string.request_load_success));
			talkListView.setLoadMoreSuccess();

			// 分享趣事分析
			WDTalkEntity entity = JsonUtils.wdTallkCollectionJsonAnalytical(jsonStr);
			 if(entity != null && entity.payload2!=null){
			 // The cursor is stored even when code is not 0, so the next load-more uses it.
			 talkCursorID = String.valueOf(entity.payload2.cursor);
			 }
			if (entity != null && entity.code == 0) {
				talkContentIsNullLy.setVisibility(View.GONE);
				// Clearing waits for a code-0 reply, so a failed refresh keeps the rows already
				// shown.
				if (talkRefresh) {
					talkRefresh =false;
					talkListItemAdapternew.clearAllData();
				}
				List<KeywordEntity> keywordList = entity.payload;

				if (keywordList != null
						&& keywordList.size() > 0) {

					// With no author extra, the header is taken from the author of the first post
					// in the page.
					if (author == null) {
						// 设定用户姓名
						initUserInfo(keywordList.get(0).author);
					}
					// A non-empty page keeps load-more enabled; an empty page stops it. For
					// example, 10 posts are appended and more may follow, then a page of 0 posts
					// stops load-more, and the empty view shows only if the adapter holds no rows.
					talkListView.startLoadMore();
					talkListItemAdapternew.updateDataChanged(keywordList);

				} else {
					talkListView.stopLoadMore();
					if (talkListItemAdapternew.getCount() > 0) {
						talkContentIsNullLy.setVisibility(View.GONE);
					} else {
						talkContentIsNullLy.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// 需要显示的视图
				talkContentIsNullLy.setVisibility(View.VISIBLE);
				UiUtils.showCrouton(this, "加载失败!", Style.ALERT);
			}

		} else if (requestID == REQUEST_COLLECT_ID) {

            // Favourites are parsed with the same parser and entity as shared posts.
            WDTalkEntity object = JsonUtils.wdTallkCollectionJsonAnalytical(jsonStr);

			 if(object != null && object.payload2!=null){
			 collectCursorID = String.valueOf(object.payload2.cursor);
			 }

			// Unlike talk, the indicators here are finished as a success only when code is 0.
			if (object != null && object.code == 0) {
				collectListView.setRefreshSuccess(getString(R.string.request_load_success));
				collectListView.setLoadMoreSuccess();
				if (collectRefresh) {
					collectRefresh = false;
					collectionAdapter.clearAllData();
				}
				List<KeywordEntity> entityList = object.payload;
				if (entityList != null && entityList.size() > 0) {
					collectContentIsNull.setVisibility(View.GONE);
					collectListView.startLoadMore();
					collectionAdapter.updateDataChanged(entityList);
				} else {

					if (collectionAdapter.getCount() > 0) {
						collectContentIsNull.setVisibility(View.GONE);
					} else {
						collectContentIsNull.setVisibility(View.VISIBLE);
					}
					collectListView.stopLoadMore();
				}
			} else {
				// On a parse failure or a non-zero code, the refresh is marked failed, load-more
				// stops and the empty view depends on the rows already held.
				collectListView.setRefreshFail(getString(R.string.request_load_failure));
				collectListView.stopLoadMore();
				if (collectionAdapter.getCount() > 0) {
					collectContentIsNull.setVisibility(View.GONE);
				} else {
					collectContentIsNull.setVisibility(View.VISIBLE);
				}
				UiUtils.showCrouton(this, getString(R.string.request_load_failure), Style.ALERT);
			}

		} else if (requestID == REQUEST_MSG_ID) {

			// Messages use their own parser and check no code; any parsed object counts as
			// success.
			mesgListView.setRefreshSuccess(getString(R.string.request_load_success));
			mesgListView.setLoadMoreSuccess();


			XXEntity xxObject = null;

			xxObject = JsonUtils.wdMesgJsonAnalytical(jsonStr);

			if (xxObject != null) {
				if(xxObject.payload2 != null)
				msgCursorID = String.valueOf(xxObject.payload2.cursor);

				List<MessagesEntity> msgList = xxObject.payload;
				if (msgList != null
						&& msgList.size() > 0) {
					msgContentIsNull.setVisibility(View.GONE);
					// The adapter is cleared only inside the non-empty branch, so an empty refresh
					// reply leaves the old rows and the flag set, and the next non-empty reply
					// clears them.
					if (msgRefresh) {
						msgRefresh = false;
						wDMsgListItemAdapter.clearAllData();
					}
					mesgListView.startLoadMore();
					wDMsgListItemAdapter.updateDataChanged(msgList);
				} else {

					if (mesgListView.getCount() > 0) {
						msgContentIsNull.setVisibility(View.GONE);
					} else {
						msgContentIsNull.setVisibility(View.VISIBLE);
					}
					mesgListView.stopLoadMore();
				}
			} else {
				if (mesgListView.getCount() > 0) {
					msgContentIsNull.setVisibility(View.GONE);
				} else {
					msgContentIsNull.setVisibility(View.VISIBLE);
				}
			}

		} else if (requestID == REQUEST_ORDER_ID) {
			orderListView.setRefreshSuccess(getString(R.string.request_load_success));
			orderListView.setLoadMoreSuccess();

            // parseObjFromJson is given the target class; the instanceof check also rejects a null
            // result.
            Object object = parseObjFromJson(jsonStr, WDOrederEntity.class);

            if (object instanceof WDOrederEntity) {
                WDOrederEntity enity = (WDOrederEntity) object;

                if (enity.payload2 != null) {
                    orderCursorID = String.valueOf(enity.payload2.cursor);
                }


                // On refresh the list kept by cheangeLisDeate is emptied together with the
                // adapter.
                if (orderRefresh) {
                    orderRefresh = false;
                    wdOrderList.clear();
                    orderAdapter.clearAllData();
                }


                // A null payload makes both lists null, which takes the empty-page branch below.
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

	/**
	 * 订单项目数据转换
	 */
	private List<THProjectEntity> cheangeLisDeate(
			List<WDOrderEntity> projectList,
			List<OrderStatusEntity> orderList) {
		// For each order, finds the first project whose id equals the order's project_id parsed
		// with Integer.valueOf, copies its fields into a new THProjectEntity and appends that to
		// wdOrderList. An order with no matching project adds nothing. A project_id that is not
		// numeric throws NumberFormatException. For example, orders with project_id "3" and "7"
		// against projects 7 and 3 yield [project 3, project 7], in order sequence.
		for (int j = 0; j < orderList.size(); j++) {
			THProjectEntity teProjectEntity = new THProjectEntity();
			for (int i = 0; i < projectList.size(); i++) {

				if (projectList.get(i).id == Integer.valueOf(orderList
						.get(j).project_id)) {

					teProjectEntity.id = projectList.get(i).id;
					teProjectEntity.name = projectList.get(i).name;
					teProjectEntity.offTime = projectList.get(i).offTime;
					teProjectEntity.originalPrice = projectList.get(i).originalPrice;
					teProjectEntity.recommendReason = projectList.get(i).recommendReason;
					teProjectEntity.salePrice = projectList.get(i).salePrice;
					teProjectEntity.badge = projectList.get(i).badge;
					teProjectEntity.quota = projectList.get(i).quota;
					teProjectEntity.contract = projectList.get(i).contract;
					teProjectEntity.createTime = projectList.get(i).createTime;
					teProjectEntity.startTime = projectList.get(i).startTime;
                    teProjectEntity.imageUrl = projectList.get(i).imageUrl;

					wdOrderList.add(teProjectEntity);
					break;

				}
			}
		}

		// Returns the field itself, which keeps growing across calls until an order refresh clears
		// it.
		return wdOrderList;
	}

	/**
	 * Relies on uName having been looked up by initUserInfo.
	 */
	private void setRequestValue(WDPicEntity enity) {

		uName.setText(enity.owner.name);
	}

	/**
	 * Handles only the back button, which closes the screen.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.top_left_btn:
				finish();
				onBackPressed();

				break;

			}
		}
	};

	/**
	 * For the failed list, the empty view is shown only when its adapter has no rows, the refresh
	 * is marked failed and load-more stops. Refresh flags are not reset here, so the next
	 * successful reply still replaces the rows.
	 */
	@Override
	public void requestFailure(int requestID, String failMsg) {
		super.requestFailure(requestID, failMsg);
		if(requestID==REQUEST_TALK_ID){
			if (talkListItemAdapternew.getCount() > 0) {
				talkContentIsNullLy.setVisibility(View.GONE);
			} else {
				talkContentIsNullLy.setVisibility(View.VISIBLE);
			}

            talkListView.setRefreshFail(getString(R.string.request_load_failure));
            talkListView.stopLoadMore();
		}

		if (requestID == REQUEST_COLLECT_ID) {
			if (collectionAdapter.getCount() > 0) {
				collectContentIsNull.setVisibility(View.GONE);
			} else {
				collectContentIsNull.setVisibility(View.VISIBLE);
			}

            collectListView.setRefreshFail(getString(R.string.request_load_failure));
            collectListView.stopLoadMore();
		}

		if (requestID == REQUEST_MSG_ID) {
			if (wDMsgListItemAdapter.getCount() > 0) {
				msgContentIsNull.setVisibility(View.GONE);
			} else {
				msgContentIsNull.setVisibility(View.VISIBLE);
			}

            mesgListView.setRefreshFail(getString(R.string.request_load_failure));
            mesgListView.stopLoadMore();
		}

		if (requestID == REQUEST_ORDER_ID) {
			if (orderAdapter.getCount() > 0) {
				orderContentIsNull.setVisibility(View.GONE);
			} else {
				orderContentIsNull.setVisibility(View.VISIBLE);
			}

            orderListView.setRefreshFail(getString(R.string.request_load_failure));
            orderListView.stopLoadMore();
		}

		// The network warning is checked after any failed request, whichever list it came from.
		if (!ToolFor9Ge.checkNetworkInfo(this)) {
			UiUtils.showCrouton(this, getString(R.string.is_network_not_usable), Style.ALERT);
		}
	}

}
