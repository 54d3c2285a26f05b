/*
 * Shared result codes and string helpers for network replies and image URLs. The image helpers cut
 * off any query part of a URL, take the extension from the last four characters and append an
 * @-prefixed processing suffix built from width, height, quality and scale values. getImgWH reads
 * a width and height back out of a query string. getPhoneDeviceInfo builds the JSON that AsyncHttp
 * sends as the deviceinfo header.
 */
package com.evrobex.mmd.network;

import android.content.Context;
import android.text.TextUtils;

import com.evrobex.mmd.R;
import com.evrobex.mmd.library.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponseConstance {

    /**
     * Result codes for server replies; 0 means success, and the rest stand for failure, login on
     * several phones, SMS code, phone number, password and image storage outcomes.
     */
    public static final int CODE_SUCCESS = 0;// 请求正确的处理
    public static final int CODE_FAILED = 1;// 请求失败的处理
    public static final int USER_ERRY = 2;// 用户帐号在两台以上手机上登陆的处理
    public static final int verifyCode_fail = 10; // 短信验证码错误
    public static final int verifyCode_repeated = 11;// 短信验证码重复发送
    public static final int phone_is_null = 12;// 电话不能为空
    public static final int phone_exists = 13;// 手机号已被用过
    public static final int pwd_not_repwd = 14;// 再次密码不同
    public static final int sms_server_die = 15;// 短信服务器异常
    public static final int img_save_fail = 17;// 图片存储失败
    public static final int phone_pwd_error = 16;// 手机号或密码错误

    /* 图片宽高参数 */
    public static final String imagPic120HW = "@120w_120h_1e_1c_90Q_1x.";// 小图实际拉伸,最终有中间裁剪后且压缩质量的原图
    public static final String imagPic350HW = "@350w_350h_1e_1c_90Q_1x.jpeg";// 中图

    /**
     * 获取高宽参数
     *
     * @param img_w_h_parameter 图片宽高处理参数
     * @param imgExtension
     * @return
     */
    public static final String getIimHW(String img_w_h_parameter,
                                        String imgExtension) {
        // Plain concatenation: getIimHW(imagPic120HW, "jpg") gives "@120w_120h_1e_1c_90Q_1x.jpg".
        StringBuffer picWhbuffer = new StringBuffer();
        picWhbuffer.append(img_w_h_parameter);
        picWhbuffer.append(imgExtension);
        return picWhbuffer.toString();
    }

    /**
     * 获取原图
     *
     * @param imgUrl
     * @return
     */
    public static final String getUrlOriginalImg(String imgUrl) {
        String imguri = imgUrl;
        // Keeps everything before the first question mark; a URL without one comes back unchanged,
        // and a null URL throws.
        if (imgUrl.indexOf("?") != -1)
            imguri = imgUrl.substring(0, imgUrl.indexOf("?"));
        return imguri;
    }

    /**
     * 获取缩放图片的URL
     *
     * @param imgUrl
     * @param imgw
     * @return
     */
    public static final String getUrlScaleImg(String imgUrl, int imgw) {
        StringBuffer picWhbuffer = new StringBuffer();
        String imguri = imgUrl;
        if (imgUrl.indexOf("?") != -1)
            imguri = imgUrl.substring(0, imgUrl.indexOf("?"));

        String imgExtension = imguri.substring(imguri.length() - 4,
                imguri.length()).trim();// 图片后缀

        // Drops the first character, so ".png" becomes "png", while "jpeg" has no dot and is kept
        // whole.
        if (imgExtension.indexOf(".") != -1)
            imgExtension = imgExtension.substring(1);// 图片后缀

        picWhbuffer.append(imguri);
        picWhbuffer.append("@");
        picWhbuffer.append(imgw);
        picWhbuffer.append("w_1e_0c_0i_90Q_1x.");
        picWhbuffer.append(imgExtension);// 返回图片地址
        return picWhbuffer.toString();
    }

    /**
     * 获取缩放图片的URL
     *
     * @param imgUrl
     * @return
     */
    public static final String getUrlScaleImg(String imgUrl) {
        StringBuffer picWhbuffer = new StringBuffer();
        String imguri = imgUrl;
        if (imgUrl.indexOf("?") != -1)
            imguri = imgUrl.substring(0, imgUrl.indexOf("?"));

        String imgExtension = imguri.substring(imguri.length() - 4,
                imguri.length()).trim();// 图片后缀

        if (imgExtension.indexOf(".") != -1)
            imgExtension = imgExtension.substring(1);// 图片后缀

        picWhbuffer.append(imguri);
        picWhbuffer.append("@1e_1c_90Q_1x.");
        picWhbuffer.append(imgExtension);// 返回图片地址
        return picWhbuffer.toString();
    }

    /**
     * 等比例拉伸
     *
     * @param imgUrl
     * @param imgw
     * @return
     */
    public static final String getUrlImg(String imgUrl, int imgw) {
        try {
            // Null or empty input returns an empty string, and any exception, such as a base
            // shorter than four characters, is caught and also returns an empty string.
            if (TextUtils.isEmpty(imgUrl)) {
                return "";
            } else {
                StringBuffer picWhbuffer = new StringBuffer();
                String imguri = imgUrl;
                if (imgUrl.indexOf("?") != -1)
                    imguri = imgUrl.substring(0, imgUrl.indexOf("?"));

                String imgExtension = imguri.substring(imguri.length() - 4,
                        imguri.length()).trim();// 图片后缀

                if (imgExtension.indexOf(".") != -1)
                    imgExtension = imgExtension.substring(1);// 图片后缀

                picWhbuffer.append(imguri);
                picWhbuffer.append(getImgCustomWH(imgw, imgw, imgExtension));
                return picWhbuffer.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 等比例拉伸
     *
     * @param imgUrl
     * @param imgw
     * @param imgH
     * @return
     */
    public static final String getUrlImg(String imgUrl, int imgw, int imgH) {
        try {
            if (TextUtils.isEmpty(imgUrl)) {
                return "";
            } else {
                StringBuffer picWhbuffer = new StringBuffer();
                String imguri = imgUrl;
                if (imgUrl.indexOf("?") != -1)
                    imguri = imgUrl.substring(0, imgUrl.indexOf("?"));

                // Unlike the one-size variant, the extension is not trimmed here, so surrounding
                // spaces stay part of it.
                String imgExtension = imguri.substring(imguri.length() - 4,
                        imguri.length());// 图片后缀
                if (imgExtension.indexOf(".") != -1)
                    imgExtension = imgExtension.substring(1);// 图片后缀

                picWhbuffer.append(imguri);
                picWhbuffer.append(getImgCustomWH(imgw, imgH, imgExtension));
                return picWhbuffer.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 图片处理参数
     *
     * @param imgw
     * @param imgh
     * @param imgExtension
     * @return
     */
    public static final String getImgCustomWH(int imgw, int imgh,
                                              String imgExtension) {
        // Produces "@{w}w_{h}h_95Q_1x.{ext}" with quality fixed at 95, where the other builders
        // use 90.
        StringBuffer picWhbuffer = new StringBuffer();
        picWhbuffer.append("@");
        picWhbuffer.append(imgw);
        picWhbuffer.append("w_");
        picWhbuffer.append(imgh);
        picWhbuffer.append("h_");
        picWhbuffer.append("95Q_1x.");
        picWhbuffer.append(imgExtension);
        return picWhbuffer.toString();
    }

    /**
     * 图片处理参数[按宽度缩放]
     *
     * @param imgw
     * @param imgExtension
     * @return
     */
    public static final String getImgCustomWidth(int imgw, String imgExtension) {
        // Width-only suffix: 480 and "png" give "@480w_1e_1c_90Q_1x.png".
        StringBuffer picWhbuffer = new StringBuffer();
        picWhbuffer.append("@");
        picWhbuffer.append(imgw);
        picWhbuffer.append("w_");
        picWhbuffer.append("1e_1c_90Q_1x.");
        picWhbuffer.append(imgExtension);
        return picWhbuffer.toString();
    }

    /**
     * 获取图片宽高数组
     *
     * @param imgurl
     * @return
     */
    public static final List<Integer> getImgWH(String imgurl) {
        try {
            List<Integer> list = new ArrayList<Integer>();
            // Splits the text after the first question mark on underscores: "a.jpg?640_480" yields
            // [640, 480]. With no question mark, indexOf gives -1, so the whole URL is split. A
            // null URL, fewer than two parts or a non-number returns null.
            String[] imgwh = imgurl.substring(imgurl.indexOf("?") + 1,
                    imgurl.length())
                    .split("_");
            int imgW = Integer.valueOf(imgwh[0]);// 宽
            int imgH = Integer.valueOf(imgwh[1]);// 高
            list.add(imgW);
            list.add(imgH);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 图片处理参数
     *
     * @param imgw             宽
     * @param imgh             高
     * @param imgQuality       质量
     * @param img_amplify_x    放大
     * @param imgExtension     图片后缀
     * @return
     */
    public static final String getImgCustomWH(int imgw, int imgh,
                                              int imgQuality, int img_amplify_x, String imgExtension) {
        // Fully parameterised form: 300, 200, 80, 2 and "jpg" give "@300w_200h_1e_1c_80Q_2x.jpg".
        StringBuffer picWhbuffer = new StringBuffer();
        picWhbuffer.append("@");
        picWhbuffer.append(imgw);
        picWhbuffer.append("w_");
        picWhbuffer.append(imgh);
        picWhbuffer.append("h_1e_1c_");
        picWhbuffer.append(imgQuality);
        picWhbuffer.append("Q_");
        picWhbuffer.append(img_amplify_x);
        picWhbuffer.append("x.");
        picWhbuffer.append(imgExtension);
        return picWhbuffer.toString();
    }

    /**
     * 获取手机设备信息
     * <p/>
     * platform 平台 version 系统版本 factory 设备型号 imei 手机的唯一标识码
     * app_version app版本号 channels 渠道名
     *
     * @return
     */
    public static final String getPhoneDeviceInfo(Context context) {
        // Stays empty if any put throws, because deviceInfo is assigned only after all six keys
        // are added.
        String deviceInfo = "";
        try {
            JSONObject infoJson = new JSONObject();
            infoJson.put("platform", "android");
            infoJson.put("version", SystemUtils.getSDKLevel());
            infoJson.put("factory", SystemUtils.getDeviceModel());
            infoJson.put("imei", SystemUtils.getIMEI(context));
            infoJson.put("app_version", SystemUtils.currentVersion(context));
            infoJson.put("channels", context.getString(R.string.channel_name));
            deviceInfo = infoJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }
}
