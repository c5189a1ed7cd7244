/*
 * Walks an XML pull parser event by event and turns a rules/rule/event/interceptor hierarchy into
 * BridgeRule objects appended to the caller's list. bind finds each rules element and calls rule
 * until its closing tag; rule calls event in the same way, and event calls interceptor. Each of
 * these methods checks the current tag and moves a single shared parser cursor. rule and event
 * leave the cursor on their own end tag, and the caller's next() steps past it. Elements with
 * other names, text and whitespace are skipped one parse event at a time.
 */
package com.fentedor.android.bridge.core;

import android.text.TextUtils;

import com.fentedor.android.bridge.core.entity.BridgeEvent;
import com.fentedor.android.bridge.core.entity.BridgeInterceptor;
import com.fentedor.android.bridge.core.entity.BridgeRule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BridgeXmlParser {

    /**
     * This single cursor is shared by all methods, and its position is the only state passed
     * between them.
     */
    private XmlPullParser mParser;

    BridgeXmlParser(XmlPullParser parser) {
        this.mParser = parser;
    }

    /**
     * 标签名
     */
    private static final String NODE_RULES = "rules";
    private static final String NODE_RULE = "rule";
    private static final String NODE_EVENT = "event";
    private static final String NODE_INTERCEPTOR = "interceptor";

    /**
     * 属性名
     */
    private static final String ATTR_RULE_PROJECT = "project";
    private static final String ATTR_RULE_PACKAGE = "base-package";
    private static final String ATTR_INTERCEPTOR_NAME = "name";
    private static final String ATTR_INTERCEPTOR_VALUE = "value";
    private static final String ATTR_EVENT_MODULE = "module";
    private static final String ATTR_EVENT_ACTION_TYPE = "actionType";
    private static final String ATTR_EVENT_ACTION_TARGET = "actionTarget";
    private static final String ATTR_EVENT_VISIBILITY = "visibility";

    /**
     * 遍历xml文件，得到目标数据
     * @param list
     * @throws XmlPullParserException
     * @throws IOException
     */
    public void bind(List<BridgeRule> list) throws XmlPullParserException, IOException {
        if (mParser != null) {
            // The outer loop scans the whole document, so several rules elements are all read into
            // the same list.
            while (mParser.getEventType() != XmlPullParser.END_DOCUMENT){
                if (tagFlag(NODE_RULES,XmlPullParser.START_TAG)){
                    next();
                    // Text, whitespace and unknown tags between rule elements make rule() return
                    // null, and they are skipped.
                    while (!tagFlag(NODE_RULES,XmlPullParser.END_TAG)){
                        BridgeRule bridgeRule = rule();
                        if (bridgeRule!=null){
                            list.add(bridgeRule);
                        }
                        next();
                    }
                }
                next();
            }
        }
    }

    /**
     * 获取下一个标签
     * @throws IOException
     * @throws XmlPullParserException
     */
    private void next() throws IOException, XmlPullParserException {
        mParser.next();
    }

    /**
     * 提取属性值
     * @param attrName
     * @return
     */
    private String attributeValue(String attrName){
        // Returns the value of the first attribute with exactly this name, or null when there is
        // none. This only works on a start tag, because XmlPullParser reports an attribute count
        // of -1 for other events and the loop then does nothing.
        String value = null;
        int attrCount = mParser.getAttributeCount();
        for (int i=0;i<attrCount;i++){
            String attr = mParser.getAttributeName(i);
            if (TextUtils.equals(attrName,attr)){
                value = mParser.getAttributeValue(i);
                break;
            }
        }
        return value;
    }

    /**
     * 判断当前标签
     * @param nodeName
     * @param nodeFlag
     * @return
     * @throws XmlPullParserException
     */
    private boolean tagFlag(String nodeName,int nodeFlag) throws XmlPullParserException {
        // True only when the current event type matches and the tag name equals nodeName. Text
        // events have a null name, so they never match.
        return mParser.getEventType() == nodeFlag && TextUtils.equals(nodeName, mParser.getName());
    }

    /**
     * 获取BridgeRule的数据
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    BridgeRule rule() throws XmlPullParserException, IOException {
        // Returns null without moving the cursor when it is not on a rule start tag. Otherwise it
        // consumes events up to the matching rule end tag.
        BridgeRule rule = null;
        if (tagFlag(NODE_RULE,XmlPullParser.START_TAG)) {
            rule = new BridgeRule();
            rule.setProject(attributeValue(ATTR_RULE_PROJECT));
            rule.setPackageName(attributeValue(ATTR_RULE_PACKAGE));
            // Attributes must be read before this call, because the parser exposes them only while
            // it sits on the start tag.
            next();
            List<BridgeEvent> list = new ArrayList<>();
            while (!tagFlag(NODE_RULE,XmlPullParser.END_TAG)) {
              BridgeEvent event = event();
              if (event!=null){
                  // 由于xml中配置省略包名，需要拼接
                  String action = event.getActionTarget();
                  // For example, base-package "com.demo" with actionTarget ".ui.Main" becomes
                  // "com.demo.ui.Main". Targets that do not start with a dot are kept as written.
                  if (!TextUtils.isEmpty(action) &&
                          action.startsWith(".")){
                      event.setActionTarget(rule.getPackageName()+action);
                  }
                  list.add(event);
              }
              next();
            }
            rule.setEventList(list);
        }
        return rule;
    }

    /**
     * 获取BridgeEvent的数据
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    BridgeEvent event() throws XmlPullParserException, IOException {
        // Same contract as rule(): it returns null and does not move unless the cursor is on an
        // event start tag.
        BridgeEvent event = null;
        if (tagFlag(NODE_EVENT,XmlPullParser.START_TAG)) {
            event = new BridgeEvent();
            event.setModule(attributeValue(ATTR_EVENT_MODULE));
            event.setActionType(attributeValue(ATTR_EVENT_ACTION_TYPE));
            event.setActionTarget(attributeValue(ATTR_EVENT_ACTION_TARGET));
            event.setVisibility(attributeValue(ATTR_EVENT_VISIBILITY));
            next();
            List<BridgeInterceptor> list = new ArrayList<>();
            while (!tagFlag(NODE_EVENT,XmlPullParser.END_TAG)) {
                BridgeInterceptor interceptor = interceptor();
                if (interceptor!=null){
                    list.add(interceptor);
                }
                next();
            }
            event.setInterceptorList(list);
        }
        return event;
    }

    /**
     * 获取BridgeInterceptor的数据
     * @return
     * @throws XmlPullParserException
     */
    BridgeInterceptor interceptor() throws XmlPullParserException {
        BridgeInterceptor interceptor = null;
        // Only the start tag is read, and the cursor is not advanced. The loop in event() steps
        // over the end tag and any nested content.
        if (tagFlag(NODE_INTERCEPTOR,XmlPullParser.START_TAG)) {
            interceptor = new BridgeInterceptor();
            interceptor.setName(attributeValue(ATTR_INTERCEPTOR_NAME));
            interceptor.setValue(attributeValue(ATTR_INTERCEPTOR_VALUE));
        }
        return interceptor;
    }

}
