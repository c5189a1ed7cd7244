package com.fentedor.android.entity.object;

/**
 * 普通图片浏览（只有文字）
 */
public class CommonImageEntity {
    public String imageUrl; //图片URL
    public String title;    //标题
    public String content;  //内容
    /**
     * Time is kept as text; no format is checked here.
     */
    public String time;     //时间
}
