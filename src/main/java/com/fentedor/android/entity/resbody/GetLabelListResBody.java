/*
 * Serializable holder of a LabelListObject list that the constructor creates empty, so a new
 * instance never has a null list.
 */
package com.fentedor.android.entity.resbody;

import com.fentedor.android.entity.object.LabelListObject;

import java.io.Serializable;
import java.util.ArrayList;

public class GetLabelListResBody implements Serializable {

	public ArrayList<LabelListObject> labelList;

	public GetLabelListResBody() {
		labelList = new ArrayList<LabelListObject>();
	}
}
