/*
 * Package prefixes whose classes NodeUtil scans for Node annotations when building its route
 * table.
 */
package com.fentedor.android.jump.core.reflect;

public class Constants {
    /**
     * 协议解析器根包名
     */
    public static final String PACKAGE_PARSER = "com.qualerel.android.common.jump.parser"; 
    
    /**
     * 项目内Serv自定义处理路由包名，类名需要使用Node（name）声明
     */
    public static final String PACKAGE_PARSER2 ="com.qualerel.lib.serv.module.jump.parser";
    
}
