/*
 * Maps the HTML_TYPE_ and related int constants to a web page URL and a screen title for in-app
 * pages. getHtmlUrl and getHtmlTitle switch on the same values independently, and the feedback and
 * business pages get the stored user token appended as an accessToken query parameter. Unmatched
 * types fall back to an empty URL and a placeholder title.
 */
package cn.galvetia.vangelis.makeonec.config;

import android.content.Context;

import cn.galvetia.vangelis.makeonec.R;

import com.orhanobut.hawk.Hawk;

/**
 * 自定义H5跳转设置
 *
 */

public class HtmlUrlConfig {

    /*公告或者更多*/
    public static final int HTML_TYPE_INTRODUTION = 1;
    /*公告或者更多*/
    public static final int HTML_TYPE_STORY = 2;
    /*意见反馈*/
    public static final int HTML_TYPE_FEEDBACK = 3;
    /*隐私条款*/
    public static final int HTML_TYPE_PROTOCOL = 4;
    /*使用协议*/
    public static final int HTML_TYPE_TERMS = 5;
    /*防丢提醒权限设置*/
    public static final int HTML_TYPE_JURISDICTION = 6;
    /*新闻通告*/
    public static final int HTML_TYPE_NEWS = 7;
    /*商务洽谈*/
    public static final int HTML_BUSINESS_NEGOTIA = 8;
    /*商城页*/
    public static final int HTML_SHOP = 9;
    /*招领启事*/
    public static final int HTML_CAUSING_NOTICE = 10;

    /**
     * Private like FEEDBACK_URL: both are reached only through getHtmlUrl, which adds the token.
     */
    private static final String BUSINESS_NEGOTIA = "http://h5.company.example/feedback/company.html";

    public static final String INTRODUTION_URL = "http://h5.company.example/introduction";

    public static final String GUIDES_URL = "http://h5.company.example/app/nutGuides";

    private static final String FEEDBACK_URL = "http://h5.company.example/feedback";

    public static final String CAUSING_NOTICE_URL = "http://notice.company.example";

    private static final String AGREEMENT_URL = "http://h5.company.example/useAgreement";

    private static final String PRIVATE_POLICY_URL = "http://h5.company.example/privacyPolicy";

    public static final String JURISDICTION_URL = "http://h5.company.example/introduction/openPermission";

    /**
     * HTML_TYPE_NEWS and HTML_SHOP have no case here, so they return an empty string even though
     * getHtmlTitle gives them titles.
     */
    public static String getHtmlUrl(int type) {
        String url;
        switch (type) {
            case HTML_TYPE_FEEDBACK:
                // The token is read from Hawk on every call, so the URL follows whatever token is
                // stored at that moment.
                url = getFeedBack(FEEDBACK_URL, Hawk.get("hawk_key_user_token"));
                break;
            case HTML_TYPE_PROTOCOL:
                url = PRIVATE_POLICY_URL;
                break;
            case HTML_TYPE_INTRODUTION:
                url = INTRODUTION_URL;
                break;
            case HTML_TYPE_STORY:
                url = GUIDES_URL;
                break;
            case HTML_TYPE_TERMS:
                url = AGREEMENT_URL;
                break;
            case HTML_TYPE_JURISDICTION:
                url = JURISDICTION_URL;
                break;
            case HTML_BUSINESS_NEGOTIA:
                url = getFeedBack(BUSINESS_NEGOTIA, Hawk.get("hawk_key_user_token"));
                break;
            case HTML_CAUSING_NOTICE:
                url = CAUSING_NOTICE_URL;
                break;
            default:
                url = "";
                break;
        }
        return url;
    }

    /**
     * Titles for feedback, protocol, introduction, story and terms come from string resources; the
     * rest are fixed Chinese strings and do not follow the app's locale.
     */
    public static String getHtmlTitle(Context context, int type) {
        String title;
        switch (type) {
            case HTML_TYPE_FEEDBACK:
                title = context.getString(R.string.more_feedback);
                break;
            case HTML_TYPE_PROTOCOL:
                title = context.getString(R.string.about_us_protocol);
                break;
            case HTML_TYPE_INTRODUTION:
                title = context.getString(R.string.main_instrcution_title);
                break;
            case HTML_TYPE_STORY:
                title = context.getString(R.string.more_story);
                break;
            case HTML_TYPE_TERMS:
                title = context.getString(R.string.about_us_terms);
                break;
            case HTML_TYPE_JURISDICTION:
                title = "防丢提醒权限设置";
                break;
            case HTML_TYPE_NEWS:
                title = "新闻及公告";
                break;
            case HTML_BUSINESS_NEGOTIA:
                title = "商务洽谈";
                break;
            case HTML_SHOP:
                title = "官方商店";
                break;
            case HTML_CAUSING_NOTICE:
                title = "招领启事";
                break;
            default:
                // Types outside 1 to 10 get the generic fallback 标题 (title).
                title = "标题";
                break;
        }
        return title;
    }

    /**
     * Appends with ?, so the base URL must not already have a query string; e.g. a base with token
     * abc yields base?accessToken=abc, with the token concatenated as-is.
     */
    private static String getFeedBack(String url, String token) {
        return url + "?accessToken=" + token;
    }
}
