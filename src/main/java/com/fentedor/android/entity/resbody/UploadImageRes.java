/*
 * Carries one photoUrl string, the same shape as UploadImageResBody.
 */
package com.fentedor.android.entity.resbody;

public class UploadImageRes {
    public String photoUrl;
    public UploadImageRes() {
    }

}
