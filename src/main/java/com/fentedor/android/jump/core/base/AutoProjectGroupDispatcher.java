/*
 * Finds the parser for a route segment automatically: the node name is this dispatcher's own node
 * name plus the first segment, looked up through NodeUtil and instantiated with its no-argument
 * constructor.
 */
package com.fentedor.android.jump.core.base;

import com.fentedor.android.jump.core.reflect.NodeUtil;

import java.util.Arrays;

/**
 * <p>
 * Title: AutoProjectGroupDispatcher
 * </p>
 * <p>
 * Description: 项目类子路由自动分发
 * </p>
 * <p>
 * @使用方法: 自动查找分发
 */
public class AutoProjectGroupDispatcher extends ProjectGroupDispatcher {
    
    /**
     * 根据节点名称查找对应的Parser并传入剩余数据
     */
    @Override
    protected IParser dispatchChild(String[] patterns) throws Exception {
        Class<?> clazz = NodeUtil.reflectDispacherOrParserClass(getDispatchedNodeName(patterns));
        IParser parser = (IParser) clazz.newInstance();
        if (patterns.length > 1) {
            parser.setData(Arrays.copyOfRange(patterns, 1, patterns.length));
        }
        return parser;
    }

    /**
     * 组装节点名称，默认父级+子级
     * @param patterns
     * @return
     */
    protected String getDispatchedNodeName(String[] patterns) {
        // E.g. node name home and patterns [detail, 5] give home.detail, and that parser then
        // receives [5].
        return getNodeName() + "." + patterns[0];
    }
}
