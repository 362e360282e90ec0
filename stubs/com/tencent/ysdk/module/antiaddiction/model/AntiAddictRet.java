package com.tencent.ysdk.module.antiaddiction.model;

/**
 * Stand-in for Tencent YSDK's anti-addiction notice (YSDK is not served here).
 */
public class AntiAddictRet {

    public int ret;
    public String ruleFamily;
    public int type;
    public int modal;
    public String title;
    public String content;
}
