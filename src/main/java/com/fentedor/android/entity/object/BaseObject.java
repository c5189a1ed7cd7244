/*
 * Carries a client version string that defaults to "2.4.0" on every new instance.
 */
package com.fentedor.android.entity.object;

public class BaseObject {
    /**
     * Request body classes such as LoginReq declare this same literal themselves instead of
     * inheriting it, so each one must be updated when the version changes.
     */
    public String eduVersionNumber = "2.4.0";  //客户端版本
}
