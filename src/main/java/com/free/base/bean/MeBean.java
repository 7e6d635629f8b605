package com.free.base.bean;

/**
 * This account's row of the invite ranking. No field of it is read.
 */
public class MeBean {
}
