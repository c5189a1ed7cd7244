/*
 * Holds one debug login entry: a login name, password and description, all set together through
 * the constructor.
 */
package com.fentedor.android.entity.debug;

public class DebugAccount {
    public String loginName;
    public String password;
    public String desc;

    public DebugAccount(String loginName, String password, String desc) {
        this.loginName = loginName;
        this.password = password;
        this.desc = desc;
    }
}
