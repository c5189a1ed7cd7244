/*
 * Carries an issuccess flag string and a content string.
 */
package com.fentedor.android.entity.resbody;

public class PromiseResbody {

    public String issuccess;
    public String content;
    public PromiseResbody() {
    }
}
