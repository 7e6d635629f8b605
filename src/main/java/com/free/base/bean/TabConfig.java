package com.free.base.bean;

/**
 * Tab settings of the sign-up reply. No field of it is read.
 */
public class TabConfig {
}
