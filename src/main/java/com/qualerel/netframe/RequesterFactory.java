package com.qualerel.netframe;

/**
 * Requester 工厂类
 */
public class RequesterFactory {

    public static Requester create(IService service, Object body) {
        return create(service, body, null);
    }

    /**
     * @param service       接口服务
     * @param body          请求体
     * @param responseClass 响应body的解析类，可为null
     */
    public static Requester create(IService service, Object body, Class<?> responseClass) {
        return new Requester(service, body, responseClass);
    }
}
