/*
 * Data for one home-page module, holding only its name.
 */
package com.fentedor.android.entity.object;

import java.io.Serializable;

/**
 * 首页各个模块的数据实体对象
 */
public class MainObject implements Serializable {
    public String name; //空间名称
}
