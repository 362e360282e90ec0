package com.tencent.ysdk.module.user;

/**
 * Stand-in for Tencent YSDK's wake-up result (YSDK is not served here); the app reads nothing of it.
 */
public class WakeupRet {
}
