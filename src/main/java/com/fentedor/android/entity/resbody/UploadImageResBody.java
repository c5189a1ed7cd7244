/*
 * Carries one photoUrl string, the same field UploadImageRes has.
 */
package com.fentedor.android.entity.resbody;

public class UploadImageResBody {

    public String photoUrl;
}
