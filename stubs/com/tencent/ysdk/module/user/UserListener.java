package com.tencent.ysdk.module.user;

/**
 * Stand-in for Tencent YSDK's user listener (YSDK is not served here).
 */
public interface UserListener {

    void OnLoginNotify(UserLoginRet userLoginRet);

    void OnWakeupNotify(WakeupRet wakeupRet);

    void OnRelationNotify(UserRelationRet userRelationRet);
}
