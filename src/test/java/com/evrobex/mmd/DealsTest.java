/*
 * Tests the deals tab and a deal's screen through booking, the deposit payment and my orders,
 * against a stub server with a logged-in user. Helpers form a chain: deal opens a deal's screen
 * from its project data, book taps the book button and builds the order screen it asked for, and
 * fillAndSubmit fills the form using the SMS code the server recorded. Outcomes are read from both
 * the screens and the server's order and project records, and onlyOrder expects exactly one order.
 */
package com.evrobex.mmd;

import static com.evrobex.mmd.AccountTest.click;
import static com.evrobex.mmd.AccountTest.shown;
import static com.evrobex.mmd.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrobex.mmd.activity.MyOrderActivity;
import com.evrobex.mmd.activity.OrderPlasticAcivity;
import com.evrobex.mmd.activity.TehuiDetailsActivity;
import com.evrobex.mmd.activity.UserLoginActivity;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.model.th.THProjectEntity;
import com.evrobex.mmd.server.Order;
import com.evrobex.mmd.server.Project;
import com.evrobex.mmd.server.Seed;
import com.evrobex.mmd.server.Shapes;
import com.evrobex.mmd.server.StubServer;
import com.evrobex.mmd.server.User;
import com.google.gson.Gson;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The deals tab, a deal's screen (mark, collect, book), booking, the deposit and my orders. */
@RunWith(RobolectricTestRunner.class)
public class DealsTest {

	/**
	 * One phone is used for the login, the order form and the lookup of the verify code the server
	 * sent, so these three must match.
	 */
	private static final String PHONE = "13900000030";
	private StubServer server;
	private User user;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		TestSupport.login(server, PHONE, "secret", "小美");
		user = server.state().userByPhone(PHONE);
	}

	@After
	public void tearDown() {
		Crouton.cancelAllCroutons();
		server.stop();
	}

	/** A deal's screen as a deals-list row opens it: the row's project as "data". */
	private TehuiDetailsActivity deal(int id) {
		// The project is turned into server JSON and parsed back into the list's entity type, so
		// the screen gets the same "data" extra a list row passes.
		Intent intent = new Intent().putExtra("data",
				new Gson().fromJson(Shapes.project(server.state().project(id)), THProjectEntity.class));
		TehuiDetailsActivity d = Robolectric.buildActivity(TehuiDetailsActivity.class, intent).setup().get();
		// The doctor's name appearing marks that the deal's hospital details have loaded.
		TestSupport.waitFor("the deal's hospital", () -> TestSupport.shows(d, "李医生"));
		return d;
	}

	/** Taps "book" and opens the order screen the deal's screen asked for. */
	private OrderPlasticAcivity book(TehuiDetailsActivity d) {
		click(d, R.id.th_details_order_btn);
		// peek waits without taking the intent, so the next line can still take it.
		TestSupport.waitFor("the order screen", () -> shadowOf(d).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(d).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(OrderPlasticAcivity.class, intent).setup().get();
	}

	/** Name, phone, the SMS code the server sent, submit. */
	private void fillAndSubmit(OrderPlasticAcivity o) {
		type(o, R.id.order_input_user_name, "小美");
		type(o, R.id.order_input_phone, PHONE);
		click(o, R.id.order_send_code_btn);
		// The code is only read once the server has recorded it; the settle then lets the app
		// handle the reply before typing.
		TestSupport.waitFor("the code sent", () -> server.state().lastVerifyCode(PHONE) != null);
		TestSupport.settle();
		type(o, R.id.order_input_code, server.state().lastVerifyCode(PHONE));
		click(o, R.id.price_order_btn);
	}

	private Order onlyOrder() {
		// The test fails here unless the server holds exactly one order.
		assertEquals(1, server.state().orders.size());
		return server.state().orders.get(0);
	}

	private static boolean visible(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static int image(View v) {
		// The drawable's resource id is what the tests compare to tell the ended-state image from
		// the sold-out one.
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void dealsTabLoadsMoreAndOpensADeal() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home tab's feed comes back first: HomePageFragment fails on a reply after it is replaced.
		TestSupport.settle();
		click(main, R.id.menu_th);
		ListView list = (ListView) main.findViewById(R.id.th_zrcListView);
		// Header and footer rows are counted by the adapter, so they are subtracted before
		// comparing with the number of deals.
		int extra = list.getHeaderViewsCount() + list.getFooterViewsCount();
		TestSupport.waitFor("the first page", () -> list.getAdapter().getCount() - extra == 10);
		// Six drags toward the end are meant to trigger loading the next page, which should bring
		// the total to Seed.DEAL_COUNT.
		for (int i = 0; i < 6; i++) {
			TestSupport.drag(list, 100, list.getHeight() - 10, 100, 10);
		}
		TestSupport.waitFor("the next page", () -> list.getAdapter().getCount() - extra == Seed.DEAL_COUNT);

		// Scrolls the ended deal into view, because only attached rows can be found by their text.
		list.setSelection(Seed.PROJECT_ENDED);
		TestSupport.idle();
		View ended = (View) TestSupport.texts(main, "玻尿酸丰唇已结束").get(0).getParent();
		assertEquals(R.drawable.th_state_img10, image(ended.findViewById(R.id.th_end_state_img)));
		View soldOut = (View) TestSupport.texts(main, "激光祛斑名额已满").get(0).getParent();
		assertEquals(R.drawable.th_state_img11, image(soldOut.findViewById(R.id.th_end_state_img)));

		soldOut.performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		TehuiDetailsActivity d = Robolectric.buildActivity(TehuiDetailsActivity.class, open).setup().get();
		TestSupport.waitFor("hospital and doctors", () -> TestSupport.shows(d, "李医生"));
		assertTrue(TestSupport.shows(d, "激光祛斑名额已满"));
		assertTrue(TestSupport.shows(d, server.state().hospital("1").name));
		assertEquals("名额已满", ((TextView) d.findViewById(R.id.th_details_remaining_time)).getText().toString());
		assertEquals(R.drawable.th_state_img11, image(d.findViewById(R.id.th_details_state_img)));
		// Booking a sold-out deal goes no further: no /getKey request reaches the server.
		click(d, R.id.th_details_order_btn);
		TestSupport.settle();
		assertNull(server.lastRequest("/getKey?"));
	}

	@Test
	public void markUnmarkAndCollect() throws Exception {
		TehuiDetailsActivity d = deal(7);
		Project p = server.state().project(7);
		TextView count = (TextView) d.findViewById(R.id.tehui_zhangcao_num_tx);
		// The mark count starts at 0; a tap marks and a second tap unmarks, and the server's
		// markers and the avatar grid follow each step.
		assertEquals("0", count.getText().toString());
		click(d, R.id.tehui_zhangcao_btn);
		TestSupport.waitFor("marked", () -> "1".equals(count.getText().toString()));
		assertEquals(1, p.markers.size());
		GridView grid = (GridView) d.findViewById(R.id.zhangcao_pic_url_gridview);
		assertEquals(1, grid.getAdapter().getCount());
		click(d, R.id.tehui_zhangcao_btn);
		TestSupport.waitFor("unmarked", () -> "0".equals(count.getText().toString()));
		assertTrue(p.markers.isEmpty());
		assertEquals(0, grid.getAdapter().getCount());

		click(d, R.id.top_right_img1);
		// The collect message shows at once, while the server's collector list is awaited
		// separately.
		assertTrue(shown(d, "你已收藏此贴!"));
		TestSupport.waitFor("collected", () -> p.collectors.contains(user.id));
		// The server's own collected list, fetched with the current token and cursor 0, confirms
		// deal 7 is there.
		String mine = TestSupport.post(server, "/hospital/myCollectProjects?",
				"{\"token\":\"" + LoginHelper.getInstance().getToken() + "\",\"cursor\":0}");
		assertTrue(mine.contains("\"id\":7"));
	}

	@Test
	public void bookAFreeDeal() {
		OrderPlasticAcivity o = book(deal(Seed.PROJECT_FREE));
		assertTrue(TestSupport.shows(o, "免费"));
		fillAndSubmit(o);
		TestSupport.waitFor("the success screen", () -> TestSupport.shows(o, "预约成功"));
		Order order = onlyOrder();
		assertEquals(user.id, order.userId);
		// The stored status, pay channel and deposit for a free booking are checked as the literal
		// values the server records.
		assertEquals("2", order.transactionStatus);
		assertEquals("0", order.payChannel);
		assertEquals("0", order.deposit);

		click(o, R.id.order_see_info_btn);
		Intent mine = shadowOf(o).getNextStartedActivity();
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, mine).setup().get();
		TestSupport.waitFor("my order", () -> TestSupport.shows(orders, "支付成功"));
		assertTrue(TestSupport.shows(orders, "免费皮肤检测到院即享"));
	}

	@Test
	public void payADepositWithAlipayAndAgainFromMyOrders() {
		OrderPlasticAcivity o = book(deal(Seed.PROJECT_FEATURED));
		fillAndSubmit(o);
		TestSupport.waitFor("the deposit step", () -> visible(o, R.id.order_payment_ly));
		assertTrue(TestSupport.shows(o, "¥500"));
		click(o, R.id.order_zhifubao_payment_btn);
		// Payment reports failure on screen, yet the test still waits for the server's order
		// status and pay channel to change to "1".
		TestSupport.waitFor("the payment answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.waitFor("the notice", () -> "1".equals(onlyOrder().transactionStatus));
		assertEquals("1", onlyOrder().payChannel);
		// The success layout stays hidden after the failed payment.
		assertFalse(visible(o, R.id.order_success_ly));
		click(o, R.id.order_weixin_payment_btn);
		// The WeChat button shows the low-version message as a custom toast instead of paying.
		assertEquals(o.getString(R.string.is_wxplay_version_low), ((TextView) ShadowToast.getLatestToast().getView()
				.findViewById(R.id.chapterName)).getText().toString());

		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		TestSupport.waitFor("the unpaid order", () -> TestSupport.shows(orders, "待付定金"));
		// Clears earlier toasts so the wait below only matches a toast from this second attempt.
		ShadowToast.reset();
		click(orders, R.id.wd_order_pay_money);
		TestSupport.waitFor("the pay screen", () -> shadowOf(orders).peekNextStartedActivityForResult() != null);
		IntentForResult pay = shadowOf(orders).getNextStartedActivityForResult();
		OrderPlasticAcivity again = Robolectric.buildActivity(OrderPlasticAcivity.class, pay.intent).setup().get();
		assertTrue(visible(again, R.id.order_payment_ly));
		click(again, R.id.order_zhifubao_payment_btn);
		TestSupport.waitFor("the payment answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.settle();
		// The second payment request names the same order as the first.
		assertEquals(onlyOrder().id, server.lastRequest("/pay/bespeakPayment?").str("order_id"));
		assertEquals("1", onlyOrder().transactionStatus);
		// The project's contract stays 0 after these payments.
		assertEquals(0, server.state().project(Seed.PROJECT_FEATURED).contract);
	}

	@Test
	public void bookingRefused() throws Exception {
		OrderPlasticAcivity o = book(deal(Seed.PROJECT_FEATURED));
		type(o, R.id.order_input_user_name, "小美");
		// A seven-digit phone is rejected before any verify-code request reaches the server.
		type(o, R.id.order_input_phone, "1390000");
		click(o, R.id.order_send_code_btn);
		assertTrue(shown(o, "请输入正确的手机号!"));
		assertNull(server.lastRequest("/sendVerifyCode?"));

		type(o, R.id.order_input_phone, PHONE);
		click(o, R.id.order_send_code_btn);
		TestSupport.waitFor("the code sent", () -> server.state().lastVerifyCode(PHONE) != null);
		// A second send while the first code is still pending is refused with a please-wait
		// message.
		click(o, R.id.order_send_code_btn);
		assertTrue(shown(o, "请稍候，再重发验证码!"));
		// A wrong code leaves the server with no orders.
		type(o, R.id.order_input_code, "000000");
		click(o, R.id.price_order_btn);
		assertTrue(shown(o, "验证码错误!"));
		assertTrue(server.state().orders.isEmpty());

		// After logout, book on a deal's screen starts the login screen instead of the order
		// screen.
		LoginHelper.getInstance().unRegister();
		TehuiDetailsActivity d = deal(Seed.PROJECT_FREE);
		click(d, R.id.th_details_order_btn);
		assertEquals(UserLoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}
}
