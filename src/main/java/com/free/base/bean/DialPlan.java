/*
 * Plain holder for one dial-plan entry, filled through setters and read through getters. All three
 * values are strings, so the calling code keeps its leading plus sign and is never treated as a
 * number here.
 */
package com.free.base.bean;

/**
 * One country of the dial plan asset: ISO code, name and calling code (e.g. "+1").
 */
public class DialPlan {
    private String countryCode;
    private String countryName;
    private String countryCallingCode;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryCallingCode() {
        return countryCallingCode;
    }

    public void setCountryCallingCode(String countryCallingCode) {
        this.countryCallingCode = countryCallingCode;
    }
}
