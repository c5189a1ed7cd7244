/*
 * Gateway service base that fixes the data protocol to JSON; subclasses still supply protocol,
 * host and certification.
 */
package com.qualerel.netframe.serv.gateway;

public abstract class JsonGatewayService extends GatewayService {
	
	public JsonGatewayService(IParameter parameter) {
		super(parameter);
	}

	@Override
	public DataProtocol gatewayProtocol() {
		return DataProtocol.JSON;
	}
}
