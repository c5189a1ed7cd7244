/*
 * Maps each security certification type to the Strategy class that GatewayService.interceptor
 * instantiates reflectively.
 */
package com.qualerel.netframe.serv.gateway;

import com.qualerel.netframe.serv.Strategy;
import com.qualerel.netframe.serv.strategy.SecureStrategyV4;
import com.qualerel.netframe.serv.strategy.SecureStrategyV5;

/**
 * 安全验证类型及对应的拦截策略
 *
 */
public enum Certification {

	SESSION(SecureStrategyV4.class),
	SESSION_JAQ(SecureStrategyV5.class);

	/**
	 * A class rather than an instance, so each interceptor() call on the service builds a fresh
	 * strategy.
	 */
	private final Class<? extends Strategy> interceptor;

	Certification(Class<? extends Strategy> interceptor) {
		this.interceptor = interceptor;
	}

	public Class<? extends Strategy> interceptor() {
		return interceptor;
	}
}
