/*
 * Builds and signs the parameter string for an Alipay mobile payment order. getOutTradeNo derives
 * an order number, getOrderInfo embeds it with the fixed partner, seller and notify_url into
 * quoted key=value pairs, and sign makes an RSA signature over that string; getSignType supplies
 * the matching sign_type pair.
 */
package com.evrobex.mmd.payment.alipay;

import com.evrobex.mmd.util.Encrypt;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SignUtils {
	
	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String DEFAULT_CHARSET = "UTF-8";


	/**
	 * Decodes a Base64 PKCS#8 private key, signs the UTF-8 bytes of content with SHA1WithRSA and
	 * returns the signature Base64-encoded. Any failure, such as a malformed key or null content,
	 * is printed and yields null, so callers must check for null.
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
					AlipayBase64.decode(privateKey));
			KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);
			java.security.Signature signature = java.security.Signature
					.getInstance(SIGN_ALGORITHMS);

			signature.initSign(priKey);
			signature.update(content.getBytes(DEFAULT_CHARSET));

			byte[] signed = signature.sign();

			return AlipayBase64.encode(signed);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * create the order info. 创建订单信息
	 * @param subject 
	 * @param body 
	 * @param price 
	 * @param orderIdNum 
	 */
	public static String getOrderInfo(String subject, String body, String price, String orderIdNum) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderIdNum + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notify_url + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		orderInfo += "&return_url=\"m.alipay.com\"";

		// sign must receive this string byte for byte; changing it after signing makes the
		// signature stop matching.
		return orderInfo;
	}
	
	/**
	 *  获取外部订单号
	 * @param projectId 购买的项目id
	 * @param uId 用户id
	 * @param telephoneNum 绑定手机号
	 * @return 返回外部商户订单号
	 */
	public static String getOutTradeNo(String uId, String projectId, String telephoneNum) {
		StringBuffer orderIDBuffer = new StringBuffer();
		// Uses the default locale and time zone at second precision.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss",Locale.getDefault());
		orderIDBuffer.append(uId);
		orderIDBuffer.append(projectId);
		// Ranges from 0 to 9998 and is not zero-padded, so it contributes one to four digits.
		int random = (int)(Math.random()*9999);
		orderIDBuffer.append(String.valueOf(random));
		orderIDBuffer.append(format.format(new Date()));
		
		// Parts are joined without separators before hashing, e.g. uId "12", projectId "7", random
		// 345 and a timestamp give "127345" then the fourteen timestamp digits.
		String outTradeNum = Encrypt.MD5(orderIDBuffer.toString());
		return outTradeNum;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 */
	public static String getSignType() {
		// Value matches the RSA key algorithm used by sign.
		return "sign_type=" + "\"" + "RSA" + "\"";
	}


	/*
	 * 商户的partner id 
	 */
	public static final String PARTNER = "YOUR_PARTNER_ID";
	
	/*
	 * 商户收款账号
	 */
	public static final String SELLER = "admin@app.example";

	public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
	
	// 服务器异步通知页面路径
	public static final String notify_url = "http://api2.app.example/pay/alipayCallback";
}
