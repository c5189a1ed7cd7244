/*
 * Supplies the network framework with three groups of per-request values: client details, fixed
 * request-header credentials, and gateway configuration. Each group is one inner object built in
 * the constructor, and its getter returns that same object every time. The methods read their
 * values on each call, so changes in MemoryCache, network state or HttpConfig show up on the next
 * request. The context passed in feeds the network and device lookups.
 */
package com.fentedor.android.net.http;

import android.content.Context;
import android.os.Build;

import com.qualerel.netframe.chain.Chains;
import com.qualerel.netframe.serv.gateway.Certification;
import com.qualerel.netframe.serv.gateway.Protocol;
import com.fentedor.android.app.EduApp;
import com.fentedor.android.device.ClientIdManager;
import com.fentedor.android.device.DeviceUtils;
import com.fentedor.android.utils.BuildConfigUtil;
import com.fentedor.android.utils.MemoryCache;
import com.qualerel.utils.Network;

public class ChainsImpl implements Chains {

	private final ClientInfoChainImpl infoChainImpl;
	private final ConfigChain configChainImpl;
	private final RequestHeadChainImpl headChainImpl;
	/**
	 * Used by extend, networkType and device; mac reads the application context from EduApp
	 * instead.
	 */
	private final Context mAppContext;

	public ChainsImpl(Context context) {
		mAppContext = context;
		infoChainImpl = new ClientInfoChainImpl();
		headChainImpl = new RequestHeadChainImpl();
		configChainImpl = new ConfigChainImpl();
	}

	@Override
	public ConfigChain configChain() {
		return configChainImpl;
	}

	@Override
	public RequestHeadChain requestHeadChain() {
		return headChainImpl;
	}

	@Override
	public ClientInfoChain clientInfoChain() {
		return infoChainImpl;
	}

	/**
	 * Values come from global state at call time: device id, ref id and push info from
	 * MemoryCache, version data from BuildConfigUtil, and identifiers from ClientIdManager.
	 */
	private class ClientInfoChainImpl implements ClientInfoChain {
		// 客户端打包版本类型，取自 BuildConfigUtil
		@Override
		public String versionType() {
			return BuildConfigUtil.versionType;

		}

		// 客户端打包版本号，取自 BuildConfigUtil
		@Override
		public String versionNumber() {
			return BuildConfigUtil.versionNumber;
		}

		@Override
		public String deviceId() {
			return MemoryCache.Instance.mDeviceId;
		}

		@Override
		public String clientIp() {
			return Network.getPsdnIp();
		}

		@Override
		public String refId() {
			return MemoryCache.Instance.getRefId();
		}

		@Override
		public String pushInfo() {
			return MemoryCache.Instance.pushInfo;
		}

		@Override
		public String tag() {
			// Returns null, so no tag value is supplied.
			return null;
		}

		/**
		 * Packs OS release, device model and network enum into one comma-separated string of caret
		 * pairs; for instance release 9, model X and enum 1 give "4^9,5^X,6^1".
		 */
		@Override
		public String extend() {
			String OS_RELEASE = Build.VERSION.RELEASE;
			String DEVICE_MODEL = Build.MODEL;
			int NETWORK_ENUM = Network.getNetWorkEnum(mAppContext);
			return String.format("4^%s,5^%s,6^%s", OS_RELEASE, DEVICE_MODEL, NETWORK_ENUM);
		}

		@Override
		public String networkType() {
			return Network.getNetWorkType(mAppContext);
		}

		@Override
		public String manufacturer() {
			return Build.MANUFACTURER;
		}

		@Override
		public String mac() {
			return DeviceUtils.getMacAddress(EduApp.getInstance().getApplicationContext());
		}

		@Override
		public String clientId() {
			return ClientIdManager.getClientId();
		}

		@Override
		public String device() {
			return ClientIdManager.createDeviceInfo(mAppContext);
		}

		@Override
		public String systemCode() {
			return "bby";
		}
	}

	private class RequestHeadChainImpl implements RequestHeadChain {

		@Override
		public String version() {
			return "20111128102912";
		}

		@Override
		public String accountId() {
			return "YOUR_ACCOUNT_ID";
		}

		@Override
		public String accountKey() {
			return "YOUR_ACCOUNT_KEY";
		}

	}

	/**
	 * Domain, protocol and certification are delegated to the HttpConfig singleton, so its setters
	 * affect later requests; only the release timestamp is fixed here.
	 */
	private class ConfigChainImpl implements ConfigChain {

		@Override
		public Certification certification() {
			return HttpConfig.getInstance().certification();
		}

		@Override
		public long releaseTimeStamp() {
			return 1472029585971l;
		}

		@Override
		public Protocol protocol() {
			return HttpConfig.getInstance().protocol();
		}

		@Override
		public String domain() {
			return HttpConfig.getInstance().domain();
		}

	}

}
