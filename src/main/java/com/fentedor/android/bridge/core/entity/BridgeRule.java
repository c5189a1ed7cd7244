/*
 * Holds one parsed rule: a project name, a base package used to complete relative action targets,
 * and the rule's events. isValid requires both the project and the package to be non-empty, and
 * BridgeConfig skips an invalid rule together with all its events.
 */
package com.fentedor.android.bridge.core.entity;

import android.text.TextUtils;

import java.util.List;

public class BridgeRule implements IChecker {
    private String packageName;
    private String project;
    private List<BridgeEvent> eventList;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String basePackage) {
        this.packageName = basePackage;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public List<BridgeEvent> getEventList() {
        return eventList;
    }

    public void setEventList(List<BridgeEvent> list) {
        this.eventList = list;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(project)
                && !TextUtils.isEmpty(packageName);
    }
}
