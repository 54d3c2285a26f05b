/*
 * Shows a rotating ticker of notices in a ViewFlipper and opens a matching screen when one is
 * tapped. The flipper is inflated and started in the constructor. setListDate stores the list and
 * shows its first entry at once. It then posts a message that, 1.5 seconds later on the view's
 * Handler, rebuilds the flipper with one TextView per notice. Each TextView's click listener keeps
 * only its index and reads the current list when tapped.
 */
package com.evrobex.mmd.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.BaikeZzsDetailsActivity;
import com.evrobex.mmd.activity.HospitalIntroducedActivity;
import com.evrobex.mmd.activity.PersonalHomePageActivity;
import com.evrobex.mmd.activity.TehuiDetailsActivity;
import com.evrobex.mmd.model.PublicNoticeEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PublicNoticeView extends LinearLayout {
	private ViewFlipper viewFlipper;

	private View scrollTitleView;
	private Context mcontext;
	private List<PublicNoticeEntity> publicNotice;

	/**
	 * Created without a Looper argument, so it runs on the thread that constructs the view;
	 * message 1 is the only one handled.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				bindNotices();
				break;
			default:
				break;
			}
		}
	};

	public PublicNoticeView(Context context) {
		super(context);
		mcontext = context;
		init();
	}

	public PublicNoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
		init();
	}

	public void bindLinearLayout() {
		scrollTitleView = LayoutInflater.from(mcontext).inflate(R.layout.public_notice_view, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		addView(scrollTitleView, params);

		viewFlipper = (ViewFlipper) scrollTitleView.findViewById(R.id.flipper_scrollTitle);
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mcontext, R.anim.public_notice_out_to));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mcontext, R.anim.abc_slide_out_top));
		// Flipping starts before any notice exists; children arrive only once setListDate is
		// called.
		viewFlipper.startFlipping();
		viewFlipper.getCurrentView();
	}

	private void init() {
		bindLinearLayout();
	}

	/**
	 * 绑定公告数据
	 */
	public void setListDate(List<PublicNoticeEntity> publicNotice) {
		this.publicNotice = publicNotice;
		// An empty list makes get(0) throw IndexOutOfBoundsException, and a null list throws
		// NullPointerException, before anything is scheduled.
		setNoticeView(0);
		startNoticeView();
	}

	public void startNoticeView() {
		Message msg = new Message();
		msg.what = 1;
		// Each call queues another rebuild, so two calls within 1500 ms rebuild twice.
		mhandler.sendMessageDelayed(msg, 1500);
	}

	private void bindNotices() {
		if (publicNotice != null && publicNotice.size() > 0) {
			// Clears the first entry added right away so it is not duplicated; an empty or null
			// list leaves the flipper as it was.
			viewFlipper.removeAllViews();
			for (int i = 0; i < publicNotice.size(); i++) {
				setNoticeView(i);
			}
		}
		return;
	}

	private void setNoticeView(int i) {
		String content = publicNotice.get(i).content;
		String name = publicNotice.get(i).user_name;
		StringBuffer str = new StringBuffer();
		String type = "";
		str.append("<font color=#ff97b9>");
		// Names over five characters are cut; for example, an eight-character name shows its first
		// five followed by '...'.
		if (name.length() > 5) {
			name = name.substring(0, 5) + "...";
		}
		str.append(name);
		str.append("</font>");
		str.append(" ");

		TextView t = new TextView(mcontext);
		t.setSingleLine();
		t.setPadding(5, 15, 5, 15);
		t.setTextColor(mcontext.getResources().getColor(R.color.common_black));
		t.setTextSize(16);
		t.setEllipsize(TextUtils.TruncateAt.END);
		// Type codes 0 to 5 choose the action label; any other code leaves it empty, so only the
		// name and content show.
		switch (publicNotice.get(i).type) {
		case 0:
			type = "预约了";
			break;
		case 1:
			type = "圈子正在热议";
			break;
		case 2:
			type = "评价了";
			break;
		case 3:
			type = "加入";
			break;
		case 4:
			type = "评论了";
			break;
		case 5:
			type = "发布了话题";
			break;
		default:
			break;
		}
		// Type 1 puts the content before the label, giving name, content, label; every other type
		// reads name, label, content.
		if (type.equals("圈子正在热议")) {
			str.append("<font color=#4bbde8>");
			str.append(content);
			str.append("</font>");
			str.append(" ");
			str.append(type);
		} else {
			str.append(type);
			str.append(" ");
			str.append("<font color=#4bbde8>");
			str.append(content);
			str.append("</font>");
		}
		// Html.fromHtml turns the font tags into colored spans.
		t.setText(Html.fromHtml(str.toString()));
		// The listener stores the index, not the entity, so a tap reads whatever list is current
		// at that moment.
		t.setOnClickListener(new NoticeTitleOnClickListener(mcontext, i));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		viewFlipper.addView(t, lp);

	}

	public void getPublicNotices() {

	}

	class NoticeTitleOnClickListener implements OnClickListener {
		private Context context;
		private int id;

		public NoticeTitleOnClickListener(Context context, int id) {
			this.context = context;
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			disPlayNoticeContent(context, id);
		}
	}

	/**
	 * 点击通知展示内容
	 * 
	 * @param context
	 */
	public void disPlayNoticeContent(Context context, int msgId) {
		// Types 1 and 3 fall to default and open nothing; each handled type first logs an
		// analytics event carrying the type and targetUrl.
		PublicNoticeEntity publicNoticeEntity = publicNotice.get(msgId);
		switch (publicNoticeEntity.type) {
		case 5:
			// 发布话题
			MobclickAgent.onEvent(context, "PublicNotice_id", "类型:" + publicNoticeEntity.type + "发布话题" + "  ID:" + publicNoticeEntity.targetUrl.trim());
			Intent intentTopic = new Intent(context, PersonalHomePageActivity.class);
			intentTopic.putExtra("userId", publicNoticeEntity.targetUrl);
			context.startActivity(intentTopic);
			break;
		case 0:
			// 团购预约
			MobclickAgent.onEvent(context, "PublicNotice_id", "类型:" + publicNoticeEntity.type + "精品" + "   ID:" + publicNoticeEntity.targetUrl.trim());
			Intent intentTalk = new Intent(context, TehuiDetailsActivity.class);
			// Type 0 needs a numeric targetUrl, since Integer.valueOf throws NumberFormatException
			// otherwise; the other types pass the string unparsed.
			intentTalk.putExtra("tehui_id", Integer.valueOf(publicNoticeEntity.targetUrl.trim()));
			context.startActivity(intentTalk);
			break;
		case 2:
			MobclickAgent.onEvent(context, "PublicNotice_id", "类型:" + publicNoticeEntity.type + "医院" + "   ID:" + publicNoticeEntity.targetUrl.trim());
			Intent intentHospital = new Intent(context, HospitalIntroducedActivity.class);
			intentHospital.putExtra("HospitalID", publicNoticeEntity.targetUrl);
			context.startActivity(intentHospital);
			break;
		case 4:
			// 热门专栏
			MobclickAgent.onEvent(context, "PublicNotice_id", "类型:" + publicNoticeEntity.type + "热门专栏" + "  ID:" + publicNoticeEntity.targetUrl.trim());
			Intent intent = new Intent(context, BaikeZzsDetailsActivity.class);
			intent.putExtra("baike", publicNoticeEntity.targetUrl);
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
