/*
 * Carries one messageId string, which is null until assigned.
 */
package com.fentedor.android.entity.resbody;

public class SaveLeaveMessageResBody {
    public String messageId;
    public SaveLeaveMessageResBody() {
    }
}
