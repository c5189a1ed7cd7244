/*
 * Base for project-level routers. dispatch logs the URL, cuts the first occurrence of the node
 * name plus a slash, stores the rest and lets the subclass's dispatchChild resolve the split
 * segments. When the first segment is empty, nothing is dispatched and null is returned.
 */
package com.fentedor.android.jump.core.base;

import android.text.TextUtils;

import com.fentedor.android.jump.core.reflect.NodeUtil;
import com.fentedor.android.utils.LogCat;

/**
 * <p>
 * Title: ProjectGroupDispatcher
 * </p>
 * <p>
 * Description: 项目类路由分发器 (可扩展)
 * </p>
 * <p>
 * @类的继承关系: 接口 IDispatcher
 * @类描述: 根据协议路由dispatch 到子路由处理 dispatchChild
 * @使用方法: ProjectGroupDispatcher
 */
public abstract class ProjectGroupDispatcher extends BaseDispatcher {

    @Override
    public IParser dispatch(String url) throws Exception {
        LogCat.i("url 打开路径", url);
        IParser parser = null;
        url = url.replaceFirst(getNodeName() + "/", "");
        String[] s = url.split("/");
        if (s.length != 0 && !TextUtils.isEmpty(s[0])) {
            setDispatcherUrl(url);
            parser = dispatchChild(s);
        }
        return parser;
    }

    protected abstract IParser dispatchChild(String[] patterns) throws Exception;

    /**
     * 获取节点名字，默认使用自定义注解中第一个"."之后的部分,可在子类替换为其他规则实现
     * @return
     */
    public String getNodeName() {
        String dispatcherNodeName = NodeUtil.reflectNodeName(getClass());
        // E.g. a Node name internal.home gives home; a name without a dot is returned whole.
        return dispatcherNodeName.substring(dispatcherNodeName.indexOf(".") + 1);
    }

}
