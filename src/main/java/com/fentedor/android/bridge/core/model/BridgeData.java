/*
 * Describes one dispatch: an action target, a request code, intent flags and extra string data
 * carried in a Bundle. The fields are final, but the key/value methods change the Bundle in place,
 * so it must be non-null before any of them is called.
 */
package com.fentedor.android.bridge.core.model;

import android.os.Bundle;

public class BridgeData {
    //action动作
    public final String target;
    //如果是startServiceForResult/startActivityForResult,需要requestCode
    public final int requestCode;
    //跳转的时候设置的intent的flag
    public final int intentFlag;
    //URL扩展的数据
    public final Bundle externalData;

    public BridgeData(String target, Bundle externalData) {
        // Uses -1 for requestCode and intentFlag when the caller supplies neither.
        this(target, externalData, -1,-1);
    }

    public BridgeData(String target, Bundle externalData, int requestCode, int intentFlag) {
        this.target = target;
        this.externalData = externalData;
        this.requestCode = requestCode;
        this.intentFlag = intentFlag;
    }

    public boolean exists(String key){
        return externalData.containsKey(key);
    }

    /**
     * Bundle.getString returns null when the key is absent or holds a value that is not a String.
     */
    public String get(String key){
        return externalData.getString(key);
    }

    public void remove(String key){
        externalData.remove(key);
    }

    public void put(String key,String value){
        externalData.putString(key,value);
    }

    /**
     * putAll copies every mapping from the given bundle, replacing values under keys that already
     * exist.
     */
    public void put(Bundle bundle){
        externalData.putAll(bundle);
    }
}
