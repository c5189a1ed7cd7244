/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.aop;

/**
 * The place an advice instance was made for.
 */
public class Pointcut {

    public Pointcut(PointCutEnum pointCut) {
    }
}
