/*
 * Shows a short toast. With an icon, a custom row of icon and white text on a dark translucent
 * background replaces the default look.
 */
package com.telnono.app.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 提示
 */
public class Toasts {

    /**
     * @param iconRes 图标, 0 means no icon
     */
    public static void showTips(Context context, int iconRes, String msg) {
        // A null message shows as empty text rather than failing.
        String text = msg == null ? "" : msg;
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // With 0, the toast keeps the platform's default view and text.
        if (iconRes != 0) {
            LinearLayout layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setBackgroundColor(0xCC000000);
            // Padding values are raw pixels, not dp, so the toast's size varies with screen
            // density.
            layout.setPadding(20, 20, 20, 20);
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            layout.addView(icon);
            TextView tv = new TextView(context);
            tv.setTextColor(0xFFFFFFFF);
            tv.setPadding(10, 0, 0, 0);
            tv.setText(text);
            layout.addView(tv);
            toast.setView(layout);
        }
        toast.show();
    }
}
