/*
 * Drives a project booking and deposit payment. The project entity and encrypted payment keys come
 * from the launching Intent. The user enters a name, contact and verification code to book, and
 * then pays the deposit through Alipay or WeChat Pay. Three layouts (info, payment, success) are
 * toggled to show the current step. Server replies are routed in requestSuccess by request id, and
 * each payment outcome is reported back to the server through orderSuccessHttp. Alipay results
 * come from a worker thread through mHandler, while WeChat results are read in onResume from the
 * static WXPlayOrderState once isWeixinPlay has been set.
 */
package com.evrobex.mmd.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.common.PlayTripleDES;
import com.evrobex.mmd.helper.LoginHelper;
import de.keyboardsurfer.android.widget.crouton.Style;
import de.greenrobot.event.EventBus;
import com.evrobex.mmd.library.shapeimageview.RoundedImageView;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.view.AbScrollView;
import com.evrobex.mmd.manager.CustomToastManager;
import com.evrobex.mmd.manager.PromptManager;
import com.evrobex.mmd.model.BaseEntity;
import com.evrobex.mmd.model.DecryptEntity;
import com.evrobex.mmd.model.OrderEntity;
import com.evrobex.mmd.model.PayConetenEntity;
import com.evrobex.mmd.model.th.THProjectEntity;
import com.evrobex.mmd.network.HttpResponseConstance;
import com.evrobex.mmd.network.RequestApi;
import com.evrobex.mmd.payment.alipay.PayResult;
import com.evrobex.mmd.payment.alipay.SignUtils;
import com.evrobex.mmd.payment.weixinpay.MD5;
import com.evrobex.mmd.payment.weixinpay.WeixinUtil;
import com.evrobex.mmd.util.PersistTool;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields shared by click handlers, network callbacks and the payment paths.
 * The order number used everywhere is orderEntity.order_id when the server returned one, otherwise
 * orderOutTradeNum.
 */
@SuppressWarnings("deprecation")
public class OrderPlasticAcivity extends BaseActivity {
	private static final String TAG = "OrderPlasticAcivity";
	/**
	 * Holds the encrypted Alipay private key (enRpk), the encrypted WeChat key (enCak) and the
	 * secretKey that PlayTripleDES.decrypt uses for both; read only at payment time.
	 */
	private DecryptEntity decryptPlay;

	/**
	 * Built once in onCreate and reused; it is shown before each request or payment and dismissed
	 * by the request callbacks, by sendPayReq or when the prepay task gets no result.
	 */
	Dialog progressDig = null;
	
	private static final int SDK_PAY_FLAG = 10;
	private static final int SDK_CHECK_FLAG = 20;
	public static final String PLAY_DECRYPT_DATA = "Play_Decrypt";
	public static final String IS_PAY = "ispay";
	public static final String DATA_ENTITY = "data";
	/**
	 * Request ids passed to requestHttpPost; requestSuccess branches on them to know which reply
	 * it is parsing.
	 */
	private static final int QEQUEST_SUBMIT_ORDER_ID = 1;
	private static final int VERIFI_CODE_ID = 2;
	private static final int QEQUEST_PAY_ORDER_ID = 3;
	
	private String titleName;
	/**
	 * Sent as code_id with the booking; replaced by the server's code_id when a verification code
	 * request returns code 0.
	 */
	private String codeId = "98";
	/**
	 * Contact text from the phone field; also sent as contact_way in every payment notice, and
	 * onResume ignores a WeChat return while it is empty.
	 */
	String phoneNum = "";
	private TextView orderBtn;
	private LinearLayout orderInfoLy;
	private LinearLayout orderPaymentLy;
	private LinearLayout orderSuccessLy;
	private EditText userName;
	private StringBuffer sb;
	/**
	 * 1 for Alipay and 2 for WeChat, sent as pay_channel; it stays 0 if no payment button has been
	 * pressed.
	 */
	private int payChannel;
	/**
	 * Static flag read and reset in onResume after returning from WeChat; true means the payment
	 * is reported as successful.
	 */
	public static boolean WXPlayOrderState = false;
	// 表单数据交付实体类存储
	private THProjectEntity thHospitalEntity;
	/**
	 * Set only when the booking reply has code 18 or 21; once non-null, its order_id is used
	 * instead of orderOutTradeNum.
	 */
	OrderEntity orderEntity = null;

	/**
	 * Decoded unified-order reply from GetPrepayIdTask; genPayReq reads prepay_id from it.
	 */
	private Map<String,String> resultunifiedorder; 
	
	/**
	 * Deposit as plain digits after "元" is stripped; "0" marks a free project, and the value is
	 * used both as the Alipay price and, times 100, as the WeChat amount.
	 */
	private String depositNum = "500";
	private InputMethodManager imm;
	
	private String orderOutTradeNum = "";
	private String userUID;
	/**
	 * Set in sendPayReq so that onResume reports the WeChat outcome once, then clears it.
	 */
	private boolean isWeixinPlay = false;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// The result is split on '&' and then on '='. For example, out_trade_no="123"
				// gives the key out_trade_no and the value "123" once the quotes are stripped.
				String[] partary = resultInfo.split("&");
				PayConetenEntity mEntity = new PayConetenEntity();

				for (int i = 0; i < partary.length; i++) {
					String[] itemp = partary[i].split("=");
					if ("partner".equals(itemp[0])) {
						mEntity.partner = itemp[1].replace("\"", "").trim();
					} else if ("seller_id".equals(itemp[0])) {
						mEntity.seller_id = itemp[1].replace("\"", "").trim();
					} else if ("out_trade_no".equals(itemp[0])) {
						mEntity.out_trade_no = itemp[1].replace("\"", "").trim();
					} else if ("subject".equals(itemp[0])) {
						mEntity.subject = itemp[1].replace("\"", "").trim();
					} else if ("body".equals(itemp[0])) {
						mEntity.body = itemp[1].replace("\"", "").trim();
					} else if ("total_fee".equals(itemp[0])) {
						mEntity.total_fee = itemp[1].replace("\"", "").trim();
					} else if ("notify_url".equals(itemp[0])) {
						mEntity.notify_url = itemp[1].replace("\"", "").trim();
					} else if ("service".equals(itemp[0])) {
						mEntity.service = itemp[1].replace("\"", "").trim();
					} else if ("payment_type".equals(itemp[0])) {
						mEntity.payment_type = itemp[1].replace("\"", "").trim();
					} else if ("_input_charset".equals(itemp[0])) {
						mEntity._input_charset = itemp[1].replace("\"", "").trim();
					} else if ("it_b_pay".equals(itemp[0])) {
						mEntity.it_b_pay = itemp[1].replace("\"", "").trim();
					} else if ("return_url".equals(itemp[0])) {
						mEntity.return_url = itemp[1].replace("\"", "").trim();
					} else if ("success".equals(itemp[0])) {
						mEntity.success = itemp[1].replace("\"", "").trim();
					} else if ("sign_type".equals(itemp[0])) {
						mEntity.sign_type = itemp[1].replace("\"", "").trim();
					} else if ("sign".equals(itemp[0])) {
						// Splitting on '=' drops the sign's trailing '=' padding, so one is added
						// back. For example, sign="abc=" splits into sign, "abc and ", and "abc
						// plus "=" gives abc= once the quotes are removed.
						mEntity.sign = (itemp[1] + "=").replace("\"", "").trim();
					}
				}
				
				// Prefers the out_trade_no echoed by Alipay and falls back to the local number; a
				// server order from orderEntity overrides both. When there is no orderEntity, the
				// chosen number is saved to orderOutTradeNum.
				String orderNum = TextUtils.isEmpty(mEntity.out_trade_no) ? orderOutTradeNum : mEntity.out_trade_no;
				
				if(orderEntity != null) {
					orderNum = orderEntity.order_id;
					if(TextUtils.isEmpty(orderNum)) {
						orderOutTradeNum = orderNum;
					}
				} else {
					orderOutTradeNum = orderNum;
				}
				
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					playSuccessResult();
					EventBus.getDefault().post("update_order");
					orderSuccessHttp(2, orderNum);
				} else {
					
					orderSuccessHttp(1, orderNum);
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(OrderPlasticAcivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						cancelPlay();
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(OrderPlasticAcivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
	private RelativeLayout orderMsgLy;
	private boolean isPayOrder = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acivity_order_plastic_view);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		progressDig = PromptManager.showProgress(OrderPlasticAcivity.this, "正在处理数据..");
		// 获取蚂蚁金服解析秘钥
		decryptPlay = (DecryptEntity) getIntent().getSerializableExtra(
				PLAY_DECRYPT_DATA);
		// 获取交付表单实体类
		thHospitalEntity = (THProjectEntity) getIntent().getSerializableExtra(DATA_ENTITY);
		isPayOrder = getIntent().getBooleanExtra(IS_PAY, false);
		handler = new Handler();
		userUID = PersistTool.getString(PreferenceSettings.SettingsField.UID.name(), "");

		// The same app id registers the API here and is later written into PayReq.appId in
		// genPayReq.
		msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		msgApi.registerApp("YOUR_WX_APP_ID");
		req = new PayReq();
		sb = new StringBuffer();
		initView();

	}
	
	/**
	 * Fills the header from thHospitalEntity, normalises the deposit and picks the starting
	 * layout.
	 */
	private void initView() {
		int screenW = GlobalParams.screenWidth;
		
		ImageView returnBt = (ImageView) findViewById(R.id.top_left_btn);
		returnBt.setVisibility(View.VISIBLE);
		returnBt.setImageResource(R.drawable.menu_return_icon);
		returnBt.setOnClickListener(onClick);
		RoundedImageView pic = (RoundedImageView) findViewById(R.id.order_picture);
		TextView title = (TextView) findViewById(R.id.order_title);
		orderMsgLy = (RelativeLayout) findViewById(R.id.order_msg_relayout);
		
		orderInfoLy = (LinearLayout) findViewById(R.id.order_info_ly);
		orderPaymentLy= (LinearLayout) findViewById(R.id.order_payment_ly);
		orderSuccessLy = (LinearLayout) findViewById(R.id.order_success_ly);
		TextView depositPrice = (TextView) findViewById(R.id.order_deposit_price_tx);
		TextView price = (TextView) findViewById(R.id.order_price_num_tx);
		orderBtn = (TextView) findViewById(R.id.price_order_btn);
		orderBtn.setOnClickListener(onClick);
		findViewById(R.id.order_send_code_btn).setOnClickListener(onClick);
		userName = (EditText) findViewById(R.id.order_input_user_name);
		imm.hideSoftInputFromWindow(userName.getWindowToken(), 0);
		AbScrollView orderScrollView = (AbScrollView) findViewById(R.id.order_scroll_view);
		SystemUtils.setCustomViewParams(pic, screenW/4, screenW/4);
		GlobalParams.loadingImg(pic, HttpResponseConstance.getUrlImg(thHospitalEntity.imageUrl, 300));
		
		// Example: deposit "500元" becomes "500" and shows "¥500". "0", an empty deposit with the
		// default kept, or a range such as "100-200" instead set depositNum to "0" and show "免费".
		if(!TextUtils.isEmpty(thHospitalEntity.deposit)) {
			depositNum = thHospitalEntity.deposit;
			if(depositNum.indexOf("元") != -1) {
				depositNum = depositNum.replace("元", "");
			}
		}
		if (!depositNum.equals("0元") && !depositNum.equals("0")
				&& depositNum.indexOf("-") == -1) {
			depositPrice.setText("¥" + depositNum);
		} else {
			depositNum = "0";
			depositPrice.setText("免费");
		}
		
		titleName = thHospitalEntity.name;
		// Every "/" in the name becomes a line break, and this changed titleName is later sent as
		// the payment subject and body.
		if(titleName.indexOf("/") != -1) {
			titleName = titleName.replace("/", "\n");
		}
		title.setText(titleName);
		price.setText("¥" + thHospitalEntity.salePrice);
		
		TextView paymentPriceTx = (TextView) findViewById(R.id.payment_price_tx);
		paymentPriceTx.setText("¥" + depositNum);
		TextView weixinPaymentBtn = (TextView) findViewById(R.id.order_weixin_payment_btn);
		weixinPaymentBtn.setOnClickListener(onClick);
		TextView zhifubaoPaymentBtn = (TextView) findViewById(R.id.order_zhifubao_payment_btn);
		zhifubaoPaymentBtn.setOnClickListener(onClick);
		TextView seeOrderInfoBtn = (TextView) findViewById(R.id.order_see_info_btn);
		seeOrderInfoBtn.setOnClickListener(onClick);
		TextView otherOrderBtn = (TextView) findViewById(R.id.order_other_project_btn);
		otherOrderBtn.setOnClickListener(onClick);
		
		// 生成一个交易订单号
		if(isPayOrder) { // 如果之前生成订单，直接在订单页面支付的
			// An existing order skips the booking form: its order id is reused and the payment
			// layout is shown right away.
			orderOutTradeNum = thHospitalEntity.orderMap.order_id;
			orderInfoLy.setVisibility(View.GONE);
			orderSuccessLy.setVisibility(View.GONE);
			orderPaymentLy.setVisibility(View.VISIBLE);
		} else {
			// phoneNum is still empty at this point, so the generated number depends only on the
			// uid and the project id.
			orderOutTradeNum = SignUtils.getOutTradeNo(userUID, String.valueOf(thHospitalEntity.id), phoneNum);
		}
		
	}

	@SuppressLint({ "HandlerLeak", "NewApi" })
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 输入手机并提交报名
			case R.id.price_order_btn:
				EditText et = (EditText) findViewById(R.id.order_input_phone);
				phoneNum = et.getText().toString();
				String uname = userName.getText().toString();
				
				// The name is checked before the contact; the contact only has to be non-empty,
				// since it may be a WeChat id rather than a phone number.
				if(TextUtils.isEmpty(uname)) {
					UiUtils.showCrouton(OrderPlasticAcivity.this, "请输入您的姓名!", Style.ALERT);
					return;
				}
				
				if (!TextUtils.isEmpty(phoneNum)) {
					
					imm.hideSoftInputFromWindow(orderBtn.getWindowToken(), 0);
					requestSubOrderHttp(phoneNum, uname);
					
				} else {
					UiUtils.showCrouton(OrderPlasticAcivity.this, "请输入手机号码或微信号!!",
							Style.ALERT);
				}
				break;
			case R.id.order_send_code_btn:
				phoneNum = ((EditText) findViewById(R.id.order_input_phone)).getText().toString().trim();
				// A verification code is requested only for a valid mobile number; the JSON is
				// built by string concatenation with the number unquoted and type 3.
				if (SystemUtils.isMobileNO(phoneNum)) {
					requestHttpPost(RequestApi.RequestApiType.SEND_VERIFY_CODE,
							"{\"phone\":" + phoneNum + ",\"type\":3}", VERIFI_CODE_ID);
				} else {
					UiUtils.showCrouton(OrderPlasticAcivity.this, "请输入正确的手机号!", Style.ALERT);
				}
				break;
			case R.id.order_weixin_payment_btn:
				// When paying an existing order, its stored phone is used so that the later
				// payment notice carries the right contact_way.
				if(isPayOrder) {
					phoneNum = thHospitalEntity.orderMap.phone;
				}
				
				payChannel = 2;
				// 微信客户端支持支付所需的最低 API 版本
				boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 570425345;
				// Only clients that report at least this API level start the prepay task; others
				// get the version-too-low toast.
				if(isPaySupported) {
					GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
					getPrepayId.execute();
				} else {
					CustomToastManager.showCustomToast(OrderPlasticAcivity.this, getString(R.string.is_wxplay_version_low));
				}
				break;
			case R.id.order_zhifubao_payment_btn:
				payChannel = 1;
				
				String orderNumber = "";
				if(orderEntity != null) {
					orderNumber = orderEntity.order_id;
				} else {
					orderNumber = orderOutTradeNum;
				}
				
				// For an existing order, its own order id overrides both the server and the local
				// numbers.
				if(isPayOrder) {
					phoneNum = thHospitalEntity.orderMap.phone;
					orderNumber = thHospitalEntity.orderMap.order_id;
				}
				// titleName serves as both goods name and description, and the deposit digits are
				// sent as the price.
				alipay(titleName, titleName, String.valueOf(depositNum), orderNumber);
				break;
			case R.id.order_see_info_btn:
				// 跳转 -- 我的订单
				if(isPayOrder) {
					// When opened to pay an existing order, the caller gets RESULT_OK instead of a
					// second order list being opened.
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					Intent goOrderIntent = new Intent(OrderPlasticAcivity.this, MyOrderActivity.class);
					startActivity(goOrderIntent);
				}
				break;
			case R.id.order_other_project_btn:
				// The "isfinish" extra tells the caller this screen was left in order to pick
				// another project.
				setResult(Activity.RESULT_OK, new Intent().putExtra("isfinish", true));
				finish();
				break;
			case R.id.top_left_btn:
				orderReturn();
				break;
			default:
				break;
			
			}
		}
	};


	// 报名提交请求
	private void requestSubOrderHttp(String inputNum, String username) {
		// Posts the booking; its reply comes back in requestSuccess under QEQUEST_SUBMIT_ORDER_ID.
		// The order_id field carries the current orderOutTradeNum, which the server may replace
		// with code 18 or 21.
		try {
			progressDig.show();
			JSONObject requestJson = new JSONObject();
			requestJson.put("token", PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(), ""));
			requestJson.put("user_name", username);
			requestJson.put("project_id", thHospitalEntity.id);
			requestJson.put("contact_way", inputNum);
			requestJson.put("code_id", codeId);
			requestJson.put("code", ((EditText) findViewById(R.id.order_input_code)).getText().toString().trim());
			requestJson.put("order_id", orderOutTradeNum);
			requestJson.put("deposit", String.valueOf(depositNum));
			requestHttpPost(RequestApi.RequestApiType.PAY_ORDER,
					requestJson.toString(), QEQUEST_SUBMIT_ORDER_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reports a payment outcome; callers pass 2 for success and 1 for failure. It reads the
	 * phoneNum and payChannel fields, so those must be set before the call.
	 */
	private void orderSuccessHttp (int transactionStatus, String orderIdNum) {
		try {
			progressDig.show();
			JSONObject requestJson = new JSONObject();
			requestJson.put("token", PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(), ""));
			requestJson.put("project_id", thHospitalEntity.id);
			requestJson.put("contact_way", phoneNum);
			requestJson.put("order_id", orderIdNum);
			requestJson.put("transaction_status", transactionStatus);
			requestJson.put("pay_channel", payChannel);
			requestHttpPost(RequestApi.RequestApiType.PAY_PAYMENTNOTICE,
					requestJson.toString(), QEQUEST_PAY_ORDER_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private Handler handler;
	private IWXAPI msgApi;
	private PayReq req;

	// 支付失败
	private void cancelPlay() {
		Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
	}

	private void dismissDialog() {
		if (null != progressDig) {
			progressDig.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isWeixinPlay) {
			if(!TextUtils.isEmpty(phoneNum) && (orderPaymentLy != null && orderPaymentLy.getVisibility() == View.VISIBLE)) {
				isWeixinPlay = false;
				String orderNumber = "";
				if(orderEntity != null) {
					orderNumber = orderEntity.order_id;
				} else {
					orderNumber = orderOutTradeNum;
				}

				if (WXPlayOrderState) {
					WXPlayOrderState = false;
					Log.v(TAG, "***********微信支付成功！***********");
					orderSuccessHttp(2, orderNumber);
					playSuccessResult();
				} else {
					cancelPlay();
					orderSuccessHttp(1, orderNumber);
				}
			}
		}
	}
	
	/**
	 * Hides the form, payment and message areas so that only the success layout remains.
	 */
	private void playSuccessResult() {
		// 设定付款相关视图显示
		orderInfoLy.setVisibility(View.GONE);
		orderPaymentLy.setVisibility(View.GONE);
		orderSuccessLy.setVisibility(View.VISIBLE);
		orderMsgLy.setVisibility(View.GONE);
	}
	
	@Override
	public void onBackPressed() {
		orderReturn();
	}
	
	private void orderReturn() {
		// Back from the payment step of a new booking returns to the form; in every other case the
		// screen closes.
		if(orderPaymentLy.getVisibility() == View.VISIBLE && !isPayOrder) {
			orderPaymentLy.setVisibility(View.GONE);
			orderInfoLy.setVisibility(View.VISIBLE);
		}else {
			finish();
			super.onBackPressed();
		}
	}

	// 请求成功回调
	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		dismissDialog();
		Log.v("qzlist----------------->", jsonStr);
			if (requestID == QEQUEST_SUBMIT_ORDER_ID) {
				dismissDialog();
				Object object = parseObjFromJson(jsonStr, BaseEntity.class);
				if (object instanceof BaseEntity) {
					BaseEntity qzentity = (BaseEntity) object;
					if (qzentity != null && qzentity.code == 0) {
						// 预约成功
						if (!depositNum.equals("0元") && !depositNum.equals("0") && depositNum.indexOf("-") == -1) {
							// 收费项目
							orderInfoLy.setVisibility(View.GONE);
							orderPaymentLy.setVisibility(View.VISIBLE);
							orderSuccessLy.setVisibility(View.GONE);
						} else {
							orderSuccessHttp(2, orderOutTradeNum);
						}
					} else if(qzentity.code == 18) {
						// Code 18 returns an order; its order_id replaces the local number, then
						// the same paid/free split as code 0 applies.
						orderEntity = parseObjFromJson(jsonStr, OrderEntity.class);
						if(orderEntity != null) {
							orderOutTradeNum = orderEntity.order_id;
							if (!depositNum.equals("0元") && !depositNum.equals("0") && depositNum.indexOf("-") == -1) {
								// 收费项目
								orderInfoLy.setVisibility(View.GONE);
								orderPaymentLy.setVisibility(View.VISIBLE);
								orderSuccessLy.setVisibility(View.GONE);
							} else {
								orderSuccessHttp(2, orderOutTradeNum);
							}
						}
					} else if(qzentity.code == 12) {
						// 该手机号码不合法
						UiUtils.showCrouton(OrderPlasticAcivity.this, "请输入正确的手机号!", Style.CONFIRM);
					} else if(qzentity.code == 19) {
						// 项目不存在
						UiUtils.showCrouton(OrderPlasticAcivity.this, "此项目活动已结束!", Style.CONFIRM);
					} else if(qzentity.code == 10) {
						// 验证码错误！
						UiUtils.showCrouton(OrderPlasticAcivity.this, "验证码错误!", Style.CONFIRM);
					} else if(qzentity.code == 20) {
						// 该手机号已经报名
						UiUtils.showCrouton(OrderPlasticAcivity.this, "该手机号已经支付此项目!", Style.CONFIRM);
					} else if(qzentity.code == 1) {
						// 出现错误
						UiUtils.showCrouton(OrderPlasticAcivity.this, "预约失败，请重试!", Style.CONFIRM);
					} else if(qzentity.code == 21) {		
						// Code 21 also adopts the server's order_id but always opens the payment
						// layout, whatever the deposit.
						orderEntity = parseObjFromJson(jsonStr, OrderEntity.class);
						if(orderEntity != null) {
							orderOutTradeNum = orderEntity.order_id;
							// 收费项目
							orderInfoLy.setVisibility(View.GONE);
							orderPaymentLy.setVisibility(View.VISIBLE);
							orderSuccessLy.setVisibility(View.GONE);
						}
					}
				}
			} else if(requestID == VERIFI_CODE_ID) {
				// 验证码验证
				Object verifiObj = parseObjFromJson(jsonStr, BaseEntity.class);
				
				// On code 0, the returned code_id is kept for the next booking request.
				BaseEntity basEntity = (BaseEntity) verifiObj;
				if(basEntity != null && basEntity.code == 0) {
					codeId = basEntity.code_id;
				} else if(basEntity != null && basEntity.code == 11) {
					// 服务器发送失败
					UiUtils.showCrouton(OrderPlasticAcivity.this, "请稍候，再重发验证码!", Style.CONFIRM);
				}
			} else if(requestID == QEQUEST_PAY_ORDER_ID) { // 订单支付成功回复
				
				// Paid projects already showed success from the payment callbacks, so this
				// confirmation switches layouts only for free ones.
				BaseEntity entity = parseObjFromJson(jsonStr, BaseEntity.class);
				if(entity != null && entity.code == 0) {
					if(depositNum.equals("0元") || depositNum.equals("0") || depositNum.indexOf("-") != -1) {
						playSuccessResult();
					}
				}
			}

	}

	// 请求失败回调
	@Override
	public void requestFailure(int requestID, String failMsg) {
		// An "Unauthorized" failure starts a new login; the network-unusable message appears only
		// when no network is available.
		super.requestFailure(requestID, failMsg);
		dismissDialog();
		if (failMsg.equals("Unauthorized")) {
			Toast.makeText(OrderPlasticAcivity.this, "请重新登录!", Toast.LENGTH_SHORT).show();
			LoginHelper.getInstance().userLogin(mContext);
		}

		if (!ToolFor9Ge.checkNetworkInfo(this)) {
			UiUtils.showCrouton(this, getString(R.string.is_network_not_usable), Style.ALERT);
		}
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void alipay(String goodsName, String goodsDepict, String goodsPrice, String orderIdNum) {
		// Builds the Alipay order string, decrypts the private key and RSA-signs the string; only
		// the signature is URL-encoded before the sign and sign type are appended. PayTask runs on
		// a new thread and returns its result to mHandler as SDK_PAY_FLAG. Any exception, such as
		// a missing decryptPlay, is only printed, and no payment starts.
		try {
			String orderInfo =  SignUtils.getOrderInfo(goodsName, goodsDepict, goodsPrice, orderIdNum);

			String privateKey = PlayTripleDES.decrypt(decryptPlay.enRpk,
					decryptPlay.secretKey);

			// 对订单做RSA 签名
			String sign = SignUtils.sign(orderInfo, privateKey);
			try {
				// 仅需对sign 做URL编码
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// 完整的符合支付宝参数规范的订单信息
			final String payInfo = orderInfo + "&sign=\"" + sign + "\"" + "&"
					+ SignUtils.getSignType();

			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(OrderPlasticAcivity.this);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(payInfo);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			// 必须异步调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void genPayReq() {
		// The signed parameters are listed in ascending key order (appid, noncestr, package,
		// partnerid, prepayid, timestamp), as WeChat's signing scheme expects.
		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = "YOUR_WX_PARTNER_ID";
		req.prepayId = resultunifiedorder.get("prepay_id");
		req.packageValue = "Sign=WXPay";
		req.nonceStr = WeixinUtil.genNonceStr();
		req.timeStamp = String.valueOf(WeixinUtil.genTimeStamp());
		
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		
		req.sign = genAppSign(signParams);
		
		sb.append("sign\n"+req.sign+"\n\n");
		
		Log.e(TAG, "signParams———————————————>"+signParams.toString());
	}
	
	/**
	 * Joins the pairs as appid=A&noncestr=N&…&timestamp=T&, appends key= plus the decrypted WeChat
	 * key, and returns the uppercase MD5 hex; returns "" if anything throws.
	 */
	private String genAppSign(List<NameValuePair> params) {
		try {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < params.size(); i++) {
				sb.append(params.get(i).getName());
				sb.append('=');
				sb.append(params.get(i).getValue());
				sb.append('&');
			}
			sb.append("key=");			
			sb.append(PlayTripleDES.decrypt(decryptPlay.enCak, decryptPlay.secretKey));
			
			String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
			Log.e("orion",appSign);
			return appSign;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Marks a WeChat payment as in flight so that onResume reports the outcome when the user
	 * returns.
	 */
	private void sendPayReq() {
		
		msgApi.sendReq(req);
		
		isWeixinPlay = true;
		
		dismissDialog();
	}
	
	/**
	 * Gets a WeChat prepay id off the main thread, then builds and sends the pay request on the
	 * main thread in onPostExecute.
	 */
	private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String,String>> {
		
		@Override
		protected void onPreExecute() {
			progressDig.show();
		}

		@Override
		protected void onPostExecute(Map<String,String> result) {
			// A null map means the background call failed, so the dialog is closed and no request
			// is sent.
			if (result == null) {
				dismissDialog();
				return;
			}
			sb.append("prepay_id\n"+result.get("prepay_id")+"\n\n");
			resultunifiedorder = result;
			Log.v(TAG, "result------------>" + sb.toString()+"return_code"+resultunifiedorder.get("return_code"));
			genPayReq();
			sendPayReq();
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Map<String,String> doInBackground(Void... params) {
			try {
				String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
				String orderNumber = "";
				if(orderEntity != null) {
					orderNumber = orderEntity.order_id;
				} else {
					orderNumber = orderOutTradeNum;
				}
				// The amount is in hundredths of the deposit: "500" becomes "50000". A non-numeric
				// deposit throws here, is caught, and makes the task return null.
				String entity = WeixinUtil.genProductArgs(titleName, String.valueOf((Integer.valueOf(depositNum)*100)), orderNumber, PlayTripleDES.decrypt(decryptPlay.enCak, decryptPlay.secretKey));
				
				Log.e("orion",entity);
				
				byte[] buf = WeixinUtil.httpPost(url, entity);
				String content = new String(buf);
				Log.e("orion",content);
				return WeixinUtil.decodeXml(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
}
