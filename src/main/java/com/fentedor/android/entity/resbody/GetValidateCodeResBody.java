/*
 * Serializable holder for a validateCode and a userId, both strings.
 */
package com.fentedor.android.entity.resbody;

import java.io.Serializable;

public class GetValidateCodeResBody implements Serializable {
    public String validateCode;
    public String userId;
}
