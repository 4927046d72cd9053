/*
 * Plain mutable holder for one user's profile, with a getter and setter for every String field and
 * no checks. AppContext stores it through fastjson, which maps bean properties by getter and
 * setter name, so each property name is also its JSON key. Renaming one changes the stored key,
 * and older stored JSON then leaves that field null. An instance made with the no-argument
 * constructor has every field null, and AppContext returns such an instance when no user is
 * stored.
 */
package com.easemob.applib.model;

/**
 * 用户信息, as the server returns it (groupIdList and noVoice are kept only on this device)
 */
public class UserInfo {
    private String id;
    private String loginName;
    private String nickName;
    private String picUrl;
    private String level;
    private String local;
    private String province;
    private String firm;
    private String vocation;
    private String vocationId;
    private String phone;
    private String desc;
    private String systemInfoNum;
    private String dqrq;
    /**
     * Held as one String; this class neither splits nor checks it.
     */
    private String groupIdList;
    /**
     * A String rather than a boolean; any meaning is up to callers.
     */
    private String noVoice;

    public String getId() {
        return id;
    }

    /**
     * Every setter stores the value as given, null included.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getFirm() {
        return firm;
    }

    public void setFirm(String firm) {
        this.firm = firm;
    }

    public String getVocation() {
        return vocation;
    }

    public void setVocation(String vocation) {
        this.vocation = vocation;
    }

    public String getVocationId() {
        return vocationId;
    }

    public void setVocationId(String vocationId) {
        this.vocationId = vocationId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSystemInfoNum() {
        return systemInfoNum;
    }

    public void setSystemInfoNum(String systemInfoNum) {
        this.systemInfoNum = systemInfoNum;
    }

    public String getDqrq() {
        return dqrq;
    }

    public void setDqrq(String dqrq) {
        this.dqrq = dqrq;
    }

    public String getGroupIdList() {
        return groupIdList;
    }

    public void setGroupIdList(String groupIdList) {
        this.groupIdList = groupIdList;
    }

    public String getNoVoice() {
        return noVoice;
    }

    public void setNoVoice(String noVoice) {
        this.noVoice = noVoice;
    }

    @Override
    public String toString() {
        // Includes only id, loginName, nickName and level; the other fields, such as phone, are
        // left out of the text.
        return "UserInfo [id=" + id + ", loginName=" + loginName + ", nickName=" + nickName + ", level=" + level + "]";
    }
}
