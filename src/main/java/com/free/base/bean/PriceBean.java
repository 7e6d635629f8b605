/*
 * Plain holder of the price reply, with a getter and setter per field. Only errcode and points are
 * numbers; the details of the number (geo, carrier, type, tz) stay strings and are not interpreted
 * here.
 */
package com.free.base.bean;

/**
 * Reply of the call price query: the per-minute points and what is known of the number.
 */
public class PriceBean {
    /**
     * Left at 0 and null when the reply has no error fields; nothing here decides what a code
     * means.
     */
    private int errcode;
    private String errmsg;
    /**
     * Points per minute as a whole number; fractions cannot be held.
     */
    private int points;
    private String phone;
    private String geo;
    private String carrier;
    private String type;
    private String tz;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGeo() {
        return geo;
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTz() {
        return tz;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }
}
