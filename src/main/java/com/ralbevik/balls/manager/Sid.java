/*
 * Holds fixed integer slot identifiers as public constants that other code can read without
 * creating an instance.
 */
package com.ralbevik.balls.manager;

public class Sid {

    /**
     * Banner 广告位
     */
    public static final int SID_BANNER = 155600;

    /**
     * 视频广告位
     */
    public static final int SID_VIDEO = 171510;
    /**
     * 红包 视频广告位
     */
    public static final int SID_RED_VIDEO = 171519;

}
