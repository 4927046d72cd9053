/*
 * Holds the image-upload reply: success is kept as a string, as the reply sends it, and url is the
 * uploaded image's address.
 */
package com.telnono.app.http;

/**
 * 图片上传返回: {"success":"true","url":"..."}
 */
public class ImageData {
    private String success;
    private String url;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
