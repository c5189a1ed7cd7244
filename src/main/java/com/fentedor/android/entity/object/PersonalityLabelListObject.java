/*
 * Wraps a single personality label name so it can sit in a Serializable list.
 */
package com.fentedor.android.entity.object;

import java.io.Serializable;

public class PersonalityLabelListObject implements Serializable {
	public String labelName; // 标签名称
}
