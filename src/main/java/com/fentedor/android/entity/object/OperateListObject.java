/*
 * Describes one operation on a child entry: whether it is allowed, the title to show if it is not,
 * and its display text, colors and URL.
 */
package com.fentedor.android.entity.object;

import java.io.Serializable;

/**
 * 是否可以请假
 */
public class OperateListObject implements Serializable{

    public String operateFlag;  //操作名称
    public String isCanOperate; //是否可以操作（0否，1，是）
    public String alertTitle;   //文字标题（如果不可以请假，则弹出此标题）
    public String operateDesc;  //状态desc
    public String operateDescColor; //desc字体颜色
    public String operateBgColor;   //颜色
    public String operateUrl;

}
