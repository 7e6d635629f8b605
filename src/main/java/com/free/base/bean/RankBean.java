package com.free.base.bean;

/**
 * One row of the invite ranking. No field of it is read.
 */
public class RankBean {
}
