/*
 * Contract for routers: dispatch turns a URL into a parser, getDispatcherUrl returns the route
 * part being handled.
 */
package com.fentedor.android.jump.core.base;

/**
 * 
 * Description: 解析p层协议,<br />
 * 解析到internal或者external后,返回特定的parser并分发到相应的parser处理<br />
 */
public interface IDispatcher {
    
    // 解析协议,返回该适配的Parser
    public IParser dispatch(String url) throws Exception;
    
    public String getDispatcherUrl();

}
