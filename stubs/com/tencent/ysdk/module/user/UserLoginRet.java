package com.tencent.ysdk.module.user;

/**
 * Stand-in for Tencent YSDK's login result (YSDK is not served here): flag 0 is success.
 */
public class UserLoginRet {

    public int flag;
    public int loginType;

    public int getLoginType() {
        return loginType;
    }
}
