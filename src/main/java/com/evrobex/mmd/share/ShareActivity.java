/*
 * Screen that previews one ShareContentInfo and posts it to Sina Weibo. onCreate reads the info
 * from the intent extra and fills the title, text and icon. Tapping send either uses a stored
 * unexpired token or starts SSO authorization. The SSO result arrives through onActivityResult,
 * and AuthListener persists the token via PersistTool. sendInfoToWeb then uploads the description
 * with the icon bitmap as a status, and mListener reports the server response in a toast.
 */
package com.evrobex.mmd.share;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrobex.mmd.EvrobexApplication;
import com.evrobex.mmd.R;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.info.ShareContentInfo;
import com.evrobex.mmd.util.PersistTool;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.Status;
import com.sina.weibo.sdk.openapi.models.StatusList;
import com.sina.weibo.sdk.utils.LogUtil;

public class ShareActivity extends BaseActivity implements View.OnClickListener,IWeiboHandler.Request {

	/**
	 * Intent extra key that CMShareTool.startShareActivity fills with the parcelable
	 * ShareContentInfo.
	 */
	public static final String SHARE_CONTENT_INFO = "SHARE_CONTENT_INFO";
	private static final String TAG = "ShareActivity";
	/**
	 * PersistTool keys: written by AuthListener on a valid login, read by tryGetAuth and
	 * sendInfoToWeb.
	 */
	private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    /**
     * Holds an absolute expiry time in milliseconds, since tryGetAuth compares it directly with
     * System.currentTimeMillis().
     */
    private static final String KEY_EXPIRES_IN = "expires_in";
	private TextView mTextViewTitle;
	private EditText mEditTextContentText;
	private ShareContentInfo mInfo;
	private ImageView mImageViewContentIcon;
	private IWeiboShareAPI mShareWeiboAPI;
	private SsoHandler mSsoHandler;
	private AuthInfo mWeiboAuth;
	/**
	 * Set by AuthListener after login, or rebuilt from stored values on the first upload in this
	 * instance.
	 */
	private Oauth2AccessToken mAccessToken;
	private StatusesAPI mStatusesAPI;
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.button_action_cancel:
			finish();
			break;
 
		case R.id.button_action_send:
			tryGetAuth();
			break;

		default:
			break;
		}
	}
	
	@Override
    public void onRequest(BaseRequest baseRequest) {

    }

	/**
	 * A stored, unexpired token skips authorization. After authorizing, the user has to tap send again,
	 * because AuthListener only saves the token.
	 */
	public void tryGetAuth() {
        String access_token = PersistTool.getString(KEY_ACCESS_TOKEN, null);
        long expiresTime = PersistTool.getLong(KEY_EXPIRES_IN, 0L);
        // When nothing is stored, the expiry defaults to 0, so the comparison with the current
        // time forces authorization; an empty token does the same.
        if (TextUtils.isEmpty(access_token) || System.currentTimeMillis() >= expiresTime) {
            mWeiboAuth = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            mSsoHandler = new SsoHandler(ShareActivity.this, mWeiboAuth);
            // The SSO result returns through onActivityResult, which forwards it to
            // authorizeCallBack and from there to AuthListener.
            mSsoHandler.authorize(new AuthListener());
        } else {
        	sendInfoToWeb();
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Stays null unless tryGetAuth started authorization in this instance; forwarding the
		// result is what completes SSO.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private void initDataToUI() {
		mTextViewTitle.setText(String.format("分享到%s", mInfo.platformName));
		mEditTextContentText.setText(mInfo.description);
		// picRe is a drawable resource ID; sendInfoToWeb decodes the same ID for the upload.
		mImageViewContentIcon.setBackgroundResource(mInfo.picRe);
	}
	
	private void sendInfoToWeb() {
		// Missing stored values become an empty uid and token and an expiry of 0.
		if (mAccessToken == null) {
			mAccessToken = new Oauth2AccessToken();
			mAccessToken.setUid(PersistTool.getString(KEY_UID, ""));
			mAccessToken.setToken(PersistTool.getString(KEY_ACCESS_TOKEN, ""));
			mAccessToken.setExpiresTime(PersistTool.getLong(KEY_EXPIRES_IN, 0L));
		}
		mStatusesAPI = new StatusesAPI(this, "YOUR_WEIBO_APP_KEY", mAccessToken);
		Bitmap bitmap = getBitmapByResId(mInfo.picRe);
		// Posts the description text with the bitmap, and the outcome is delivered to mListener.
		mStatusesAPI.upload(mInfo.description, bitmap, null, null, mListener);
	}
	
	/**
	 * 根据 Resid 获得 Bitmap
	 */
	public Bitmap getBitmapByResId(int resid) {
		// Decodes through the application's resources rather than this activity's.
		Resources resources = EvrobexApplication.getContext().getResources();
		Bitmap bmp = BitmapFactory.decodeResource(resources, resid);
		return bmp;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// The launch intent must carry extras, since getExtras() is dereferenced before the null
		// check below.
		mInfo = (ShareContentInfo) getIntent().getExtras().getParcelable(SHARE_CONTENT_INFO);
		if (mInfo == null) {
			throw new RuntimeException("start ShareActivity ShareContentInfo can not be null");
		}
		findViewById(R.id.button_action_cancel).setOnClickListener(this);
		findViewById(R.id.button_action_send).setOnClickListener(this);
		mTextViewTitle = (TextView) findViewById(R.id.textView_main_tab_title);
		mEditTextContentText = (EditText) findViewById(R.id.editText_content_text);
		mImageViewContentIcon = (ImageView) findViewById(R.id.imageView_content_icon);

		initDataToUI();
		
		mShareWeiboAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // Passes a Weibo request carried by the launch intent to onRequest.
        mShareWeiboAPI.handleWeiboRequest(getIntent(), this);
	}
	
	class AuthListener implements WeiboAuthListener {
		
        @Override
        public void onComplete(Bundle values) {
        	mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a valid session is persisted, as uid, token and absolute expiry. No upload
            // starts here, so the user taps send again.
            if (mAccessToken.isSessionValid()) {
                PersistTool.saveString(KEY_UID, mAccessToken.getUid());
                PersistTool.saveString(KEY_ACCESS_TOKEN, mAccessToken.getToken());
                PersistTool.saveLong(KEY_EXPIRES_IN, mAccessToken.getExpiresTime());
                
                Toast.makeText(ShareActivity.this, "授权成功",Toast.LENGTH_SHORT).show();
            } else {
                // On failure the returned code is only checked for presence and logged without its
                // value.
                String code = values.getString("code");
                Toast.makeText(ShareActivity.this, "授权失败",Toast.LENGTH_SHORT).show();
                if (!TextUtils.isEmpty(code)) {
                    Log.d(TAG, "auth failed, code received");
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException arg0) {
        	 Toast.makeText(ShareActivity.this, "授权失败",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
        	 Toast.makeText(ShareActivity.this, "授权取消",Toast.LENGTH_SHORT).show();
        }
    }
	
    private RequestListener mListener = new RequestListener() {

        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                LogUtil.i(TAG, response);
                // Branches on the JSON prefix: a statuses list, a single created status, or any
                // other text shown raw.
                if (response.startsWith("{\"statuses\"")) {
                    // 调用 StatusList#parse 解析字符串成微博列表对象
                    StatusList statuses = StatusList.parse(response);
                    if (statuses != null && statuses.total_number > 0) {
                        Toast.makeText(ShareActivity.this, "获取微博信息流成功, 条数: " + statuses.statusList.size(),  Toast.LENGTH_SHORT).show();
                    }
                } else if (response.startsWith("{\"created_at\"")) {
                    // 调用 Status#parse 解析字符串成微博对象
                    Status status = Status.parse(response);
                    Toast.makeText(ShareActivity.this, "发送一送微博成功, id = " + status.id,  Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ShareActivity.this, response, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            LogUtil.e(TAG, e.getMessage());
            // The exception message is parsed as a Weibo error body so that the toast shows its
            // fields.
            ErrorInfo info = ErrorInfo.parse(e.getMessage());
            Toast.makeText(ShareActivity.this, info.toString(), Toast.LENGTH_SHORT).show();
        }
    };
}
