/*
 * Declares what callers must supply: gateway config, the account values for the request head, and
 * device and client details. Factory turns these values into ClientInfo and RequestHead entities.
 * ChainContext holds one implementation and rejects it if any of the three sub-chains returns
 * null.
 */
package com.qualerel.netframe.chain;

import com.qualerel.netframe.entity.ClientInfo;
import com.qualerel.netframe.entity.RequestHead;
import com.qualerel.netframe.serv.gateway.Certification;
import com.qualerel.netframe.serv.gateway.Protocol;

/**
 * 责任链接口
 */
public interface Chains {

    ConfigChain configChain();

    ClientInfoChain clientInfoChain();

    RequestHeadChain requestHeadChain();

    interface ConfigChain {
        Protocol protocol();

        String domain();

        Certification certification();

        long releaseTimeStamp();
    }

    interface RequestHeadChain {
        String accountId();

        String accountKey();

        String version();
    }

    interface ClientInfoChain {

        String versionType();

        String versionNumber();

        String deviceId();

        String clientIp();

        String refId();

        String tag();

        String pushInfo();

        String extend();

        String networkType();

        String manufacturer();

        String mac();

        String clientId();

        String device();

        String systemCode();
    }

    /**
     * ChainContext's instance builds each entity from the chains at the time it is called.
     */
    abstract class Factory {
        public abstract ClientInfo toClientInfo();

        public abstract RequestHead toRequestHead(String service);
    }

}
