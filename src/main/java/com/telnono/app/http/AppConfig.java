/*
 * Builds every server address once, when the class is first loaded. The base comes from the
 * qsh.server system property, with a fallback to a local default. Each endpoint is that base plus
 * either the app/ prefix or a web page path. These derived strings are computed when the class is
 * initialised, so assigning HN_URL later does not change them, and the property has to be set
 * before AppConfig is first used.
 */
package com.telnono.app.http;

/**
 * 服务器地址. The base address comes from the setting "qsh.server" (a system property), which
 * points at the server on this machine.
 */
public class AppConfig {

    /** 服务器根地址, ends with "/" */
    public static String HN_URL = System.getProperty("qsh.server", "http://localhost:8080/");
    /** 图片根地址 */
    public static String HN_URL_img = HN_URL;
    private static String APP = HN_URL + "app/";

    public static String request_login = APP + "login";
    public static String request_hangye = APP + "hangye";
    public static String request_check_user = APP + "check_user";
    public static String request_verification_code = APP + "verification_code";
    public static String request_regsiter = APP + "regsiter";
    public static String request_updatepwd = APP + "updatepwd";
    public static String request_userInfoById = APP + "userInfoById";
    public static String request_save_userinfo = APP + "save_userinfo";
    public static String request_vip_time = APP + "vip_time";
    public static String upLoadImage = APP + "upLoadImage";
    public static String upLoadFace = APP + "upLoadFace";
    public static String request_getUserList = APP + "getUserList";
    public static String request_diqu = APP + "diqu";
    public static String request_gruop = APP + "gruop";
    public static String request_reg_group = APP + "reg_group";
    public static String request_fabu_type = APP + "fabu_type";
    public static String request_fabu = APP + "fabu";
    public static String request_fabu_mishu = APP + "fabu_mishu";
    public static String request_mishu_details = APP + "mishu_details";
    public static String request_yuding_mishu = APP + "yuding_mishu";
    public static String request_huifu = APP + "huifu";
    public static String request_sqParty = APP + "sqParty";
    public static String request_jb = APP + "jb";
    public static String request_tougao = APP + "tougao";

    /** 网页 */
    public static String request_qt_type = HN_URL + "shop/module/qtType.html?";
    /**
     * Addresses ending in ? or = expect the caller to append the query, for example
     * request_xiaofei_list followed by a member id.
     */
    public static String request_ms_nr_type = HN_URL + "shop/module/msNrType.html?";
    public static String request_xiaofei_list = HN_URL + "shop/member/xiaofei.html?memberId=";
    public static String request_tougao_list = HN_URL + "shop/member/tougao.html?memberId=";
    public static String request_yhq = HN_URL + "shop/member/yhq.html?";
    /**
     * This page address has no query suffix; ShareActivity puts it after its invitation text.
     */
    public static String request_share = HN_URL + "download.html";
}
