/*
 * Keeps just the country code from that reply, through a plain getter and setter.
 */
package com.free.base.bean;

/**
 * Reply of the ip-api.com lookup.
 */
public class IpApiBean {
    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
