/*
 * Base for gateway services: fixes the gateway type and POST method, builds the url from protocol,
 * host and the action held by an IParameter, and creates the security strategy chosen by
 * certification. Subclasses supply protocol, host, data protocol and certification. Action,
 * serviceName and cache options are read from the parameter passed at construction.
 */
package com.qualerel.netframe.serv.gateway;

import com.qualerel.net.RealHeaders;
import com.qualerel.netframe.IService;
import com.qualerel.netframe.cache.CacheOptions;
import com.qualerel.netframe.serv.GatewayType;
import com.qualerel.netframe.serv.RequestType;
import com.qualerel.netframe.serv.Strategy;

/**
 * 网关接口服务
 *
 */
public abstract class GatewayService implements IService {

	private final IParameter mParameter;
	
	public GatewayService(IParameter parameter) {
		mParameter = parameter;
	}

	@Override
	public final GatewayType gatewayType() {
		return GatewayType.GATEWAY;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final RequestType requestType() {
		return RequestType.POST;
	}

	@Override
	public String url() {
		final Protocol protocol = protocol();
		final String http = Protocol.HTTP.getValue();
		final String https = Protocol.HTTPS.getValue();
		String action = action();
		if (protocol == Protocol.HTTPS) {
			if (action.startsWith(https)) {
				return action;
			} else if (action.startsWith(http)) {
				action = action.replaceFirst(http, https);
				return action;
			}
		}
		if (!action.startsWith(http) && !action.startsWith(https)) {
			action = comb(protocol.getValue(), host(), action);
		}
		return action;
	}

	private String comb(String protocol, String host, String action) {
		StringBuffer sb = new StringBuffer();
		sb.append(protocol);
		sb.append("://");
		sb.append(host);
		sb.append("/");
		sb.append(action);
		return sb.toString();
	}

	/**
	 * 请求协议http/https
	 * 
	 * @return
	 */
	public abstract Protocol protocol();

	/**
	 * 主机host名称，例如gateway.example
	 * 
	 * @return
	 */
	public abstract String host();

	/**
	 * JSON或PB协议，用于决定网关请求参数(header,body)的合成方式
	 * 
	 * @return
	 */
	public abstract DataProtocol gatewayProtocol();
	
	@Override
	public RealHeaders headers() {
		return null;
	}

	/**
	 * 安全验证参数类型
	 * 
	 * @return
	 */
	public abstract Certification certification();

	@Override
	public Strategy interceptor() {
		Strategy instance = null;
		try {
			// The strategy class needs an accessible no-argument constructor; any failure returns
			// null.
			instance = (Strategy) certification().interceptor().newInstance();
		} catch (Exception e) {
		}
		return instance;
	}
	
	public CacheOptions cacheOptions() {
		// Each call builds new options from the parameter's int code.
		return CacheOptions.buildCacheOptions(mParameter.cacheOptions());
	}
	
	/**
	 * 网关接口指令
	 * 
	 * @return
	 */
	public String action() {
		return mParameter.action();
	}

	public String serviceName() {
		return mParameter.serviceName();
	}
}
