/*
 * Holds the SIP line lease reply as three plain fields with getters and setters: an error code,
 * and the phone (SIP user) and password to register with.
 */
package com.free.base.bean.response;

/**
 * Reply of the SIP line lease: the SIP user and password to register with.
 */
public class GetSipPhoneResponse {
    private int errcode;
    private String phone;
    private String password;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
