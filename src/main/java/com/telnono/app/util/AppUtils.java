package com.telnono.app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.telnono.app.http.AppConfig;

/**
 * 应用工具
 */
public class AppUtils {

    /** 图片显示配置 */
    public static DisplayImageOptions image_display_options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * For a WebView with JavaScriptInterface, the rule of YDMYFragment's isAppUrl and openExternally: a page of
     * the app's server (AppConfig.HN_URL) or a bundled page returns false and loads there; any other address opens
     * in the browser and returns true, so it never gets the bridge.
     */
    public static boolean openOtherHost(Context context, String url) {
        if (url == null || url.startsWith(AppConfig.HN_URL) || url.startsWith("file:///android_asset/")) {
            return false;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // no app on the device opens this address: nothing opens
        }
        return true;
    }
}
