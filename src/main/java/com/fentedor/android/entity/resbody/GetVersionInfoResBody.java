/*
 * Serializable holder for upgrade details; isNeedUpgrade and isForceUpgrade are string flags, not
 * booleans.
 */
package com.fentedor.android.entity.resbody;

import java.io.Serializable;

public class GetVersionInfoResBody implements Serializable{
	public String lateastVersionNum;
	public String isNeedUpgrade;
	public String isForceUpgrade;
	public String upgradeUrl;
	public String upgradeContent;
	
}
