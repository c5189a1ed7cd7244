/*
 * Chooses the RealBuilder that matches a Requester's service. Gateway services are matched by
 * protocol, PB or JSON, and original services by request type, GET or POST.
 */
package com.qualerel.netframe.engine;

import com.qualerel.netframe.IService;
import com.qualerel.netframe.Requester;
import com.qualerel.netframe.engine.builder.GatewayJsonBuilder;
import com.qualerel.netframe.engine.builder.GatewayPbBuilder;
import com.qualerel.netframe.engine.builder.OriginalGetBuilder;
import com.qualerel.netframe.engine.builder.OriginalPostBuilder;
import com.qualerel.netframe.serv.gateway.GatewayService;

/**
 * 构造者工厂类
 */
public abstract class RealBuilderFactory {
    /**
     * Returns null when the requester or its service is null, or when the protocol or request type
     * has no case here. A GATEWAY service must be a GatewayService, or the cast throws
     * ClassCastException. A null gatewayType, gatewayProtocol or requestType makes its switch
     * throw NullPointerException. For example, a GATEWAY service with JSON gets a
     * GatewayJsonBuilder.
     */
    public static final RealBuilderFactory DEFAULT = new RealBuilderFactory() {
        @Override
        public RealBuilder create(Requester requester) {
            RealBuilder realBuilder = null;
            if (requester != null) {
                IService service = requester.service();
                if (service != null) {
                    switch (service.gatewayType()) {
                        case GATEWAY:
                            GatewayService gatewayService = (GatewayService) service;
                            switch (gatewayService.gatewayProtocol()) {
                                case PB:
                                    realBuilder = new GatewayPbBuilder(requester);
                                    break;
                                case JSON:
                                    realBuilder = new GatewayJsonBuilder(requester);
                                    break;
                            }
                            break;
                        case ORIGINAL:
                            switch (service.requestType()) {
                                case GET:
                                    realBuilder = new OriginalGetBuilder(requester);
                                    break;
                                case POST:
                                    realBuilder = new OriginalPostBuilder(requester);
                                    break;
                            }
                            break;
                    }

                }
            }
            return realBuilder;
        }
    };

    public abstract RealBuilder create(Requester requester);

}
