/*
 * Holds two document addresses, an empty host string and millisecond durations built up from
 * SECOND.
 */
package com.ralbevik.balls.config;

public class Constant {
    public static final String USER = "https://docs.qq.com/doc/USER_AGREEMENT_DOC_ID";
    public static final String PRIVATE = "https://docs.qq.com/doc/PRIVACY_POLICY_DOC_ID";
    public static final String HOST_URL = "";
    public static final long SECOND = 1000;
    /**
     * Values in milliseconds: MINUTE is 60000, HOUR is 3600000 and DAY is 86400000.
     */
    public static final long MINUTE = 60 * SECOND;
    public static final long HOUR = 60 * MINUTE;
    public static final long DAY = 24 * HOUR;

}
