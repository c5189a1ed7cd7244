/*
 * Builds a lookup from "project.module" keys to BridgeEvent objects, using the rules that
 * BridgeLoader has already parsed, so a caller can find the event for a project and module pair.
 * The map is filled once, in the constructor, from the loader's shared rule list.
 */
package com.fentedor.android.bridge.core;

import com.fentedor.android.bridge.core.entity.BridgeEvent;
import com.fentedor.android.bridge.core.entity.BridgeRule;

import java.util.HashMap;
import java.util.List;

public class BridgeConfig {

    /**
     * Keyed by project + "." + module. When two valid events share a key, the one seen later in
     * rule order replaces the earlier one.
     */
    private HashMap<String,BridgeEvent> mEventMap = new HashMap<>();

    private List<BridgeRule> mRuleList;

    public BridgeConfig() {
        // The loader must have been given its XML before this runs. Rules added by later load
        // calls never reach the map, because conversion happens only here.
        mRuleList = BridgeLoader.getInstance().getData();
        convertEvent();
    }

    /**
     * 根据协议中project及module进行匹配,并返回匹配到的Event
     * @param project Bridge中的project
     * @param module Bridge中的module
     * @return Event
     */
    public BridgeEvent get(String project, String module){
        // Uses the same key format as convertEvent. For example, project "shop" and module "cart"
        // look up "shop.cart", and the result is null when nothing matched.
        String key = project+"."+module;
        return mEventMap.get(key);
    }

    /**
     * 根据rule中事件的定义，将其转换有map的get方式
     */
    private void convertEvent(){
        BridgeRule rule;
        if (mRuleList!=null){
            int ruleCount = mRuleList.size();
            for (int i=0;i<ruleCount;i++){
                rule = mRuleList.get(i);
                // 当前rule无效，直接下一个
                if (!rule.isValid()){
                    continue;
                }
                String project = rule.getProject();
                List<BridgeEvent> list = rule.getEventList();
                int eventSize = list.size();
                BridgeEvent event ;
                for (int j=0;j<eventSize;j++){
                    event = list.get(j);
                    if (event.isValid()){
                        mEventMap.put(project + "." + event.getModule(),event);
                    }
                }
            }
        }
    }

}
