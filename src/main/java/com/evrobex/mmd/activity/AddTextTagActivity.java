/*
 * Lets the user place, drag and delete text tags on a picture passed in as bytes, then packs the
 * picture and tags into a shared post object for the next screen. Tapping the preview records a
 * point, and choosing typed text or a history entry from the list builds a TagInfo that
 * editTagInfo positions and addTagInfo turns into a TagView on the preview layout. Touch handling
 * on each tag moves it while the finger moves and updates its relative position when the finger
 * lifts. tagInfoList and tagViews grow and shrink together, and getPostTageEntity turns
 * tagInfoList into TagTxtPost entries when the user goes on.
 */
package com.evrobex.mmd.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.AddTagAdapter;
import com.evrobex.mmd.base.BaseActivity;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.zrcListview.SimpleFooter;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.model.post.StickerPost;
import com.evrobex.mmd.model.post.TagPost;
import com.evrobex.mmd.model.post.TagTxtPost;
import com.evrobex.mmd.tagview.Constant;
import com.evrobex.mmd.tagview.NormalUtils;
import com.evrobex.mmd.tagview.TagInfo;
import com.evrobex.mmd.tagview.TagView;
import com.evrobex.mmd.tagview.TagViewLeft;
import com.evrobex.mmd.tagview.TagViewRight;
import com.evrobex.mmd.util.PersistTool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Also acts as the TagView listener, so a tag reports its clicks back here and the delete prompt
 * opens.
 */
public class AddTextTagActivity extends BaseActivity implements TagView.TagViewListener {

    Bitmap bitmap = null;
    /**
     * Set to the latest created instance in onCreate and kept in a static field.
     */
    public static AddTextTagActivity instence;
    private float scale;
    private int screenwid;
    private ImageView mImageView;
    private ImageView mTagNormal;
    private ImageView mTagGeo;
    private ImageView mTagUser;
    /**
     * Reset to false by showTagLinearLayout each time it hides the tag-type row.
     */
    private Boolean isTagLayShow = false;
    private final static int TEXTSIZE = 12;
    private LinearLayout mTagLinearLayout;
    /**
     * The last lifted point on the preview, in view pixels. Both zero means no point has been
     * chosen, and onItemClick then centres the tag.
     */
    private float mPointX = 0;
    private float mPointY = 0;
    private RelativeLayout mImageRootLayout;
    /**
     * Kept in step with tagInfoList: addTagInfo appends to both, and deleteTagtx removes from
     * both.
     */
    private List<TagView> tagViews = new ArrayList<TagView>();
    private List<TagInfo> tagInfoList = new ArrayList<TagInfo>();
    /**
     * Cached once per process by getStatusBarHeight. Zero means it has not been read yet.
     */
    private static int statusBarHeight; // 状态栏高度
    private LinearLayout addTagLy;
    private ZrcListView listView;
    private AddTagAdapter addTagAdapter;
    private EditText inputTagEdtx;
    private TextView addTagContent;
    private TextView rightBtn2;
    /**
     * Copied into postTagEntity.sticker by getPostTageEntity.
     */
    public StickerPost stickerEntity;
    /**
     * Recreated in each onCreate, so a new screen starts with an empty post.
     */
    public static TagPost postTagEntity;
    String imgBase64 = "";

    /**
     * Tag history, newest first. Index i is shown at list position i + 1 because the header view
     * takes position 0.
     */
    List<String> tagHistoryContentList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Constant.scale and Constant.displayWidth must be set before any tag is sized or placed,
        // because getDirection, editTagInfo and the drag bounds all read them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text_tag_view);
        instence = this;
        Constant.scale = getResources().getDisplayMetrics().density;
        Constant.displayWidth = GlobalParams.screenWidth;
        postTagEntity = new TagPost();
        // Loaded before initListView so the adapter is built on the stored history.
        tagHistoryContentList = PersistTool.getTagListDate();
        initView();
        initListView();

    }

    private void initView() {
        View headerView = GlobalParams.getView(this, R.layout.header_addtext_tag_view);
        setHeaderViewValue(headerView);// 设置顶部布局
        ((TextView) findViewById(R.id.title_name)).setText(getString(R.string.add_text_tag_title));
        ImageView leftBtn = (ImageView) findViewById(R.id.top_left_btn);
        listView = (ZrcListView) findViewById(R.id.tag_zrcListView);
        // The header holds addTagContent, which mirrors the typed text, so list position 0 is the
        // typed tag and history entries start at 1.
        listView.addHeaderView(headerView);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.menu_return_icon);
        leftBtn.setOnClickListener(onClick);

        rightBtn2 = (TextView) findViewById(R.id.top_right_btn2);
        rightBtn2.setVisibility(View.VISIBLE);
        rightBtn2.setText(getString(R.string.next));
        rightBtn2.setOnClickListener(onClick);

        mImageView = (ImageView) findViewById(R.id.tag_preview);
        findViewById(R.id.txt_tag).setOnClickListener(onClick);// 输入标签

        addTagLy = (LinearLayout) findViewById(R.id.add_tag_ly);
        findViewById(R.id.clear_tag_btn).setOnClickListener(onClick);// 清除内容
        findViewById(R.id.cancel_tag_btn).setOnClickListener(onClick);// 取消标签编辑框
        inputTagEdtx = (EditText) findViewById(R.id.input_tag_edtx);
        inputTagEdtx.addTextChangedListener(inputTextWatcherChangeListener);// 监听输入内容

        mImageRootLayout = (RelativeLayout) findViewById(R.id.tag_preview_ly);
        mTagLinearLayout = (LinearLayout) findViewById(R.id.at_tag_layout);
        SystemUtils.setDynamicViewParams(AddTextTagActivity.this, mImageRootLayout);// 根据屏幕宽度设置整体预览图宽度

        Intent in = getIntent();
        if (in != null) {

            // Reads the image bytes under the "bitmap" key. The same bytes are passed on to
            // ShearStickerImgActivity.
            byte[] bis = in.getByteArrayExtra("bitmap");
            bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);

            if (bitmap != null) {
                mImageView.setImageBitmap(bitmap);
            }

            // Encodes at quality 100, and getPostTageEntity later puts this string into the post's
            // images.
            imgBase64 = ToolFor9Ge.getBase64FromBitmap(bitmap, 100);
        }

        mTagNormal = (ImageView) findViewById(R.id.at_tag_image1);
        mTagGeo = (ImageView) findViewById(R.id.at_tag_image2);
        mTagUser = (ImageView) findViewById(R.id.at_tag_image3);
        mTagNormal.setOnClickListener(onClick);
        mTagGeo.setOnClickListener(onClick);
        mTagUser.setOnClickListener(onClick);

        // Returns true for every action so that the ACTION_UP event still reaches this listener.
        // Only the lift point is stored.
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        mPointX = event.getX();
                        mPointY = event.getY();
                        showTagLinearLayout(mPointX, mPointY);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

    }

    private void setHeaderViewValue(View headerView) {
        addTagContent = (TextView) headerView.findViewById(R.id.add_tag_content);// 标签内容
    }

    /**
     * 初始化历史标签listview
     */
    private void initListView() {
        // History is loaded all at once, so the load-more callback has nothing to do.
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        listView.setFootable(footer);
        listView.setItemAnimForTopIn(R.anim.topitem_in);
        listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

            @Override
            public void onStart() {

            }
        });
        addTagAdapter = new AddTagAdapter(AddTextTagActivity.this, tagHistoryContentList);
        listView.setOnItemClickListener(listItemListener);
        listView.setAdapter(addTagAdapter);
    }

    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_tag: // 文字标签
                    // Refreshes the list so that tags added since the last opening, which
                    // editTagInfo puts at the front, are shown.
                    addTagAdapter.updateListChange(tagHistoryContentList); // 更新标签列表
                    // The Next button is hidden while the tag panel is open and shown again
                    // whenever the panel closes.
                    rightBtn2.setVisibility(View.GONE);
                    addTagLy.setVisibility(View.VISIBLE);
                    break;

                case R.id.clear_tag_btn:
                    inputTagEdtx.setText("");
                    addTagContent.setText("");
                    break;

                case R.id.cancel_tag_btn: // 返回预览
                    addTagLy.setVisibility(View.GONE);
                    rightBtn2.setVisibility(View.VISIBLE);
                    break;
                case R.id.top_left_btn:
                    backPress();
                    break;
                case R.id.top_right_btn2:
                    Intent intent = new Intent();
                    intent.setClass(AddTextTagActivity.this, ShearStickerImgActivity.class);
                    // Passes the original bytes on, not the re-encoded Base64.
                    intent.putExtra("bitmap", getIntent().getByteArrayExtra("bitmap"));
                    startActivity(intent);
                    // Fills postTagEntity after startActivity is called. The new activity is
                    // created only after this click handler returns on the main thread.
                    getPostTageEntity(); // 构造发帖标签对象
                    break;
                default:
                    break;
            }

        }
    };

    private ZrcListView.OnItemClickListener listItemListener = new ZrcListView.OnItemClickListener() {

        @Override
        public void onItemClick(ZrcListView parent, View view, int position, long id) {
            // With no tapped point, both coordinates become half of displayWidth. For example, a
            // width of 1080 places the anchor at (540, 540).
            if (mPointX == 0 && mPointY == 0) { // 不选择图片位置显示中央
                mPointX = Constant.displayWidth / 2;
                mPointY = Constant.displayWidth / 2;
            }
            // Position 0 is the header row. An empty typed text shows an alert, and the panel
            // stays open.
            if (position == 0) {
                String inputTagContent = addTagContent.getText().toString(); // 输入的标签内容
                if (!TextUtils.isEmpty(inputTagContent)) {
                    editTagInfo(inputTagContent);
                    addTagLy.setVisibility(View.GONE);
                    rightBtn2.setVisibility(View.VISIBLE);
                    inputTagEdtx.setText("");
                    addTagContent.setText("");
                } else {
                    UiUtils.showCrouton(AddTextTagActivity.this,getString(R.string.tag_content_is_null), Style.ALERT);
                }
            } else {
                // Subtracts one to skip the header row. History position 3, for example, reads
                // list index 2.
                editTagInfo(tagHistoryContentList.get(position - 1));// 新增标签到图片上
                addTagLy.setVisibility(View.GONE);
                rightBtn2.setVisibility(View.VISIBLE);
                inputTagEdtx.setText("");
                addTagContent.setText("");
            }
        }
    };

    private TextWatcher inputTextWatcherChangeListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            // Mirrors every edit into the header row, which position 0 of the list reads.
            addTagContent.setText(arg0.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {

        }
    };

    /**
     * Drag state shared by the touch listeners of all tags. The screen values have the status bar
     * height subtracted so they line up with the layout.
     */
    private float xInView;
    private float yInView;
    private float xInScreen;
    private float yInScreen;
    private float xDownInScreen;
    private float yDownInScreen;

    /**
     * Fills the static postTagEntity that later screens read. images is replaced, so going back
     * and forward keeps one Base64 entry. Tag ids are list indexes, so after a deletion they
     * are numbered 0..n-1 again.
     */
    private void getPostTageEntity() {

        // Any exception is only printed, so the post may be left partly filled.
        try {

            postTagEntity.token = PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(), "");
            postTagEntity.type = 0;
            postTagEntity.images = new ArrayList<String>();
            postTagEntity.images.add(imgBase64); // 图片Base64数据
            List<TagTxtPost> tagList = new ArrayList<TagTxtPost>();
            for (int i = 0; i < tagInfoList.size(); i++) {
                TagTxtPost tagEn = new TagTxtPost();
                tagEn.id = i;
                tagEn.content = tagInfoList.get(i).bname;
                // pic_x and pic_y are fractions of displayWidth, not pixels. A tag at x = 540 on a
                // width of 1080 is sent as 0.5.
                tagEn.offset_x = (float) tagInfoList.get(i).pic_x;
                tagEn.offset_y = (float) tagInfoList.get(i).pic_y;
                tagList.add(tagEn);
            }
            postTagEntity.sticker = stickerEntity;
            postTagEntity.tags = tagList;
            // The title comes from a static field of another screen, and circle_id defaults to 0
            // when the intent has none.
            postTagEntity.title = StickersPicPreviewActivity.stickerTitle;
            postTagEntity.circle_id = getIntent().getIntExtra("circle_id", 0); // 圈子ID
            postTagEntity.des = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        backPress();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Closes this screen on return whenever that static flag of the details screen is set.
        if (QZDetailsActivity.isUpdate) {
            finish();
        }
    }

    private void backPress() {
        // Back first closes an open tag panel and clears its text. Only a second back finishes the
        // screen.
        if (addTagLy.getVisibility() == View.VISIBLE) {
            addTagLy.setVisibility(View.GONE);
            rightBtn2.setVisibility(View.VISIBLE);
            inputTagEdtx.setText("");
            addTagContent.setText("");
        } else {
            finish();
        }
    }

    public Bitmap getLayoutBitmap(View view) {
        view.invalidate();
        view.setDrawingCacheEnabled(true);
        // Measures with UNSPECIFIED so the view takes its own preferred size, then lays it out at
        // the origin before building the cache.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // The bitmap comes from the view's drawing cache and is not a separate copy made here.
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    private void editTagInfo(String tagTx) {

        // Hides the tag-type row and re-enables existing tags before the new one is added.
        showTagLinearLayout(0, 0);
        TagInfo tagInfo = new TagInfo();

        // A tag not yet in the history is kept there for the next time.
        if (!tagHistoryContentList.contains(tagTx)) {
            PersistTool.saveTagListDate(tagTx);
            tagHistoryContentList.add(0, tagTx);
        }
        // The direction must be chosen before the margins, because Left tags are placed by their
        // left margin and Right tags by their right margin.
        tagInfo.bid = 2;
        tagInfo.bname = tagTx;
        tagInfo.direct = getDirection(tagInfo.bname);
        // Both axes are divided by displayWidth, so vertical positions are also fractions of the
        // width.
        tagInfo.pic_x = mPointX / Constant.displayWidth;
        tagInfo.pic_y = mPointY / Constant.displayWidth;
        tagInfo.type = getRandomType();

        switch (tagInfo.direct) {
            case Left:
                // Moves the view up and left by 15 dp (scale is the display density), so the
                // anchor sits on the tapped point. With scale 3 and a tap at (200, 300), the
                // margins are (155, 255).
                tagInfo.leftMargin = (int) (mPointX - 15 * Constant.scale);
                tagInfo.topMargin = (int) (mPointY - 15 * Constant.scale);
                tagInfo.rightMargin = 0;
                tagInfo.bottomMargin = 0;
                break;

            case Right:
                tagInfo.leftMargin = 0;
                tagInfo.topMargin = (int) (mPointY - 15 * Constant.scale);
                // Measured from the right edge. With width 1080, x = 800 and scale 3, the right
                // margin is 1080 - 800 - 45 = 235.
                tagInfo.rightMargin = Constant.displayWidth - (int) mPointX - (int) (15 * Constant.scale);
                tagInfo.bottomMargin = 0;
                break;

            default:
                break;
        }

        addTagInfo(tagInfo);
    }

    private void addTagInfo(final TagInfo tagInfo) {
        try {
            TagView tagView = null;
            // Only Left and Right directions are created here. getDirection returns one of the
            // two.
            switch (tagInfo.direct) {
                case Left:
                    tagView = new TagViewLeft(this, null);
                    break;

                case Right:
                    tagView = new TagViewRight(this, null);
                    break;
                default:
                    break;
            }

            tagView.setData(tagInfo);
            tagView.setTagViewListener(this);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(tagInfo.leftMargin, tagInfo.topMargin, tagInfo.rightMargin, tagInfo.bottomMargin);
            mImageRootLayout.addView(tagView, params);

            // One listener per tag, but it writes the shared drag fields, so only one drag at a
            // time is tracked.
            tagView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean isPerform = false;
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            xInView = event.getX();
                            yInView = event.getY();
                            xDownInScreen = event.getRawX();
                            // Every screen Y value subtracts the status bar height, which keeps
                            // DOWN, MOVE and UP in the same coordinates.
                            yDownInScreen = event.getRawY() - getStatusBarHeight();
                            xInScreen = event.getRawX();
                            yInScreen = event.getRawY() - getStatusBarHeight();
                            x1 = event.getRawX();
                            y1 = event.getRawY() - getStatusBarHeight();
                            break;
                        case MotionEvent.ACTION_UP:

                            switch (tagInfo.direct) {
                                case Left:
                                    // Adds the 15 dp offset back to the view's edge, reversing
                                    // editTagInfo, so pic_x and pic_y point at the anchor again.
                                    tagInfo.pic_x = (v.getLeft() + Constant.scale * 15) / Constant.displayWidth;
                                    tagInfo.pic_y = (v.getTop() + Constant.scale * 15) / Constant.displayWidth;
                                    break;

                                case Right:
                                    tagInfo.pic_x = (v.getRight() - Constant.scale * 15) / Constant.displayWidth;
                                    tagInfo.pic_y = (v.getTop() + Constant.scale * 15) / Constant.displayWidth;
                                    break;
                                default:
                                    break;
                            }
                            // A lift within 5 pixels of the press on both axes counts as a tap and
                            // returns false, so the view's own touch handling sees it. A larger
                            // move returns true and consumes the up event.
                            if ((Math.abs(x1 - xInScreen) < 5) && (Math.abs(y1 - yInScreen) < 5)) {
                                isPerform = false;
                            } else {
                                isPerform = true;
                            }

                            break;
                        case MotionEvent.ACTION_MOVE:
                            xInScreen = event.getRawX();
                            yInScreen = event.getRawY() - getStatusBarHeight();
                            // Clamps the finger's Y so the view's top stays between 0 and
                            // displayWidth minus its height. yInView is where the finger grabbed
                            // the view.
                            if (yInScreen - yInView < 0) {
                                yInScreen = yInView;
                            } else if (yInScreen + v.getHeight() - yInView > Constant.displayWidth) {
                                yInScreen = Constant.displayWidth - v.getHeight() + yInView;
                            }
                            updateTagViewPosition(v, tagInfo);
                            // The move point becomes the new base, so each MOVE applies only the
                            // distance since the previous event.
                            xDownInScreen = xInScreen;
                            yDownInScreen = yInScreen;
                            break;
                        default:
                            break;
                    }
                    return isPerform;
                }
            });

            tagInfoList.add(tagInfo);
            tagViews.add(tagView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private float x1;
    private float y1;

    private void updateTagViewPosition(View v, TagInfo tagInfo) {
        try {
            // These are step distances, not totals, because ACTION_MOVE resets the down values
            // after each call.
            float xMove = xInScreen - xDownInScreen;
            float yMove = yInScreen - yDownInScreen;

            // The width comes from the text, not the laid-out view. For text 200 px wide at scale
            // 3 it is 200 + 138 = 338, so a left margin is clamped to at most 1080 - 338 = 742 on
            // a width of 1080.
            int viewWidth = (int) getTagViewWidth(tagInfo.bname);

            switch (tagInfo.direct) {
                case Left:
                    tagInfo.leftMargin = (int) (tagInfo.leftMargin + xMove);
                    tagInfo.topMargin = (int) (tagInfo.topMargin + yMove);

                    if (tagInfo.leftMargin < 0) {
                        tagInfo.leftMargin = 0;
                    } else if (tagInfo.leftMargin + viewWidth > Constant.displayWidth) {
                        tagInfo.leftMargin = Constant.displayWidth - viewWidth;
                    }

                    break;

                case Right:

                    tagInfo.topMargin = (int) (tagInfo.topMargin + yMove);
                    // Moving right makes xMove positive, which must shrink the right margin.
                    tagInfo.rightMargin = (int) (tagInfo.rightMargin - xMove);

                    if (tagInfo.rightMargin < 0) {
                        tagInfo.rightMargin = 0;
                    } else if (tagInfo.rightMargin + viewWidth > Constant.displayWidth) {
                        tagInfo.rightMargin = Constant.displayWidth - viewWidth;
                    }

                    break;
                default:
                    break;
            }

            // The vertical bound also uses displayWidth, so the preview is treated as square for
            // dragging.
            if (tagInfo.topMargin < 0) {
                tagInfo.topMargin = 0;
            } else if (tagInfo.topMargin + v.getHeight() > Constant.displayWidth) {
                tagInfo.topMargin = Constant.displayWidth - v.getHeight();
            }

            // New params are built each step from all four stored margins.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(tagInfo.leftMargin, tagInfo.topMargin, tagInfo.rightMargin, tagInfo.bottomMargin);
            v.setLayoutParams(params);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onTagViewClicked(View view, TagInfo tagInfo) {
        showDelTagAlert(view, tagInfo);
    }

    private void deleteTagtx(View view, TagInfo tagInfo) {
        // Removes the view from the layout and both lists. Tag ids are renumbered when the post is
        // built.
        mImageRootLayout.removeView(view);
        tagViews.remove(view);
        tagInfoList.remove(tagInfo);
    }

    /**
     * 动态计算标签view的宽度
     * 
     * @param str
     * @return
     */
    private float getTagViewWidth(String str) {
        // Text width at 12 dp plus 46 dp of padding and icon space. getDirection uses a smaller 32
        // dp allowance.
        float viewWidth = NormalUtils.GetTextWidth(str, TEXTSIZE * Constant.scale);
        return viewWidth + 46 * Constant.scale;
    }

    /**
     * 动态获取标签的高度
     * 
     * @param str
     * @return
     */
    private float getTagViewHeight(String str) {
        // A fixed 30 dp whatever the text is. Scale 3 gives 90 px.
        float viewHeight = 30 * Constant.scale;
        return viewHeight;
    }

    /**
     * 根据标签显示长度计算标签方向
     * 
     * @return
     */
    private TagInfo.Direction getDirection(String str) {
        // If the tag would run past the width when drawn rightward from the point, it is flipped
        // to Right, which extends leftward. With width 1080, scale 3 and text 200 px wide,
        // showSize is 296, so a tap at x = 800 gives 1096 and chooses Right.
        float showSize = NormalUtils.GetTextWidth(str, TEXTSIZE * Constant.scale);
        showSize = showSize + 32 * Constant.scale; // 显示长度

        if (mPointX + showSize > Constant.displayWidth) {
            // 向左偏移
            return TagInfo.Direction.Right;
        } else {
            return TagInfo.Direction.Left;
        }
    }

    private TagInfo.Type getRandomType() {
        TagInfo.Type t_type;
        Random random = new Random();
        // Values 0, 1 and 2 map to the first three types, and any higher value maps to
        // OfficalPoint.
        int ran = random.nextInt(TagInfo.Type.size());
        if (0 == ran) {
            t_type = TagInfo.Type.Undefined;
        } else if (1 == ran) {
            t_type = TagInfo.Type.Exists;
        } else if (2 == ran) {
            t_type = TagInfo.Type.CustomPoint;
        } else {
            t_type = TagInfo.Type.OfficalPoint;
        }
        return t_type;
    }

    private void showTagLinearLayout(float pointX, float pointY) {
        try {
            // Resets the preview image, hides the tag-type row and re-enables all tags.
            mImageView.setImageBitmap(bitmap);
            mTagLinearLayout.setVisibility(View.GONE);
            isTagLayShow = false;
            setTagViewEnable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置所有标签是否可用
     * 
     * @param enabled
     */
    private void setTagViewEnable(Boolean enabled) {
        // Uses tagViews, so only tags still on the preview are changed.
        for (TagView imgView : tagViews) {
            imgView.setEnabled(enabled);
        }
    }

    /**
     * 获取状态栏高度
     * 
     * @return
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                // Reads the platform's internal status_bar_height dimen through reflection. On
                // failure the cache stays 0, and the lookup is tried again on the next call.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * 删除标签提示框
     */
    public void showDelTagAlert(final View view, final TagInfo tagInfo) {
        final Dialog mDialog = new Dialog(this, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_delete_tag_layout, null);
        // The large minimum width makes the sheet stretch across the dialog's width.
        layout.setMinimumWidth(10000);
        layout.findViewById(R.id.textView_button_unregister).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) { // 删除标签
                // Deletes the view and its TagInfo passed to onTagViewClicked, then closes the
                // dialog.
                deleteTagtx(view,tagInfo);
                mDialog.dismiss();

            }
        });
        layout.findViewById(R.id.textView_button_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {// 取消删除
                mDialog.dismiss();
            }
        });
        Window w = mDialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        // Anchors the dialog to the bottom of the window. Tapping outside it cancels without
        // deleting.
        lp.gravity = Gravity.BOTTOM;
        mDialog.onWindowAttributesChanged(lp);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setContentView(layout);
        mDialog.show();
    }

}
