package com.fentedor.android.bridge.core.entity;

import android.text.TextUtils;

import java.util.List;

/**
 * One event element of a rule: the module it answers, how it acts and who may call it.
 */
public class BridgeEvent implements IChecker {
    private String module;
    private String actionType;
    private String actionTarget;
    private String visibility;
    private List<BridgeInterceptor> interceptorList;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionTarget() {
        return actionTarget;
    }

    public void setActionTarget(String actionTarget) {
        this.actionTarget = actionTarget;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public List<BridgeInterceptor> getInterceptorList() {
        return interceptorList;
    }

    public void setInterceptorList(List<BridgeInterceptor> interceptorList) {
        this.interceptorList = interceptorList;
    }

    /**
     * The module is the lookup key, so it must be non-empty. An empty actionType is kept and
     * reported by URLBridge when the event is called.
     */
    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(module);
    }
}
