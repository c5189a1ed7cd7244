/*
 * Builds the JSON POST request for a gateway service. build takes client info and a request head
 * from the ChainContext factory, turns the requester's data into a map, wraps all three in
 * RequestJson, serializes that with JsonHelper and posts it to the service's url with its headers.
 * changeTtoMap flattens data that is not a Map by reflection, reading each field through
 * getFieldValueObj, which tries a getter before the raw field. The requester's service must be a
 * GatewayService, or the cast in build throws.
 */
package com.qualerel.netframe.engine.builder;

import com.qualerel.lib.core.encode.json.IgnoreField;
import com.qualerel.lib.core.encode.json.JsonHelper;
import com.qualerel.net.RealRequest;
import com.qualerel.netframe.Requester;
import com.qualerel.netframe.chain.ChainContext;
import com.qualerel.netframe.engine.RealBuilder;
import com.qualerel.netframe.entity.ClientInfo;
import com.qualerel.netframe.entity.RequestHead;
import com.qualerel.netframe.entity.RequestJson;
import com.qualerel.netframe.serv.gateway.GatewayService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class GatewayJsonBuilder extends RealBuilder {

    public GatewayJsonBuilder(Requester requester) {
        super(requester);
    }

    @Override
    public RealRequest build() {
        ClientInfo clientInfo = ChainContext.getInstance().factory().toClientInfo();
        GatewayService gatewayService = (GatewayService) getRequester().service();
        RequestHead requestHead = ChainContext.getInstance().factory().toRequestHead(gatewayService.serviceName());
        Object requestBody = getRequester().data();
        if (requestBody == null) {
            // With no data, the empty marker flattens to an empty map, so the body carries only
            // clientInfo.
            requestBody = new Empty();
        }
        Map requestContent;
        if (requestBody instanceof Map) {
            // A Map is passed through unconverted; RequestObject later copies its entries into the
            // body.
            requestContent = (Map) requestBody;
        } else {
            requestContent = changeTtoMap(requestBody);
        }

        RequestJson requestJson = new RequestJson(requestHead, requestContent, clientInfo);
        String json = JsonHelper.getInstance().toJson(requestJson);
        if (json == null) {// 这里要处理为null的情况
            // No request is built when serialization yields null, so nothing is posted with an
            // empty body.
            return null;
        }
        RealRequest realRequest =
                new RealRequest.Builder()//
                        .url(gatewayService.url())//
                        .headers(gatewayService.headers())//
                        .post(RealRequest.Body.create("application/json", json))//
                        .build();
        return realRequest;
    }

    private static <T> HashMap<String, Object> changeTtoMap(T t) {
        HashMap<String, Object> map = new HashMap<>();
        Class<?> clazz = t.getClass();
        // getDeclaredFields covers only fields declared on the object's own class, so inherited
        // fields never reach the map.
        Field[] field = clazz.getDeclaredFields();// 获取实体类的所有属性，返回Field数组
        for (int j = 0; j < field.length; j++) { // 遍历所有属性
            String name = field[j].getName(); // 获取属性的名字
            // The value is read before the filter, so getters run even for ignored or static
            // fields that are then skipped.
            Object value = getFieldValueObj(t, name);
            // 注解没有标记
            if (!field[j].isAnnotationPresent(IgnoreField.class) && !Modifier.isStatic(field[j].getModifiers())) {
                // Null values and empty strings are dropped. This includes the empty string
                // getFieldValueObj returns when both the getter and the field access fail.
                if (value != null && !value.equals("")) {
                    map.put(name, value);// 将属性名和属性值放入HashMap中
                }
            }
        }
        return map;
    }

    /**
     * 读取对象的属性值：优先调用对应的get方法，失败时直接读取属性；都失败或参数无效时返回空字符串
     *
     * @param finalObj
     * @param fname
     * @return 属性值
     */
    public static Object getFieldValueObj(Object finalObj, String fname) {
        Object value = "";
        if (finalObj == null || fname == null || "".equals(fname)) {
            return value;
        }
        Class<?> clazz = finalObj.getClass();
        // Only the first letter is capitalized, e.g. field userId gives getUserId.
        String methodname = "get" + Character.toUpperCase(fname.charAt(0)) + fname.substring(1);
        Method method = null;
        try {
            // getDeclaredMethod finds only methods declared on the class itself; a missing or
            // inherited getter throws and falls through to the field read.
            method = clazz.getDeclaredMethod(methodname);
            int modify = method.getModifiers();
            // 非public方法设置权限
            if (!Modifier.isPublic(modify)) {
                // 设置权限
                method.setAccessible(true);
            }
            value = method.invoke(finalObj);
        } catch (Exception e) {
            // Any failure of lookup or invocation, including an exception thrown by the getter
            // itself, leads to a direct field read.
            Field field = null;
            try {
                field = clazz.getDeclaredField(fname);
                if (!Modifier.isPublic(field.getModifiers())) {
                    field.setAccessible(true);
                }
                value = field.get(finalObj);
            } catch (Exception e1) {
                value = "";
            }
        }
        return value;
    }

    /**
     * JSON中数据体为空Body的标识
     */
    static class Empty {
    }
}
