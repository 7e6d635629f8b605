/*
 * Plain holder: one field, set from the server's data and read back through getPackageName.
 */
package com.free.base.bean;

/**
 * An app the server asks to advertise, named by its package.
 */
public class AdsConfig {
    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
