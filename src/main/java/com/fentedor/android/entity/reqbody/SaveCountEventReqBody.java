/*
 * Fields for logging a counted event. channel and platId start with fixed values, while eventId,
 * label, store and user are left for the caller to fill.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 事件保存请求体
 */
public class SaveCountEventReqBody {
	public String eventId;
	
	/**
	 * 自定义标示，标注当前事件来源位置，一般为页面名称。如从课程详情页预约按钮点击，则label为"coursedetail"
	 */
	public String label;	
	
	/**
	 * 渠道信息，此项保持为"baiduMarket"不变
	 */
	public String channel = "baiduMarket";
	
	/**
	 * 端类型信息，此项固定为"platId"不变
	 */
	public String platId = "platId";
	
	public String storeId;
	
	public String userId;
}
