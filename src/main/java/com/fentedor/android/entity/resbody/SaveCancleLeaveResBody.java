/*
 * Carries one message string; the empty constructor leaves it null.
 */
package com.fentedor.android.entity.resbody;

public class SaveCancleLeaveResBody {
    public String message;
    public SaveCancleLeaveResBody() {
    }
}
