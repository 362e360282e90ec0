package com.tencent.ysdk.module.antiaddiction.listener;

/**
 * Stand-in for Tencent YSDK's listener for the closing of its registration window (YSDK is not
 * served here).
 */
public interface AntiRegisterWindowCloseListener {

    void onWindowClose();
}
