/*
 * Robolectric tests for the encyclopedia list and entry screens against a StubServer seeded with
 * entries, votes and deals and restarted for each test. Helpers open an entry by id, drag lists
 * until a text appears, find a vote's section from its title, and read the custom toast's text.
 * Tests act through taps and typing, then check both what the screen shows and what the server
 * recorded: comments, voters, apply phones and request parameters. Logged-in tests call
 * TestSupport.login first; the guest test skips it to check the redirect to the login screen.
 */
package com.evrobex.mmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrobex.mmd.activity.BaikeZzsDetailsActivity;
import com.evrobex.mmd.activity.BaikeZzsGroupActivity;
import com.evrobex.mmd.activity.TehuiDetailsActivity;
import com.evrobex.mmd.activity.UserLoginActivity;
import com.evrobex.mmd.info.ShareContentInfo;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.server.Baike;
import com.evrobex.mmd.server.Comment;
import com.evrobex.mmd.server.Seed;
import com.evrobex.mmd.server.StubServer;
import com.evrobex.mmd.server.StubState;
import com.evrobex.mmd.server.User;
import com.evrobex.mmd.server.Vote;
import com.evrobex.mmd.share.ShareActivity;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Encyclopedia: the list, an entry with its reading, comments, votes, sign-ups and sharing. */
@RunWith(RobolectricTestRunner.class)
public class BaikeTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		// Same teardown as the account tests: queued croutons are cleared, then the server is
		// stopped.
		Crouton.cancelAllCroutons();
		server.stop();
	}

	/** The entry screen as banners and notices open it (the id under "baike"), loaded. */
	private BaikeZzsDetailsActivity open(String baikeId) {
		Intent intent = new Intent().putExtra(BaikeZzsDetailsActivity.BAIKE_ID, baikeId);
		BaikeZzsDetailsActivity d = Robolectric.buildActivity(BaikeZzsDetailsActivity.class, intent).setup().get();
		// Waiting only for the entity is not enough; settle() also lets any replies still in
		// flight land before the test reads the screen.
		TestSupport.waitFor("the entry", () -> d.getBaikeDataEntity() != null);
		TestSupport.settle();
		return d;
	}

	private static ZrcListView list(Activity a, int id) {
		return (ZrcListView) a.findViewById(id);
	}

	/** Drags the list up until the text shows. */
	private static void scrollTo(Activity a, ZrcListView lv, String text) {
		for (int i = 0; i < 30 && !TestSupport.shows(a, text); i++) {
			// Each drag goes from near the bottom to near the top at x=160, pulling the list up;
			// after 30 drags without the text, the assert fails with the text as its message.
			TestSupport.drag(lv, 160, lv.getHeight() - 10, 160, 10);
			// The next page comes from the server in real time.
			TestSupport.settle();
		}
		assertTrue(text, TestSupport.shows(a, text));
	}

	/** The section a vote's title sits in. */
	private static View vote(Activity a, String title) {
		// Relies on the title's TextView sitting directly in the vote section, so the section's
		// buttons can be found from it.
		return (View) TestSupport.texts(a, title).get(0).getParent();
	}

	private static void click(View v) {
		v.performClick();
		TestSupport.idle();
	}

	/** The text of the latest custom toast (CustomToastManager), "" when none. */
	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Custom toasts carry their own view, so the text is read from its chapterName TextView;
		// the "" fallback keeps the equals checks in waitFor from meeting a null.
		return t == null ? "" : ((TextView) t.getView().findViewById(R.id.chapterName)).getText().toString();
	}

	private static void send(BaikeZzsDetailsActivity d, String text) {
		((EditText) d.findViewById(R.id.msg_input_editor)).setText(text);
		click(d.findViewById(R.id.msg_send_btn));
	}

	/** Waits for the screen to take the sent comment (it empties the input). */
	private static void sent(BaikeZzsDetailsActivity d) {
		// An empty editor is taken as the sign the comment went out.
		TestSupport.waitFor("the comment", () -> ((EditText) d.findViewById(R.id.msg_input_editor)).length() == 0);
	}

	@Test
	public void listLoadsMoreAndOpensAnEntryWithItsReading() {
		// Entries past the first page (of 10), so load-more has a second page to bring.
		for (int i = 4; i <= 12; i++) {
			Baike b = new Baike();
			b.id = String.valueOf(i);
			b.title = "词条" + i;
			server.state().baikes.add(b);
		}
		BaikeZzsGroupActivity group = Robolectric.buildActivity(BaikeZzsGroupActivity.class).setup().get();
		ZrcListView lv = list(group, R.id.zhangzishi_listView);
		TestSupport.waitFor("the first page", () -> TestSupport.shows(group, "双眼皮手术前后须知"));
		// The row is the grandparent of the title text; its click records the entry screen's
		// intent, which is read before scrolling starts.
		click((View) TestSupport.texts(group, "双眼皮手术前后须知").get(0).getParent().getParent());
		Intent intent = shadowOf(group).getNextStartedActivity();

		scrollTo(group, lv, "词条12");
		// The second request is the load-more page, asking from cursor 10, the size of the first
		// page.
		assertEquals("10", server.requests().get(1).str("cursor"));

		BaikeZzsDetailsActivity d = Robolectric.buildActivity(BaikeZzsDetailsActivity.class, intent).setup().get();
		TestSupport.waitFor("the votes", () -> TestSupport.shows(d, "专家面诊报名"));
		assertTrue(TestSupport.shows(d, "术后48小时内冷敷，之后热敷帮助消肿。"));
		// Opening the entry is counted on the server as a browse.
		assertEquals(1025, server.state().baike(Seed.BAIKE_FIRST).browseCount);
		click((View) TestSupport.texts(d, "隆鼻材料怎么选").get(0).getParent());
		// A related entry opens another entry screen with its id; a deal opens the deal screen.
		assertEquals("2", shadowOf(d).getNextStartedActivity().getStringExtra(BaikeZzsDetailsActivity.BAIKE_ID));
		click((View) TestSupport.texts(d, "韩式双眼皮").get(0).getParent());
		assertEquals(TehuiDetailsActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void drawnListRefreshesWithTheServersNewEntry() {
		BaikeZzsGroupActivity group = Robolectric.buildActivity(BaikeZzsGroupActivity.class).setup().get();
		ZrcListView lv = list(group, R.id.zhangzishi_listView);
		// The screen opens refreshing: drawn then, its header shows loading until the reply ends it.
		TestSupport.draw(group);
		TestSupport.waitFor("the first page", () -> TestSupport.shows(group, "双眼皮手术前后须知"));
		TestSupport.draw(group);
		Baike b = new Baike();
		b.id = "20";
		b.title = "新词条";
		// Inserted at the top so that a refresh, not a load-more, is what brings it in.
		server.state().baikes.add(0, b);
		// Advances the main looper three seconds so no delayed work from the first refresh is
		// still pending when the pull starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Dragging from the top down is the pull that starts a refresh.
		TestSupport.drag(lv, 160, 10, 160, lv.getHeight() - 10);
		TestSupport.draw(group);
		TestSupport.waitFor("the refreshed list", () -> TestSupport.shows(group, "新词条"));
	}

	@Test
	public void commentAndReplyAreListed() throws Exception {
		TestSupport.login(server, "13900000021", "pw", "小雅");
		BaikeZzsDetailsActivity d = open("3");
		send(d, "  ");
		// A blank comment is refused on the screen.
		assertTrue(TestSupport.shows(d, "评论内容不能为空！"));
		send(d, "第一条评论");
		ZrcListView lv = list(d, R.id.baike_zzs_dateail_zrcListView);
		sent(d);
		assertEquals(1, server.state().baike("3").comments.size());
		scrollTo(d, lv, "第一条评论");

		View row = TestSupport.texts(d, "第一条评论").get(0);
		// Climbs from the text to the list's direct child, the row view that getPositionForView
		// can place.
		while (row.getParent() != lv) {
			row = (View) row.getParent();
		}
		lv.performItemClick(row, lv.getPositionForView(row), 0);
		// Tapping a comment turns the next send into a reply to it, as the hint shows.
		assertEquals("回复1楼", ((EditText) d.findViewById(R.id.msg_input_editor)).getHint().toString());
		send(d, "这是回复");
		sent(d);
		// The reply is stored second and linked to the first comment.
		Comment reply = server.state().baike("3").comments.get(1);
		assertEquals("第一条评论", reply.replyTo.content);
		scrollTo(d, lv, "这是回复");
		// Listed replies show the author's name before the text.
		assertTrue(TestSupport.shows(d, "小雅："));

		// A fresh screen on the same entry must list the reply from the server, not only the local
		// copy.
		BaikeZzsDetailsActivity again = open("3");
		scrollTo(again, list(again, R.id.baike_zzs_dateail_zrcListView), "这是回复");
	}

	@Test
	public void voteIsCountedAndShownAndAVoteAgainGetsTheServersAnswer() throws Exception {
		TestSupport.login(server, "13900000022", "pw", "小雅");
		User me = server.state().userByPhone("13900000022");
		BaikeZzsDetailsActivity d = open(Seed.BAIKE_FIRST);
		// A second screen opened before the vote keeps the old vote state, so it can try to vote
		// again.
		BaikeZzsDetailsActivity stale = open(Seed.BAIKE_FIRST);
		View text = vote(d, "你更想做哪种双眼皮");
		click(text.findViewById(R.id.baike_vote_content_choice_btn));
		// Pressing vote with nothing chosen only toasts.
		assertEquals("请选择投票选项", toast());

		click(TestSupport.texts(d, "埋线双眼皮").get(0));
		click(text.findViewById(R.id.baike_vote_content_choice_btn));
		TestSupport.waitFor("the result", () -> TestSupport.shows(d, "已投票"));
		Vote v = server.state().vote(Seed.VOTE_TEXT);
		// The choice is stored as this user's id under option 12.
		assertEquals(List.of(me.id), v.option("12").voters);
		View chosen = (View) TestSupport.texts(d, "埋线双眼皮").get(0).getParent();
		// The shown count includes this vote.
		assertEquals("4", ((TextView) chosen.findViewById(R.id.baike_vote_content_result_num)).getText().toString());
		TestSupport.waitFor("the comment", () -> !server.state().baike(Seed.BAIKE_FIRST).comments.isEmpty());
		// Voting also posts a comment naming the choice.
		assertEquals("我选“埋线双眼皮”", server.state().baike(Seed.BAIKE_FIRST).comments.get(0).content);

		View old = vote(stale, "你更想做哪种双眼皮");
		click(TestSupport.texts(stale, "全切双眼皮").get(0));
		click(old.findViewById(R.id.baike_vote_content_choice_btn));
		// The stale screen's second vote is refused by the server and shown as a failure toast;
		// the other option gains no voter.
		TestSupport.waitFor("the answer", () -> "投票失败".equals(toast()));
		assertTrue(v.option("11").voters.isEmpty());
	}

	@Test
	public void multiChoiceTakesAtMostItsNumberAndAVoteNotStartedCannotBeCast() throws Exception {
		TestSupport.login(server, "13900000026", "pw", "小雅");
		BaikeZzsDetailsActivity d = open("2");
		for (String option : new String[] { "材料安全", "价格", "恢复时间" }) {
			click(TestSupport.texts(d, option).get(0));
		}
		click(vote(d, "你最关心隆鼻的哪些方面？（最多选2项）").findViewById(R.id.baike_vote_content_choice_btn));
		TestSupport.waitFor("the vote", () -> server.lastRequest("/userVote?") != null);
		// Three options were tapped, but only the first two, ids 51 and 52, were sent, matching
		// the limit of two.
		assertEquals(List.of("51", "52"), server.lastRequest("/userVote?").strings("option_ids"));
		// The topic vote shows a not-started label in place of the vote button.
		assertEquals("未开始", ((TextView) vote(d, "下期话题投票").findViewById(R.id.baike_vote_content_choice_btn)).getText());
	}

	@Test
	public void guestIsSentToLoginInsteadOfCommentingOrSigningUp() {
		BaikeZzsDetailsActivity d = open(Seed.BAIKE_FIRST);
		send(d, "评论");
		// A guest's send and sign-up each start the login screen, and after settle() neither
		// request has reached the server.
		assertEquals(UserLoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		click(vote(d, "双眼皮免费体验名额").findViewById(R.id.baike_vote_sign_up_btn));
		assertEquals(UserLoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		TestSupport.settle();
		assertNull(server.lastRequest("/baikeComment?"));
		assertNull(server.lastRequest("/userApply?"));
	}

	@Test
	public void signUpWithPhoneAndSmsCode() throws Exception {
		TestSupport.login(server, "13900000023", "pw", "小雅");
		User me = server.state().userByPhone("13900000023");
		BaikeZzsDetailsActivity d = open(Seed.BAIKE_FIRST);
		View row = vote(d, "专家面诊报名");
		click(row.findViewById(R.id.baike_vote_sign_up_btn));
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText phone = (EditText) dialog.findViewById(R.id.user_apply_view_verifi_code);
		EditText code = (EditText) dialog.findViewById(R.id.user_apply_phone_verifi_code);
		// The hint check confirms that the field named verifi_code holds the phone; the one named
		// phone_verifi_code holds the code.
		assertEquals("手机号", phone.getHint().toString());
		phone.setText("1390000");
		click(dialog.findViewById(R.id.user_apply_view_send_verifi_btn));
		assertEquals("请输入正确的手机号", toast());
		// settle() before the null check gives any request time to arrive, so the short number is
		// shown to be refused on the screen.
		TestSupport.settle();
		assertNull(server.lastRequest("/sendVerifyCode?"));

		phone.setText("13900000099");
		click(dialog.findViewById(R.id.user_apply_view_send_verifi_btn));
		TestSupport.waitFor("the code", () -> server.state().lastVerifyCode("13900000099") != null);
		// settle() lets the send reply finish before the wrong code is submitted.
		TestSupport.settle();
		code.setText("000000");
		click(dialog.findViewById(R.id.user_apply_view_finish_btn));
		TestSupport.waitFor("the answer", () -> "报名失败：验证码不正确.".equals(toast()));

		// The fields and finish button of the first dialog are used again after the second press.
		click(row.findViewById(R.id.baike_vote_sign_up_btn));
		code.setText(StubState.VERIFY_CODE);
		click(dialog.findViewById(R.id.user_apply_view_finish_btn));
		TestSupport.waitFor("the sign-up", () -> TestSupport.shows(d, "已报名"));
		Vote v = server.state().vote(Seed.VOTE_SIGN_UP_PHONE);
		// The phone is stored per user id, and the remaining places drop to 0.
		assertEquals("13900000099", v.applyPhones.get(me.id));
		assertTrue(TestSupport.shows(d, "剩余名额：0"));
		TestSupport.waitFor("the comment", () -> !server.state().baike(Seed.BAIKE_FIRST).comments.isEmpty());
		// Signing up also posts a comment naming the activity.
		assertEquals("我参加了“专家面诊报名”活动！", server.state().baike(Seed.BAIKE_FIRST).comments.get(0).content);
	}

	@Test
	public void signUpWhenTheLastPlaceIsGoneShowsTheQuotaMessage() throws Exception {
		TestSupport.login(server, "13900000024", "pw", "小雅");
		BaikeZzsDetailsActivity d = open(Seed.BAIKE_FIRST);
		// Another user fills the last place after the screen has loaded, so the screen still
		// offers sign-up and only the server's reply shows the quota is gone.
		server.state().vote(Seed.VOTE_SIGN_UP_PHONE).voters.add(server.state().addUser("13900000025", "pw", "阿丽").id);
		click(vote(d, "专家面诊报名").findViewById(R.id.baike_vote_sign_up_btn));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.user_apply_view_verifi_code)).setText("13900000024");
		click(dialog.findViewById(R.id.user_apply_view_send_verifi_btn));
		TestSupport.waitFor("the code", () -> server.state().lastVerifyCode("13900000024") != null);
		TestSupport.settle();
		((EditText) dialog.findViewById(R.id.user_apply_phone_verifi_code)).setText(StubState.VERIFY_CODE);
		click(dialog.findViewById(R.id.user_apply_view_finish_btn));
		TestSupport.waitFor("the answer", () -> "报名失败：报名人数已满.".equals(toast()));
		// The screen stays without the signed-up mark.
		assertFalse(TestSupport.shows(d, "已报名"));

		BaikeZzsDetailsActivity two = open("2");
		// Entry 2's seeded votes show the full and expired states on the sign-up button.
		assertEquals("名额已满", ((TextView) vote(two, "隆鼻体验名额").findViewById(R.id.baike_vote_sign_up_btn)).getText());
		assertEquals("已过期", ((TextView) vote(two, "上期体验活动报名").findViewById(R.id.baike_vote_sign_up_btn)).getText());
	}

	@Test
	public void shareButtonOpensTheSheetWithTitleAndLink() {
		BaikeZzsDetailsActivity d = open(Seed.BAIKE_FIRST);
		click(d.findViewById(R.id.top_right_img2));
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		// The second icon in the sheet starts ShareActivity; its ShareContentInfo carries the
		// entry title in brackets and a link on the share host.
		click(sheet.findViewById(R.id.textView_icon2));
		ShareContentInfo info = shadowOf(d).getNextStartedActivity().getParcelableExtra(ShareActivity.SHARE_CONTENT_INFO);
		assertTrue(info.title, info.title.contains("【双眼皮手术前后须知】"));
		assertTrue(info.actionUrl, info.actionUrl.startsWith("http://www.share-app.example/share/baike/1.html?"));
	}
}
