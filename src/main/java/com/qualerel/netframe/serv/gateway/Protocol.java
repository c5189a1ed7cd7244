/*
 * URL schemes as enum constants with their lowercase string values.
 */
package com.qualerel.netframe.serv.gateway;

import android.text.TextUtils;

public enum Protocol {

	HTTP("http"), HTTPS("https");

	final String mProtocol;

	Protocol(String protocol) {
		mProtocol = protocol;
	}

	public String getValue() {
		return mProtocol;
	}
	
	public static Protocol parse(String protocol) {
		for (Protocol item : values()) {
			if (TextUtils.equals(item.getValue(), protocol)) {
				return item;
			}
		}
		// Unknown or null input falls back to HTTP; TextUtils.equals tolerates null.
		return HTTP;
	}
}
