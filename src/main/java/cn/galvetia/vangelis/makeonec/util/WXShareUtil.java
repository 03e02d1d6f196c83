package cn.galvetia.vangelis.makeonec.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 微信分享。The WeChat share service is outside the app: the link goes to WeChat through a plain
 * ACTION_SEND text intent, and WeChat's own share screens let the user pick chat, moments or favourites.
 */
public class WXShareUtil {
    private static final String WX_PACKAGE = "com.tencent.mm";
    private static WXShareUtil instance;

    private Context context;

    public static synchronized WXShareUtil getInstance(Context context) {
        if (instance == null) {
            instance = new WXShareUtil(context.getApplicationContext());
        }
        return instance;
    }

    private WXShareUtil(Context context) {
        this.context = context;
    }

    /**
     * Whether WeChat is installed; nothing is shared without it.
     */
    public boolean isWXAppSupportAPI() {
        try {
            context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 分享网页链接到微信
     *
     * @param url         网页地址
     * @param title       标题
     * @param description 描述
     * @param imageUrl    缩略图地址 (not sent: a text intent carries no thumbnail)
     * @param scene       0 会话，1 朋友圈，2 收藏
     */
    public void shareUrlToWx(String url, String title, String description, String imageUrl, int scene) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(WX_PACKAGE);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + description + "\n" + url);
        String[] chooserTitles = {"分享给微信好友", "分享到朋友圈", "添加到微信收藏"};
        Intent chooser = Intent.createChooser(intent, chooserTitles[scene]);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
