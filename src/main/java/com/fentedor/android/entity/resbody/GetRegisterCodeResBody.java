/*
 * Carries a mobile number, a validateCode and the isRegisted flag, all as strings.
 */
package com.fentedor.android.entity.resbody;

public class GetRegisterCodeResBody {
    // 这个是用来提示用户，是否是注册，还是登录(是否是第一次登录).
    public String isRegisted;
    public String validateCode;
    public String mobile;
}
