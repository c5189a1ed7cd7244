/* Stand-in for the ShareSDK framework (not obtainable here): only the members this app calls. */
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

/**
 * One share target. A share hands the content to the target's app on this device (the WeChat,
 * QQ or Weibo app through ACTION_SEND, short messages through the SMS app) and reports the result
 * to the listener: onComplete once the app has been opened, onError when the app is missing, the
 * platform is registered with Enable "false", or nothing can take the intent.
 */
public class Platform {

    /**
     * Share types; 0 means not set.
     */
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 3;
    public static final int SHARE_MUSIC = 4;
    public static final int SHARE_VIDEO = 5;
    public static final int SHARE_EMOJI = 6;

    /**
     * Action code passed to the listener for a share.
     */
    private static final int ACTION_SHARE = 1;

    private static final String SHORT_MESSAGE = "ShortMessage";

    private final Context mContext;
    private final String mName;
    private PlatformActionListener mListener;
    private boolean mDisableSSO;

    Platform(Context context, String name) {
        mContext = context;
        mName = name;
    }

    static boolean isKnown(String name) {
        return SHORT_MESSAGE.equals(name) || clientPackage(name) != null;
    }

    /**
     * Package of the app that receives the share, null for short messages.
     */
    private static String clientPackage(String name) {
        if ("Wechat".equals(name) || "WechatMoments".equals(name) || "WechatFavorite".equals(name)) {
            return "com.tencent.mm";
        } else if ("QQ".equals(name)) {
            return "com.tencent.mobileqq";
        } else if ("SinaWeibo".equals(name)) {
            return "com.sina.weibo";
        }
        return null;
    }

    public String getName() {
        return mName;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /**
     * With SSO disabled the vendor would sign in through a web page instead of the client; this
     * stand-in shares through the client only, so the flag is just kept.
     */
    public void SSOSetting(boolean disable) {
        mDisableSSO = disable;
    }

    /**
     * Whether the app this platform shares through is installed.
     */
    public boolean isClientValid() {
        if (SHORT_MESSAGE.equals(mName)) {
            return mContext.getPackageManager().resolveActivity(smsIntent(null, null), 0) != null;
        }
        try {
            mContext.getPackageManager().getPackageInfo(clientPackage(mName), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void share(ShareParams params) {
        HashMap<String, Object> devInfo = ShareSDK.getPlatformDevInfo(mName);
        if (devInfo != null && "false".equals(String.valueOf(devInfo.get("Enable")))) {
            reportError(new Throwable(mName + " is not enabled"));
            return;
        }
        if (!isClientValid()) {
            reportError(clientMissing());
            return;
        }
        Intent intent;
        if (SHORT_MESSAGE.equals(mName)) {
            intent = smsIntent(params.address, params.text);
        } else {
            intent = sendIntent(params);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            reportError(e);
            return;
        }
        if (mListener != null) {
            mListener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    private void reportError(Throwable throwable) {
        if (mListener != null) {
            mListener.onError(this, ACTION_SHARE, throwable);
        }
    }

    private Throwable clientMissing() {
        if ("QQ".equals(mName)) {
            return new QQClientNotExistException();
        } else if ("SinaWeibo".equals(mName)) {
            return new Throwable("未安装新浪微博客户端");
        } else if (SHORT_MESSAGE.equals(mName)) {
            return new Throwable("未找到短信应用");
        }
        return new WechatClientNotExistException();
    }

    private static Intent smsIntent(String address, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (address == null ? "" : address)));
        if (text != null) {
            intent.putExtra("sms_body", text);
        }
        return intent;
    }

    /**
     * Text (with the link after it) and a local image go to the client app; a network image
     * travels as its address in the text.
     */
    private Intent sendIntent(ShareParams params) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(clientPackage(mName));
        StringBuilder text = new StringBuilder();
        append(text, params.text);
        append(text, !TextUtils.isEmpty(params.url) ? params.url : params.titleUrl);
        File image = TextUtils.isEmpty(params.imagePath) ? null : new File(params.imagePath);
        if (image != null && image.exists()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        } else {
            intent.setType("text/plain");
            if (params.imageUrl != null && params.imageUrl.startsWith("http")) {
                append(text, params.imageUrl);
            }
        }
        if (!TextUtils.isEmpty(params.title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, params.title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        return intent;
    }

    private static void append(StringBuilder sb, String part) {
        if (!TextUtils.isEmpty(part)) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part);
        }
    }

    /**
     * Content of one share.
     */
    public static class ShareParams {
        private String text;
        private String address;
        private String comment;
        private String filePath;
        private String author;
        private String imagePath;
        private String imageUrl;
        private String title;
        private String titleUrl;
        private String url;
        private String site;
        private String siteUrl;
        private String musicUrl;
        private float latitude;
        private float longitude;
        private int shareType;

        public ShareParams() {
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setMusicUrl(String musicUrl) {
            this.musicUrl = musicUrl;
        }

        public void setLatitude(float latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(float longitude) {
            this.longitude = longitude;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getImagePath() {
            return imagePath;
        }

        public String getUrl() {
            return url;
        }

        public String getMusicUrl() {
            return musicUrl;
        }

        public int getShareType() {
            return shareType;
        }
    }
}
