package com.telnono.app.http;

/**
 * 网络请求回调
 */
public interface ResultListener {

    /** code 200: the reply's data */
    void onSuccess(String data);

    void onNullData(String msg);

    /** the server's info, or the network message */
    void onFailure(String msg);
}
