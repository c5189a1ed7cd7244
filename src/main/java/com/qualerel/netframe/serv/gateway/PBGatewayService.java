/*
 * Gateway service base that fixes the data protocol to PB; subclasses still supply protocol, host
 * and certification.
 */
package com.qualerel.netframe.serv.gateway;

public abstract class PBGatewayService extends GatewayService {
	
	public PBGatewayService(IParameter parameter) {
		super(parameter);
	}

	@Override
	public DataProtocol gatewayProtocol() {
		return DataProtocol.PB;
	}
}
