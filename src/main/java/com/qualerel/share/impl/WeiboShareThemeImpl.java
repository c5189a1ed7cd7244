/*
 * Shares directly to the named platform with the builder's disableSSO set to true.
 */
package com.qualerel.share.impl;

public class WeiboShareThemeImpl extends DirectShareThemeImpl {
	public WeiboShareThemeImpl(String platformName) {
		super(platformName);

		mBuilder.disableSSO(true);
	}
}
