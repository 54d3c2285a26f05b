/*
 * Describes one share request for a social platform and carries it between Android components as a
 * Parcelable. writeToParcel and the CREATOR handle the same fields in the same order, sending the
 * platform enum as its ordinal. The bitmap and imgByte fields are not written, so a copy rebuilt
 * from a parcel has them null. The two static helpers ask ShareContentUtil for a WeChat session, a
 * WeChat timeline and a Weibo variant. They keep those whose flag is set and pass the list to
 * CMShareTool, with the context cast to Activity.
 */
package com.evrobex.mmd.info;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.model.ReShearFunnyEntity;
import com.evrobex.mmd.share.CMShareTool;
import com.evrobex.mmd.share.ShareContentUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareContentInfo implements Parcelable {

    public enum SharePlatform {
        NO_SET_PLATFORM, // 未指定平台
        SINA_WEIBO, // 微博
        WEICHAT_TIME_LINE,
        WEICHAT_FRIEND_SESSION,
    }

    /**
     * Only the ordinal of this value travels through the parcel, so reordering or inserting enum
     * constants shifts what createFromParcel maps the number back to.
     */
    public SharePlatform platform = SharePlatform.NO_SET_PLATFORM;
    public String title; // 标题
    public String description; // 描述
    public String actionUrl; // 分享url
    public String defaultText; // 默认文字
    public Bitmap bitmap = null;
    public byte[] imgByte = null;
    public int picRe;
    public int flag1;
    public int flag2;
    public int is_sended_flag = 0; // 是否已发送
    public String other;
    public String platformName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the contract with createFromParcel; a new field must be written
        // and read at the same position in both.
        dest.writeInt(this.platform.ordinal());
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.actionUrl);
        dest.writeString(this.defaultText);
        dest.writeInt(this.picRe);
        dest.writeInt(this.flag1);
        dest.writeInt(this.flag2);
        dest.writeInt(this.is_sended_flag);
        dest.writeString(this.other);
        dest.writeString(this.platformName);
    }

    public static final Parcelable.Creator<ShareContentInfo> CREATOR = new Parcelable.Creator<ShareContentInfo>() {
        @Override
        public ShareContentInfo createFromParcel(Parcel source) {
            ShareContentInfo info = new ShareContentInfo();
            // values()[ordinal] reverses the write; an int outside the enum's range makes this
            // throw ArrayIndexOutOfBoundsException.
            info.platform = SharePlatform.values()[source.readInt()];
            info.title = source.readString();
            info.description = source.readString();
            info.actionUrl = source.readString();
            info.defaultText = source.readString();
            info.picRe = source.readInt();
            info.flag1 = source.readInt();
            info.flag2 = source.readInt();
            info.is_sended_flag = source.readInt();
            info.other = source.readString();
            info.platformName = source.readString();
            return info;
        }

        @Override
        public ShareContentInfo[] newArray(int size) {
            return new ShareContentInfo[size];
        }
    };

    /**
     * All three variants are built even when their flag is false. The list order is WeChat
     * session, WeChat timeline, Weibo, so weixin=false, friend=true, sina=true gives two entries:
     * timeline, then Weibo. With every flag false the empty list is still passed on. The context
     * must be an Activity, or the cast throws ClassCastException.
     */
    public static void shear(String titleTx, Context context, boolean weixin, boolean friend, boolean sina) {
        String post_id = "111";
        String uid = LoginHelper.getInstance().getUid();

        ShareContentInfo winXinInfo = ShareContentUtil.getInstance().getJXWeixinShareContentInfo(titleTx, post_id, uid);
        ShareContentInfo pengyouquanInfo = ShareContentUtil.getInstance().getJXPengYouQuanShareContentInfo(titleTx, post_id, uid);
        ShareContentInfo winboInfo = ShareContentUtil.getInstance().getJXWeiboShareContentInfo(titleTx, post_id, uid);

        List<ShareContentInfo> infos = new ArrayList<ShareContentInfo>();
        if (weixin) {
            infos.add(winXinInfo);
        }
        if (friend) {
            infos.add(pengyouquanInfo);
        }
        if (sina) {
            infos.add(winboInfo);
        }

        CMShareTool.getInstance().sendUrlToPlatforms((Activity) context, infos);

    }

    /**
     * Uses the same selection and list order as shear, but builds each variant from the entity and
     * bitmap instead of a title and a fixed post id.
     */
    public static void synchronous(Context context, boolean weixin, boolean friend, boolean sina, ReShearFunnyEntity
            shearEntity, Bitmap bitmapByte) {
        ShareContentInfo winXinInfo = ShareContentUtil.getInstance().getJXWeixinSynchronousInfo(shearEntity,
                bitmapByte);
        ShareContentInfo pengyouquanInfo = ShareContentUtil.getInstance().getJXPengYouQuanSynchronousInfo(shearEntity,
                bitmapByte);
        ShareContentInfo winboInfo = ShareContentUtil.getInstance().getJXWeiboSynchronousInfo(shearEntity, bitmapByte);

        List<ShareContentInfo> infos = new ArrayList<ShareContentInfo>();
        if (weixin) {
            infos.add(winXinInfo);
        }
        if (friend) {
            infos.add(pengyouquanInfo);
        }
        if (sina) {
            infos.add(winboInfo);
        }
        CMShareTool.getInstance().sendUrlToPlatforms((Activity) context, infos);

    }
}
