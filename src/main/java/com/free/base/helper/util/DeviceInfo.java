/*
 * Reports device facts straight from Build; getBrandModel joins brand and model with one space.
 */
package com.free.base.helper.util;

import android.os.Build;

/**
 * Manufacturer and model of the device, for reports.
 */
public class DeviceInfo {

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrandModel() {
        return Build.BRAND + " " + Build.MODEL;
    }
}
