package com.fentedor.android.jump.core.reflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Title: Node
 * </p>
 * <p>
 * Description: 跳转协议接口 / 节点名
 * </p>
 * <p>
 * @类描述: Internal部分依赖Node name进行了解析
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Node {
    /**
     * <p>
     * 跳转协议接口，eg: internal.home
     * </p>
     * @return
     */
    String name();
}
