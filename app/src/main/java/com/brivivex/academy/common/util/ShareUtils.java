/*
 * Fills a UMSocialService controller with the content, title and target link, then opens its share
 * panel over the given activity.
 */
package com.brivivex.academy.common.util;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;

/**
 * 友盟分享
 */
public class ShareUtils {

    /**
     * 设置分享的标题、内容和链接，并打开分享面板
     */
    public static void initUMShare(Activity activity, String title, String content, String url,
            UMSocialService controller) {
        controller.setShareContent(content);
        controller.setTitle(title);
        controller.setTargetUrl(url);
        controller.openShare(activity, false);
    }
}
