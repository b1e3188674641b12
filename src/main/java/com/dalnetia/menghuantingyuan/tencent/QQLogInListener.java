package com.dalnetia.menghuantingyuan.tencent;

public interface QQLogInListener {
    /** ret is "success" with the openId, else the error code. */
    void onLoginResult(String ret, String msg, String openId);
}
