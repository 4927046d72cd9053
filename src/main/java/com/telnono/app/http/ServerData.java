/*
 * Bean for the server's reply envelope, filled and read through plain getters and setters.
 * ResultListener treats code 200 as success and hands on data. On other codes it passes info as
 * the failure message. toString prints all three fields for logging.
 */
package com.telnono.app.http;

/**
 * 服务器返回: {"code":200,"data":...,"info":"..."}
 */
public class ServerData {
    private int code;
    private String data;
    private String info;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return "ServerData [code=" + code + ", data=" + data + ", info=" + info + "]";
    }
}
