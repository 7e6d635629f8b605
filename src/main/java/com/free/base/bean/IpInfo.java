/*
 * Keeps only the country from that reply, read through getCountry.
 */
package com.free.base.bean;

/**
 * Reply of the ipinfo.io lookup.
 */
public class IpInfo {
    private String country;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
