/*
 * Application subclass that starts the shared image loader at launch and exposes itself through a
 * static field. It also caches the logged-in user in memory, backed by a JSON string in
 * preferences. getUserInfo loads that user on first call; saveUserInfo and cleanUserInfo each
 * update the memory copy and preferences together, so later reads agree.
 */
package com.telnono.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.easemob.applib.model.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telnono.app.storage.Preference;
import com.telnono.app.util.StringUtils;

/**
 * 全局应用程序
 */
public class AppContext extends Application {
    private static final String USER_INFO = "user_info";

    /**
     * Set in onCreate, so it stays null until Application.onCreate has run.
     */
    public static AppContext appContext;

    private UserInfo userInfo;
    /** 本次启动是否已打开过主页 */
    private boolean isOpen;
    private int addtype;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // The default configuration is set at launch, since the library rejects display calls made
        // before init.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static AppContext getInstance() {
        return appContext;
    }

    /** 网络是否可用 */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline here.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /** 登录用户, never null (an empty user when nobody is logged in) */
    public UserInfo getUserInfo() {
        if (userInfo == null) {
            String json = Preference.getStringPreferences(this, USER_INFO, null);
            // Missing or empty JSON gives an empty user rather than null; the result is cached, so
            // later calls return the same instance.
            userInfo = StringUtils.isEmpty(json) ? new UserInfo() : JSON.parseObject(json, UserInfo.class);
        }
        return userInfo;
    }

    /** 保存登录用户 */
    public void saveUserInfo(UserInfo user) {
        userInfo = user;
        Preference.saveStringPreferences(this, USER_INFO, JSON.toJSONString(user));
    }

    /** 清除登录用户 */
    public void cleanUserInfo() {
        userInfo = new UserInfo();
        // An empty string is stored rather than the key being removed; getUserInfo treats it the
        // same as a missing value.
        Preference.saveStringPreferences(this, USER_INFO, "");
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup returns an empty string instead of throwing.
            return "";
        }
    }

    public boolean getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public void setAddtype(int addtype) {
        this.addtype = addtype;
    }
}
