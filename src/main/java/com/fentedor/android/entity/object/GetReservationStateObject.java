/*
 * Bundles a reservation state change with the course and store it applies to.
 */
package com.fentedor.android.entity.object;

public class GetReservationStateObject {

	public String state;//1和2是设置状态还是取消状态
	public String courseId;//课程id
	public String courseType;
	public String storeId;
	/**
	 * All four parameters are Strings, so swapped arguments still compile; keep the order state,
	 * courseId, courseType, storeId.
	 */
	public GetReservationStateObject(String state,String courseId,String courseType,String storeId)
	{
		this.state=state;
		this.courseId=courseId;
		this.courseType=courseType;
		this.storeId=storeId;
	}
}
