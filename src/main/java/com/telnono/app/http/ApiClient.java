/*
 * Sends form-encoded POST requests through HttpUtils and turns each JSON reply into a success or
 * failure call on a ResultListener, with an optional wait dialog. Each request method puts its
 * parameters into a single "v" field as JSON, or for image upload a "file" part. It then hands
 * HttpUtils a new AsyncHttpResponseHandler that shows a dialog from getDialog in onStart and
 * dismisses it in every outcome. Replies parsed as ServerData count as success only when the code
 * is 200. Image replies are parsed as ImageData and checked by their success string. The static
 * dialog field is shared by all calls to getDialog, while each handler tracks its own dialog
 * separately.
 */
package com.telnono.app.http;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hfhaoniu.qsh.app.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telnono.app.AppContext;
import com.telnono.app.util.L;
import com.telnono.app.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiClient {

    /**
     * The wait dialog that getDialog built last. Each request's handler keeps the dialog it showed
     * in its own field of the same name, so its dismiss calls close that one and no other.
     */
    public static Dialog dialog = null;
    public static int i = -1;

    /**
     * Builds the wait dialog but does not show it; callers call show() themselves. Each call
     * replaces the static dialog reference, so after two overlapping requests it points to the
     * second one's dialog. Only outside touches are disabled, so the back key can still cancel it
     * under Android's default cancelable setting.
     */
    public static Dialog getDialog(Context ctx, String content) {
        dialog = new Dialog(ctx, R.style.common_alert_dialog_theme);
        dialog.setContentView(R.layout.comm_alert_dialog_wait);
        TextView msg = (TextView) dialog
                .findViewById(R.id.iknow_alert_dialog_waiting_message);
        msg.setText(content);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 处理网络请求
     *
     * @param context 上下文（activity或FragmentActivity,布局使用）
     * @param url     请求地址
     * @param map     请求参数
     * @param log     非空时显示加载对话框
     * @param handler 回调
     */
    public static void requestNetHandle(final Context context, String url, Map<String, String> map, final String log,
                                        final ResultListener handler) {
        // The outer try only covers building the parameters and handing the request to HttpUtils.
        // Failures that happen later arrive through the handler callbacks below, not through this
        // catch.
        try {
            RequestParams params = new RequestParams();
            // With a null map no "v" field is added and the POST goes out with no parameters at
            // all.
            if (map != null) {
                // The whole map becomes one JSON string; for example {"page":"1"} is sent as the
                // single field v={"page":"1"}, not as separate form fields.
                params.put("v", JSON.toJSONString(map));
            }
            L.d("TAG", "上传参数--------" + params.toString() + url);

            // A fresh anonymous handler is created per call, so every request gets its own dialog
            // field and its own copy of context, log and handler.
            HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
                // Stays null unless onStart showed a dialog, which is what the null checks in the
                // callbacks rely on.
                Dialog dialog;

                @Override
                public void onStart() {
                    super.onStart();
                    // log acts only as a switch: its text is never displayed, and the dialog
                    // message is always the fixed loading text.
                    if (!StringUtils.isEmpty(log)) {
                        dialog = getDialog(context, "加载中");
                        dialog.show();
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {
                    // Called for transport-level failures; the throwable and body are only logged,
                    // and the listener always receives the same fixed network-error text.
                    super.onFailure(arg0, arg1);
                    L.e("TAG", "arg-" + arg0 + ",arg1--" + arg1);

                    // Closes only this request's own dialog; with an empty log it showed none.
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    //回调
                    handler.onFailure("网络连接异常!");
                }

                @Override
                public void onSuccess(String arg0) {
                    super.onSuccess(arg0);
                    // Dismissing before parsing means the dialog closes whether or not the body
                    // turns out to be valid.
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    L.e("TAG", "arg-" + arg0);
                    try {
                        // If parsing yields null, the getCode call below throws and the catch
                        // reports the generic network message instead of the server's info.
                        ServerData result = JSON.parseObject(new String(arg0), ServerData.class);
                        // Only an exact code of 200 is success; a parsed code of 404, for example,
                        // passes getInfo() to onFailure.
                        if (result.getCode() == 200) {
                            //回调
                            handler.onSuccess(result.getData());
                        } else {
                            L.e("TAG", result.getCode() + "");
                            //回调
                            handler.onFailure(result.getInfo());
                        }
                    } catch (Exception e) {
                        // Exceptions thrown by handler.onSuccess itself also land here, so a
                        // listener that throws will receive onFailure right after its onSuccess.
                        e.printStackTrace();
                        L.e("TAG", "解析异常" + e.toString());
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        //回调
                        handler.onFailure("网络连接异常!");
                    }
                }
            });
        } catch (Exception e) {
            // This catch is outside the anonymous handler, so dialog here is the static
            // ApiClient.dialog, the one getDialog built most recently for any request, or null if
            // none was built.
            e.printStackTrace();
            L.e("TAG", "请求报错");
            if (dialog != null) {
                dialog.dismiss();
            }

            handler.onFailure("网络连接异常!");
        }
    }

    /**
     * 处理网络请求
     *
     * @param context 上下文（activity或FragmentActivity,布局使用）
     * @param url     请求地址
     * @param map     请求参数
     * @param log     非空时显示加载对话框
     * @param handler 回调
     */
    public static void requestNetHandleGroup(final Context context, String url, Map<String, List<String>> map, final String log,
                                             final ResultListener handler) {
        // Same flow as requestNetHandle, but each map value is a list; for example
        // {"ids":["3","4"]} is sent as v={"ids":["3","4"]}.
        try {
            RequestParams params = new RequestParams();
            if (map != null) {
                params.put("v", JSON.toJSONString(map));
            }
            L.d("TAG", "上传参数--------" + params.toString());

            HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
                Dialog dialog;

                @Override
                public void onStart() {
                    super.onStart();
                    if (!StringUtils.isEmpty(log)) {
                        // Shown only for a non-empty log, as in requestNetHandle.
                        dialog = getDialog(context, "加载中");
                        dialog.show();
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {
                    super.onFailure(arg0, arg1);
                    // Transport failures reach the listener only as the fixed network-error text.
                    L.e("TAG", "arg-" + arg0 + ",arg1--" + arg1);

                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    //回调
                    handler.onFailure("网络连接异常!");
                }

                @Override
                public void onSuccess(String arg0) {
                    super.onSuccess(arg0);
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    L.e("TAG", "arg-" + arg0);
                    try {
                        // Parsed the same way as in requestNetHandle; a null result throws into
                        // the catch below.
                        ServerData result = JSON.parseObject(new String(arg0), ServerData.class);
                        if (result.getCode() == 200) {
                            //回调
                            handler.onSuccess(result.getData());
                        } else {
                            // Unlike requestNetHandle, a non-200 code reports the fixed
                            // network-error text and drops the server's info message.
                            L.e("TAG", result.getCode() + "");
                            //回调
                            handler.onFailure("网络连接异常!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        L.e("TAG", "解析异常" + e.toString());
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        //回调
                        handler.onFailure("网络连接异常!");
                    }
                }
            });
        } catch (Exception e) {
            // Uses the static dialog, as in requestNetHandle's outer catch.
            e.printStackTrace();
            L.e("TAG", "请求报错");
            if (dialog != null) {
                dialog.dismiss();
            }

            handler.onFailure("网络连接异常!");
        }
    }


    /**
     * 处理网络请求
     *
     * @param context 上下文（activity或FragmentActivity,布局使用）
     * @param url     请求地址
     * @param map     请求参数
     * @param log     非空时显示加载对话框
     * @param handler 回调
     */
    public static void requestNetHandleBindPhone(final Context context, String url, Map<String, String> map, final String log,
                                                 final ResultListener handler) {
        // Same flow as requestNetHandle, except that map is serialized without a null check.
        try {
            RequestParams params = new RequestParams();
            // The map goes out as one JSON string in the "v" field.
            params.put("v", JSON.toJSONString(map));
            L.d("TAG", "上传参数--------" + params.toString());

            HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
                Dialog dialog;

                @Override
                public void onStart() {
                    super.onStart();
                    if (!StringUtils.isEmpty(log)) {
                        dialog = getDialog(context, "加载中");
                        dialog.show();
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {
                    super.onFailure(arg0, arg1);
                    L.e("TAG", "arg-" + arg0 + ",arg1--" + arg1);

                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    //回调
                    handler.onFailure("网络连接异常!");
                }

                @Override
                public void onSuccess(String arg0) {
                    super.onSuccess(arg0);
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    L.e("TAG", "arg-" + arg0);
                    try {
                        ServerData result = JSON.parseObject(new String(arg0), ServerData.class);
                        // A non-200 code passes the server's getInfo() text through to the
                        // listener.
                        if (result.getCode() == 200) {
                            //回调
                            handler.onSuccess(result.getData());
                        } else {
                            L.e("TAG", result.getCode() + "");
                            //回调
                            handler.onFailure(result.getInfo());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        L.e("TAG", "解析异常" + e.toString());
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        //回调
                        handler.onFailure("网络连接异常!");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            L.e("TAG", "请求报错");
            if (dialog != null) {
                dialog.dismiss();
            }

            handler.onFailure("网络连接异常!");
        }
    }

    //上传图片
    public static void requestNetHandleImage(final Context context, String url, File file, final String log,
                                             final ResultListener handler) {
        // Uploads one file as a multipart part named "file" and reports the URL from the reply
        // instead of a data payload.
        try {

            RequestParams params = new RequestParams();

            // RequestParams.put with a File declares FileNotFoundException, so a missing file is
            // caught by the outer catch before any request is sent.
            params.put("file", file);

            L.d("TAG", "上传参数--------" + params.toString());

            // Handler lifecycle and dialog handling match the other methods; only the reply
            // parsing differs.
            HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
                Dialog dialog;

                @Override
                public void onStart() {
                    super.onStart();
                    if (!StringUtils.isEmpty(log)) {
                        dialog = getDialog(context, "加载中");
                        dialog.show();
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {
                    super.onFailure(arg0, arg1);
                    L.e("TAG", "arg-" + arg0 + ",arg1--" + arg1);

                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    //回调
                    handler.onFailure("网络连接异常!");
                }

                @Override
                public void onSuccess(String arg0) {
                    super.onSuccess(arg0);
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    L.e("TAG", "arg-" + arg0);
                    try {
                        // Image replies are parsed as ImageData, which has no code check; success
                        // depends only on its success string.
                        ImageData result = JSON.parseObject(new String(arg0), ImageData.class);

                        L.e("TAG", "data-" + result);
                        if (result != null) {
                            // The comparison ignores case, so "TRUE" and "true" both succeed. A
                            // null success value throws into the catch and is reported as a
                            // network error rather than "失败".
                            if (result.getSuccess().equalsIgnoreCase("true")) {
                                //回调
                                handler.onSuccess(result.getUrl());
                            } else {
                                //回调
                                handler.onFailure("失败");
                            }
                        } else {
                            //回调
                            handler.onFailure("失败");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        L.e("TAG", "解析异常" + e.toString());
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        //回调
                        handler.onFailure("网络连接异常!");
                    }
                }
            });
        } catch (Exception e) {
            // As in the other methods, this catch dismisses the static dialog, not the one the
            // handler may have shown.
            e.printStackTrace();
            L.e("TAG", "请求报错");
            if (dialog != null) {
                dialog.dismiss();
            }

            handler.onFailure("网络连接异常!");
        }
    }


    /**
     * 处理网络请求
     *
     * @param context 上下文（activity或FragmentActivity,布局使用）
     * @param url     请求地址
     * @param map     请求参数
     * @param handler 回调
     */
    public static void requestNetHandleLogin(final Context context, String url, Map<String, String> map,
                                             final ResultListener handler) {
        // Takes no log argument; a wait dialog is always shown, with the login message instead of
        // the loading one.
        try {
            RequestParams params = new RequestParams();
            params.put("v", JSON.toJSONString(map));

            L.d("TAG", "上传参数--------" + params.toString());

            HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
                Dialog dialog;

                @Override
                public void onStart() {
                    // Because onStart always assigns the dialog, it is non-null in the callbacks
                    // once the request has started.
                    super.onStart();
                    //显示等待对话框
                    dialog = getDialog(context, "登录中");
                    dialog.show();
                    L.d("TAG", "onStart");
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {
                    // Transport failures are logged at debug level here, unlike the error-level
                    // logging in requestNetHandle.
                    super.onFailure(arg0, arg1);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    L.d("TAG", "arg-" + arg0 + ",arg1--" + arg1);
                    handler.onFailure("网络连接异常!");
                }

                @Override
                public void onSuccess(String arg0) {
                    super.onSuccess(arg0);
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    L.e("TAG", "arg-" + arg0);
                    try {
                        // Success rule as in requestNetHandle: code 200 passes getData() on, any
                        // other code passes getInfo().
                        ServerData result = JSON.parseObject(new String(arg0), ServerData.class);
                        if (result.getCode() == 200) {
                            L.d("TAG", "成功--------" + result.toString());

                            handler.onSuccess(result.getData());
                        } else {
                            L.d("TAG", "onFailure");
                            handler.onFailure(result.getInfo());
                        }
                    } catch (Exception e) {
                        // Also catches exceptions thrown by the listener's onSuccess, which then
                        // receives onFailure as well.
                        e.printStackTrace();
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        handler.onFailure("网络连接异常!");
                    }
                }
            });
        } catch (Exception e) {
            // Dismisses the static dialog from getDialog rather than this request's handler field.
            e.printStackTrace();
            if (dialog != null) {
                dialog.dismiss();
            }

            handler.onFailure("网络连接异常!");
        }
    }


    /**
     * 处理网络请求
     *
     * @param context
     * @param url
     * @param map
     * @param handler
     */
    public static void requestNetHandleRegsiter(final Context context, String url, Map<String, String> map,
                                                final ResultListener handler) {
        // Same as requestNetHandleLogin, but the always-shown dialog uses the loading text and the
        // raw reply body is not logged.
        try {

            RequestParams params = new RequestParams();
            params.put("v", JSON.toJSONString(map));

            L.d("TAG", "上传参数--------" + params.toString());

            HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
                Dialog dialog;

                @Override
                public void onStart() {
                    // No log switch here either, so every register request shows the dialog.
                    super.onStart();
                    //显示等待对话框
                    dialog = getDialog(context, "加载中");
                    dialog.show();
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {
                    super.onFailure(arg0, arg1);
                    L.d("TAG", "arg-" + arg0 + ",arg1--" + arg1);
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    handler.onFailure("网络连接异常!");
                }

                @Override
                public void onSuccess(String arg0) {
                    super.onSuccess(arg0);

                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    try {
                        // A null parse result makes the toString call below throw, which leads to
                        // the generic network message.
                        ServerData result = JSON.parseObject(new String(arg0), ServerData.class);

                        L.d("TAG", "data.getCode():" + result.toString());

                        if (result.getCode() == 200) {
                            L.d("TAG", "成功");
                            handler.onSuccess(result.getData());
                        } else {

                            // Non-200 replies forward the server's info text to the listener.
                            handler.onFailure(result.getInfo());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        //关闭等待对话框
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        //回调
                        handler.onFailure("网络连接异常!");
                    }
                }

            });
        } catch (Exception e) {
            // Dismisses the static dialog, as in the other outer catches.
            e.printStackTrace();
            if (dialog != null) {
                dialog.dismiss();
            }

            handler.onFailure("网络连接异常!");
        }
    }


    /**
     * 统计
     *
     * @param context
     * @param type
     */
    public static void request_Statistics(final Context context, final String type) {

        // When offline the call is skipped entirely, and since there is no listener from the
        // caller, nothing reports that it was skipped.
        if (AppContext.getInstance().isNetworkConnected()) {

            Map<String, String> map = new HashMap<String, String>();
            // This runs outside requestNetHandle's try, so if getUserInfo() returns null the
            // NullPointerException reaches the caller of request_Statistics.
            map.put("loginName", AppContext.getInstance().getUserInfo().getLoginName());
            map.put("flag", type);
            // The empty log keeps the wait dialog from showing, so this background call never
            // blocks the screen.
            requestNetHandle(context, (AppConfig.request_reg_group), map, "", new ResultListener() {
                @Override
                public void onSuccess(String data) {
                    // The reply data is ignored. Failures and onNullData are also dropped, and
                    // none of the request methods in this class call onNullData anyway.
                    L.d("NIU", "request_Statistics");
                }

                @Override
                public void onNullData(String msg) {

                }

                @Override
                public void onFailure(String error) {

                }


            });
        }
    }

}
