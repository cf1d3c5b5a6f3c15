/*
 * Mutable holder for one ad or popup record, made of public string and int fields, each with a
 * plain getter and setter. Strings start as empty strings and ints as zero, so a fresh instance
 * never returns null from a getter unless a setter stores null. The fields are public, so other
 * code may read or write them directly, bypassing the accessors.
 */
package com.belrotor.slowmotionvideo.model;

public class AdData {

    /**
     * Each string field starts as an empty string rather than null. The setters store whatever
     * they are given, including null, with no check.
     */
    public String popupmessage = "";
    public String popupappid = "";
    /**
     * Each int field starts at zero. The setters check no range, so negative or very large values
     * are kept exactly as passed.
     */
    public int showrate = 0;
    public int adspriority = 0;
    public String appicon = "";
    public String popupimage = "";
    public String extraparameter = "";
    public String popuptitle = "";
    public int forcetotap = 0;
    public String appname = "";
    public int showpopup = 0;
    public String appid = "";
    /**
     * ID is the only upper-case field, and its accessors are getID and setID.
     */
    public String ID = "";

    public String getPopupmessage() {
        return popupmessage;
    }

    public void setPopupmessage(String popupmessage) {
        this.popupmessage = popupmessage;
    }

    public String getPopupappid() {
        return popupappid;
    }

    public void setPopupappid(String popupappid) {
        this.popupappid = popupappid;
    }

    public int getShowrate() {
        return showrate;
    }

    public void setShowrate(int showrate) {
        this.showrate = showrate;
    }

    public int getAdspriority() {
        return adspriority;
    }

    public void setAdspriority(int adspriority) {
        this.adspriority = adspriority;
    }

    public String getAppicon() {
        return appicon;
    }

    public void setAppicon(String appicon) {
        this.appicon = appicon;
    }

    public String getPopupimage() {
        return popupimage;
    }

    public void setPopupimage(String popupimage) {
        this.popupimage = popupimage;
    }

    public String getExtraparameter() {
        return extraparameter;
    }

    public void setExtraparameter(String extraparameter) {
        this.extraparameter = extraparameter;
    }

    public String getPopuptitle() {
        return popuptitle;
    }

    public void setPopuptitle(String popuptitle) {
        this.popuptitle = popuptitle;
    }

    public int getForcetotap() {
        return forcetotap;
    }

    public void setForcetotap(int forcetotap) {
        this.forcetotap = forcetotap;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public int getShowpopup() {
        return showpopup;
    }

    public void setShowpopup(int showpopup) {
        this.showpopup = showpopup;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
}
