/*
 * Value object for one video entry, holding an id, a data string, a display name and a long
 * duration. It is filled by the four-argument constructor or by the individual setters.
 */
package com.belrotor.slowmotionvideo.model;

public class Motion_VideoItem
{
    String _ID;
    String DATA;
    String DISPLAY_NAME;
    long DURATION;


    /**
     * Leaves all three strings null and DURATION zero until the setters fill them.
     */
    public Motion_VideoItem()
    {
    }

    /**
     * Stores the arguments in order with no validation, so null strings and any duration are kept
     * as given.
     */
    public Motion_VideoItem(String _id, String _data, String _display_name, long _duration)
    {
        this._ID = _id;
        this.DATA = _data;
        this.DISPLAY_NAME = _display_name;
        this.DURATION = _duration;
    }

    public String get_ID() {
        return _ID;
    }

    public void set_ID(String _ID) {
        this._ID = _ID;
    }

    public String getDATA() {
        return DATA;
    }

    public void setDATA(String DATA) {
        this.DATA = DATA;
    }

    public String getDISPLAY_NAME() {
        return DISPLAY_NAME;
    }

    public void setDISPLAY_NAME(String DISPLAY_NAME) {
        this.DISPLAY_NAME = DISPLAY_NAME;
    }

    public long getDURATION() {
        return DURATION;
    }

    public void setDURATION(long DURATION) {
        this.DURATION = DURATION;
    }
}
