package com.free.base.bean;

/**
 * Game settings of the sign-up reply. No field of it is read.
 */
public class GameConfig {
}
