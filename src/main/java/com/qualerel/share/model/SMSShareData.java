/*
 * Holds an SMS recipient and body. convert copies both into ShareParams, which skip null or blank
 * values, so a null address, as the six-grid page passes, leaves the address unset.
 */
package com.qualerel.share.model;

import cn.sharesdk.framework.Platform;

public class SMSShareData {
    public String address; // 制定的號碼
    public String text; // 分享内容

    public static Platform.ShareParams convert(SMSShareData shareData) {
        Platform.ShareParams shareParams = new CheckEmptyShareParams();
        shareParams.setAddress(shareData.address);
        shareParams.setText(shareData.text);
        return shareParams;
    }

    public static SMSShareData createSimple(String address, String text){
        SMSShareData shareData = new SMSShareData();
        shareData.address = address;
        shareData.text = text;
        return shareData;
    }
}
