/*
 * Holds the gateway domain, protocol and certification in one lazily created singleton. Setters
 * replace the values, and the domain and protocol getters fall back to the defaults when the
 * stored value is empty or null.
 */
package com.fentedor.android.net.http;

import android.text.TextUtils;

import com.qualerel.netframe.serv.gateway.Certification;
import com.qualerel.netframe.serv.gateway.Protocol;
import com.fentedor.android.storage.SharedPreferencesUtils;

public class HttpConfig {
	// 默认域名
	private static final String DEV_DOMAIN = "gateway.example";

	// 默认协议方式
	private static final Protocol DEV_PROTOCOL = Protocol.HTTP;

	// 默认认证方式（Session认证）
	private static final Certification DEV_CERTIFICATION = Certification.SESSION;

	// 当前使用的协议方式
	private Protocol protocol = DEV_PROTOCOL;

	// 当前使用的域名
	private String domain = SharedPreferencesUtils.getInstance().getString("net_frame_domain", DEV_DOMAIN);

	// 当前使用的认证方式
	private Certification certification = DEV_CERTIFICATION;

	/**
	 * Creating the instance runs the field initializers, so the domain is read from shared
	 * preferences only once, at this point.
	 */
	private HttpConfig() {
	}

	public static HttpConfig getInstance() {
		return Singleton.INSTANCE;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setProtocol(Protocol protocol) {
		this.protocol = protocol;
	}

	public void setCertification(Certification certification) {
		this.certification = certification;
	}

	/**
	 * There is no fallback here: it returns whatever was last set, including null.
	 */
	public Certification certification() {
		return certification;
	}

	public String domain() {

		return TextUtils.isEmpty(domain) ? DEV_DOMAIN : domain;
	}

	public Protocol protocol() {

		return protocol == null ? DEV_PROTOCOL : protocol;
	}

	/**
	 * Holder class: INSTANCE is built on the first getInstance call, under the JVM's
	 * class-initialization locking.
	 */
	private static class Singleton {
		static final HttpConfig INSTANCE = new HttpConfig();
	}
}
