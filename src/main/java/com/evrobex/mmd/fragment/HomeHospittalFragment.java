/*
 * Shows a pull-to-refresh list of hospitals that is loaded page by page with a cursor and filtered
 * by an area, picked from a popup, and a type, picked from a one-row grid of tags. A refresh
 * resets the cursor and calls requestUrl, which posts areaId, typeId and cursorID. The reply comes
 * back through requestSuccess, and the first successful refresh also carries the type and area
 * lists that build the filter header once. A touch hook registered with BaseActivity watches
 * vertical swipes and slides the header up or down, with the list's top margin following it.
 * String events from EventBus toggle a new-message badge.
 */
package com.evrobex.mmd.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.MainActivity;
import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.HospitalTitleAdapter;
import com.evrobex.mmd.adapter.SearchHospitalListAdapter;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.base.BaseFragment;
import de.keyboardsurfer.android.widget.crouton.Style;
import de.greenrobot.event.EventBus;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.xlistview.PullListView;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.manager.PopupWindowManager;
import com.evrobex.mmd.model.HospitalAreaEntity;
import com.evrobex.mmd.model.hospital.HospitalItemEntity;
import com.evrobex.mmd.model.hospital.HospitalTypeEntiy;
import com.evrobex.mmd.model.project.SearchProjectCategoryEntity;
import com.evrobex.mmd.network.RequestApi;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索医院
 */
public class HomeHospittalFragment extends BaseFragment implements Animator.AnimatorListener {
    /** 获取医院列表 */
    private static final int REQUEST_LOAD_DATA_LIST = 1;
    /**
     * Cached root view. onCreateView reuses it, so initView and the first load run once per
     * fragment instance.
     */
    private View viewInflater = null;
    int requestMoreId = 1;

    /**
     * Set by pull-to-refresh. It tells requestSuccess to clear old rows and, on the first
     * response, to build the filters.
     */
    private boolean isRefresh = false;
    /**
     * A value of "0" asks for the first page. After each success it is replaced by
     * payload2.cursor, so load-more continues from there.
     */
    private String cursorID = "0";

    private PullListView listView;

    private SearchHospitalListAdapter searchHospitalListAdapter;

    /**
     * mIsTitleHide is true while the header is slid up. mIsAnim stops swipe handling while a slide
     * runs and is cleared in onAnimationEnd.
     */
    private boolean mIsTitleHide = false;
    private boolean mIsAnim = false;
    /**
     * Coordinates of the previous touch event, used to measure how far each move travelled.
     */
    private float lastX = 0, lastY = 0;
    private Handler handler;
    /**
     * areaId and typeId are sent as "0" until a filter is picked. The "全部" tag added in
     * initStickersView also uses id "0".
     */
    private String areaId = "0";
    private String typeId = "0";

    private void initView() {
        // Starts empty and is filled from the first refresh reply. The area popup shows this list.
        hospitalArea = new ArrayList<HospitalAreaEntity>();
        ImageView mMoreMenu = ((ImageView) viewInflater.findViewById(R.id.top_left_btn));
        mMoreMenu.setVisibility(View.VISIBLE);
        mMoreMenu.setImageResource(R.drawable.menu_more_icon);
        // The layout is shared with screens whose button goes back; here it opens the menu.
        ((TextView) viewInflater.findViewById(R.id.top_left_word)).setText("菜单");
        mMoreMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开菜单
                EventBus.getDefault().post("openmenu");
            }
        });

        mLayout = viewInflater.findViewById(R.id.layout);
        mSearchlayout = viewInflater.findViewById(R.id.keyword_sliding_layout);

        // Registers the touch hook with BaseActivity. onDestroy removes it, or the activity would
        // keep calling into this fragment.
        initListener();

        gridView = (GridView) viewInflater.findViewById(R.id.keywodr_titlename_gridview);
        horizontalViewTypeView = (TextView) viewInflater.findViewById(R.id.horizontal_top_view_type_tx);
        horizontalViewTypeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectTypeTx();
            }
        });

        adapter = new HospitalTitleAdapter(getActivity());
        gridView.setAdapter(adapter);

        final TextView mTitleName = (TextView) viewInflater.findViewById(R.id.title_name);
        mTitleName.setTextColor(getResources().getColor(R.color.common_top_theme_red_cl));
        mTitleName.setText(getString(R.string.menu_hospital));

        listView = (PullListView) viewInflater.findViewById(R.id.search_hospital_view_listView);
        // initListView schedules the first autoRefresh on handler, so onCreateView must create
        // handler before calling initView.
        initListView();
    }

    /**
     * Opens the area popup. Picking an area that differs from the current one resets the type to
     * "全部" and reloads from the first page.
     */
    private void selectTypeTx() {
        ZrcListView.OnItemClickListener mAreaItemOnClick = new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, final int position, long id) {
                PopupWindowManager.PopupWindowdismiss();
                HospitalAreaEntity areaEntity = hospitalArea.get(position);
                horizontalViewTypeView.setText(areaEntity.area);
                // Picking the area already in use only updates the label and sends no request.
                if (!areaId.equals(areaEntity.id)) {
                    areaId = areaEntity.id;
                    typeId = "0";
                    // Only one tag is kept selected, so the loop clears the first selected tag and
                    // stops. Areas are filled only when listTypeDate is non-empty, so listTypeDate
                    // is set whenever an area can be clicked.
                    for (int j = 0; j < listTypeDate.size(); j++) {
                        if (listTypeDate.get(j).isSelect == true) {
                            listTypeDate.get(j).isSelect = false;
                            break;
                        }
                    }
                    // Index 0 is the "全部" tag that initStickersView inserted, so the type filter
                    // falls back to all types.
                    listTypeDate.get(0).isSelect = true;
                    adapter.upDataChanged(listTypeDate);
                    initParameters();
                }
            }
        };
        PopupWindowManager.makeTopMenuWindow(getActivity(), this.horizontalViewTypeView, hospitalArea, mAreaItemOnClick);

    }

    /**
     * Only closes the area popup if it is showing. onDestroy calls this too, so the popup does not
     * outlive the fragment.
     */
    public void onBackPressed() {
        if (PopupWindowManager.getPopupWindow() != null && PopupWindowManager.getPopupWindow().isShowing()) {
            PopupWindowManager.PopupWindowdismiss();
        }
    };

    private void initListView() {
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setRefreshTime(SystemUtils.getTime());
        listView.setPullFooterViewVisibile(true);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        // onRefresh sets the cursor to "0" and marks a refresh. onLoadMore sends whatever cursor
        // the last reply stored.
        listView.setXListViewListener(new PullListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                cursorID = "0";
                requestUrl();
            }

            @Override
            public void onLoadMore() {
                requestUrl();
            }
        });
        listView.setRefreshTime(SystemUtils.getTime());
        searchHospitalListAdapter = new SearchHospitalListAdapter(this.getActivity());

        listView.setAdapter(searchHospitalListAdapter);

        // The first load runs 300 ms later through autoRefresh, which ends in onRefresh and the
        // first requestUrl.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.autoRefresh();
            }
        }, 300);

    }

    /**
     * Ends the refresh spinner and stamps the time. The load-more footer is stopped separately by
     * the callers.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.setRefreshTime(SystemUtils.getTime());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the layout, injects views, registers with EventBus and builds
        // the views. Later calls detach the cached view from its old parent, because a view can
        // have only one parent.
        if (viewInflater == null) {
            viewInflater = inflater.inflate(R.layout.activity_search_hospital_view, container, false);
            ViewUtils.inject(this, viewInflater);
            EventBus.getDefault().register(this);
            handler = new Handler();
            initView();
        } else {
            ViewGroup parent = (ViewGroup) viewInflater.getParent();
            if (parent != null) {
                parent.removeView(viewInflater);
            }
        }

        return viewInflater;
    }

    private String mPageName = "HomeHospittal";

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        // Reads the latest badge state kept on MainActivity, so the badge is correct even for
        // events posted while this fragment was paused.
        updateIsNewMsg(MainActivity.isUpdateNewMsg);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    /** 更新是否有新消息提示 */
    private void updateIsNewMsg(String updateNew) {
        final ImageView viewImg = (ImageView) viewInflater.findViewById(R.id.menu_is_new_msg_tag);
        // Only these two strings change the badge. Any other string leaves it as it is.
        if (viewImg != null && updateNew.equals("updateIsNewMsg")) {
            viewImg.setVisibility(View.VISIBLE);
        } else if (viewImg != null && updateNew.equals("updateUnNewMsg")) {
            viewImg.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus delivers every posted String here, including this fragment's own "openmenu". That
     * string matches neither badge value, so updateIsNewMsg ignores it.
     */
    public void onEvent(String updateNew) {
        updateIsNewMsg(updateNew);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both registrations made in onCreateView and initListener are undone here.
        EventBus.getDefault().unregister(this);
        BaseActivity.unregisterMyOnTouchListener(myOnTouchListener);
        onBackPressed();
    }

    @Override
    public void requestSuccess(int requestId, String result) {
        super.requestSuccess(requestId, result);
        if (requestId == REQUEST_LOAD_DATA_LIST) {

            SearchProjectCategoryEntity entity = parseObjFromJson(result, SearchProjectCategoryEntity.class);
            // A code of 0 means success. A reply that fails to parse or has any other code just
            // stops both the refresh and the load-more indicators.
            if (entity != null && entity.code == 0) {
                onLoad();
                // The cursor is stored before the rows are checked, so the next load-more sends it
                // even when this page is empty.
                cursorID = String.valueOf(entity.payload2.cursor);
                List<HospitalItemEntity> list = entity.payload.hospitals;
                // The filter header is built only on a refresh while listTypeDate is still null,
                // which means once per fragment.
                if (isRefresh && listTypeDate == null) {
                    listTypeDate = entity.payload.types;
                    if (listTypeDate != null && listTypeDate.size() > 0) {
                        mLayout.setVisibility(View.VISIBLE);
                        // Each key/value pair of the areas map becomes one HospitalAreaEntity,
                        // with the key as id and the value as the label.
                        Iterator<Map.Entry<String, String>> iter = entity.payload.areas.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry<String, String> entry = iter.next();
                            HospitalAreaEntity hospitalAreaEntity = new HospitalAreaEntity();
                            hospitalAreaEntity.id = entry.getKey().toString();
                            hospitalAreaEntity.area = entry.getValue().toString();
                            hospitalArea.add(hospitalAreaEntity);
                        }
                        horizontalViewTypeView.setText(hospitalArea.get(0).area);
                        // initStickersView inserts "全部" into this same list object, so
                        // listTypeDate also gains it at index 0.
                        initStickersView(listTypeDate);
                    }
                }
                // Old rows are cleared only when the refresh returns rows. An empty refresh keeps
                // the old rows and leaves isRefresh true.
                if (list != null && list.size() > 0) {
                    if (isRefresh) {
                        isRefresh = false;
                        searchHospitalListAdapter.clearAllData();
                    }
                    searchHospitalListAdapter.updateAdapterRefresh(list);
                    // A page of 10 or more rows passes false to the footer setter. A shorter page,
                    // for example 7 rows, passes true and stops load-more.
                    if (list.size() >= 10) {
                        listView.setPullFooterViewVisibile(false);
                    } else {
                        listView.setPullFooterViewVisibile(true);
                        listView.stopLoadMore();
                    }

                } else {
                    listView.stopLoadMore();
                }
            } else {
                onLoad();
                listView.stopLoadMore();
            }

        }
    }

    /**
     * Builds a JSON body with string values. For example, the first unfiltered page sends area_id
     * "0", type_id "0" and cursor "0". The reply arrives in requestSuccess or requestFailure under
     * REQUEST_LOAD_DATA_LIST.
     */
    private void requestUrl() {
        try {
            JSONObject json = new JSONObject();
            json.put("area_id", areaId);
            json.put("type_id", typeId);
            json.put("cursor", cursorID);
            requestHttpPost(RequestApi.RequestApiType.GET_HOSPITALS, json.toString(), REQUEST_LOAD_DATA_LIST);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestFailure(int requestId, String error) {
        super.requestFailure(requestId, error);
        if (listView != null) {
            onLoad();
        }
        // The network alert appears only when the connectivity check fails. Other failures just
        // stop the spinner.
        if (getActivity() != null && !ToolFor9Ge.checkNetworkInfo(getActivity())) {
            UiUtils.showCrouton(getActivity(), getString(R.string.is_network_not_usable), Style.ALERT);
        }
    }

    /** 标题 */
    private GridView gridView;
    private TextView horizontalViewTypeView;

    /** 医院类型标签 */
    List<HospitalTypeEntiy> listTypeDate = null;
    private HospitalTitleAdapter adapter;

    /**
     * 初始化标题栏
     * 
     * @param qzKewywordItem
     */
    private void initStickersView(List<HospitalTypeEntiy> qzKewywordItem) {
        // A "全部" pseudo-type with id "0" is inserted at index 0 and selected, so grid positions
        // line up with list indexes.
        HospitalTypeEntiy item = new HospitalTypeEntiy();
        item.id = "0";
        item.title = "全部";
        item.isSelect = true;
        qzKewywordItem.add(0, item);
        adapter.upDataChanged(qzKewywordItem);
        int imgHorizontal = 5;
        int size = qzKewywordItem.size();
        // Each column is screenWidth/7 + 80 px, and the grid width is size × (width + 5). For
        // example, a 1080 px screen with 4 types plus "全部" gives width 154 + 80 = 234 and
        // gridWidth 5×234 + 5×5 = 1195. With one column per tag, all tags sit in a single row.
        int width = GlobalParams.screenWidth / 7 + 80;
        int gridWidth = (width) * size + size * imgHorizontal;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(params); // GridView的布局
        gridView.setColumnWidth(width);// 列表项宽
        gridView.setHorizontalSpacing(imgHorizontal); // 列表项水平间距
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(size); // 列数量

        gridView.setOnItemClickListener(keyWordItemListener(qzKewywordItem));
        // The header was only just made VISIBLE. Its height is read 200 ms later and used as the
        // list's top margin, so the list starts below the header.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setMarginTop(mLayout.getHeight());
            }
        }, 200);

    }

    /**
     * The listener captures the same list as listTypeDate, so one position indexes both.
     */
    private AdapterView.OnItemClickListener keyWordItemListener(final List<HospitalTypeEntiy> qzKewywordItem) {
        AdapterView.OnItemClickListener mItemListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                for (int i = 0; i < qzKewywordItem.size(); i++) {
                    if (qzKewywordItem.get(i).isSelect == true) {
                        qzKewywordItem.get(i).isSelect = false;
                        break;
                    }
                }

                if (listTypeDate != null) {
                    typeId = listTypeDate.get(position).id;
                    String aName = listTypeDate.get(position).title;
                }
                qzKewywordItem.get(position).isSelect = true;
                adapter.upDataChanged(qzKewywordItem);
                // Reloads with the new typeId. The areaId is kept as it is.
                initParameters();

            }
        };
        return mItemListener;
    }

    /**
     * Resets paging to cursor "0", empties the rows and scrolls to the top. autoRefresh then leads
     * to onRefresh, which sets isRefresh and sends the new filters.
     */
    private void initParameters() {
        cursorID = "0";
        listView.stopLoadMore();
        searchHospitalListAdapter.clearAllData();
        listView.setSelection(0);
        listView.setPullFooterViewVisibile(true);
        listView.autoRefresh();
    }

    private List<HospitalAreaEntity> hospitalArea = null;

    private void initListener() {
        // Forwards touches that BaseActivity dispatches. The handler returns false in every path.
        myOnTouchListener = new BaseActivity.MyOnTouchListener() {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                return dispathTouchEvent(event);
            }
        };
        BaseActivity.registerMyOnTouchListener(myOnTouchListener);
    }

    private BaseActivity.MyOnTouchListener myOnTouchListener;
    /**
     * Kept as fields because onAnimationEnd reads isDown to learn which slide has just finished.
     * No new moves are processed until then, so the value stays put.
     */
    private boolean isDown = false;
    private boolean isUp = false;
    private View mSearchlayout;
    private View mLayout;

    private boolean dispathTouchEvent(MotionEvent event) {
        if (!mIsAnim) {
            int action = event.getAction();
            float x = event.getX();
            float y = event.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    lastX = x;
                    lastY = y;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // A move counts as a swipe when it shifts less than 100 px sideways and more
                    // than 8 px vertically since the last event. slideUp is true when y grows,
                    // meaning the finger moves down.
                    float dy = Math.abs(y - lastY);
                    float dx = Math.abs(x - lastX);
                    boolean slideUp = y > lastY ? true : false;
                    lastX = x;
                    lastY = y;
                    // Example: y goes from 500 to 490 with dx of 3. Then dy is 10, slideUp is
                    // false and the header is shown, so isUp is true and the header hides.
                    isUp = dx < 100 && dy > 8 && !mIsTitleHide && !slideUp;
                    isDown = dx < 100 && dy > 8 && mIsTitleHide && slideUp;
                    if (isUp) {
                        hitSearchView();
                    } else if (isDown) {
                        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mLayout, "translationY", -mSearchlayout.getHeight(), 0);
                        objectAnimator1.setDuration(200);
                        objectAnimator1.setInterpolator(new AccelerateDecelerateInterpolator());
                        objectAnimator1.start();
                        objectAnimator1.addListener(this);
                    } else {
                        // Neither case applies, so the code leaves before toggling and the state
                        // stays unchanged.
                        break;
                    }
                    // The header flag flips and further swipes are ignored until onAnimationEnd
                    // clears mIsAnim.
                    mIsTitleHide = !mIsTitleHide;
                    mIsAnim = true;
                    break;
                }
            }
        }
        return false;
    }

    private void hitSearchView() {
        // Slides the header up by the search bar's height. The list margin shrinks at once to the
        // part of the header still visible. The full margin is only restored when a show animation
        // ends.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mLayout, "translationY", 0, -mSearchlayout.getHeight());
        objectAnimator1.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator1.setDuration(200);
        objectAnimator1.start();
        objectAnimator1.addListener(this);
        setMarginTop(mLayout.getHeight() - mSearchlayout.getHeight());
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // After a show slide, the margin returns to the full header height once the header is
        // fully back in place.
        if (isDown) {
            setMarginTop(mLayout.getHeight());
        }
        mIsAnim = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    public void setMarginTop(int top) {
        // Each call replaces the list's params with new full-size RelativeLayout params, so the
        // list's parent must be a RelativeLayout for the margin to apply.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        layoutParam.setMargins(0, top, 0, 0);
        listView.setLayoutParams(layoutParam);
        listView.invalidate();
    }
}
