package com.tencent.ysdk.framework.common;

/**
 * Stand-in for Tencent YSDK's login platforms (YSDK is not served here).
 */
public enum ePlatform {
    Guest
}
