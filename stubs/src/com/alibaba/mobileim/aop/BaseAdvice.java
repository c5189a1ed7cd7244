/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.aop;

/**
 * Base of the advice types: made with the Pointcut it serves.
 */
public class BaseAdvice {

    public BaseAdvice(Pointcut pointcut) {
    }
}
