package com.telnono.app.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 应用工具
 */
public class AppUtils {

    /** 图片显示配置 */
    public static DisplayImageOptions image_display_options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();
}
