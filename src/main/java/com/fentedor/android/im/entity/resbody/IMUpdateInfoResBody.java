/*
 * Response of adding or editing a remark, carrying only the server's result message.
 */
package com.fentedor.android.im.entity.resbody;

import java.io.Serializable;

public class IMUpdateInfoResBody implements Serializable {

    /**
     * 成功或失败的返回信息
     */
    public String message;

}
