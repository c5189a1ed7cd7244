package com.qualerel.netframe.serv;

import com.qualerel.net.RealRequest;
import com.qualerel.net.RealResponse;
import com.qualerel.net.exception.HttpException;
import com.qualerel.netframe.serv.strategy.SecureStrategy;

/**
 * 接口服务的安全参数校验处理工具类(参数校验，及附加校验参数生成)<br>
 * 通常内部提供默认实现<br>
 * 一般情况下，只用于应用环境中，不建议修改该类添加属性
 *
 */
public interface Strategy {
	/**
	 * One SecureStrategy instance is created when the interface is initialised and is shared by
	 * every user of NONE.
	 */
	public static final Strategy NONE = new SecureStrategy();

	/**
	 * 拦截原始Request请求并对其进行整理及完善 (拼装请求头部安全参数，对Body内容体的构成整体安全验证参数)
	 * 
	 * @param realRequest RealRequest对象
	 * @throws HttpException
	 */
	public abstract void interceptRequest(RealRequest realRequest)
			throws HttpException;
	/**
	 * 拦截RealResponse请求返回内容并进行解析
	 * 
	 * @param realResponse RealResponse对象
	 * @throws HttpException
	 */
	public abstract void interceptResponse(RealResponse realResponse)
			throws HttpException;

}
