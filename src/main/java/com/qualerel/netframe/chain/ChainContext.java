/*
 * Holds the process-wide network state: the app Context, the caller's Chains, and one TaskQueue
 * plus NetEngine for each EngineType. init fills all of it once, and later init calls do nothing.
 * chains() and factory() check that every chain is present before returning anything. The factory
 * reads the chains again on every call to build ClientInfo and RequestHead. All three engines
 * share one HttpTask, so a timeout or SSL setting changed through any one engine applies to all of
 * them.
 */
package com.qualerel.netframe.chain;

import android.content.Context;

import com.qualerel.net.HttpTask;
import com.qualerel.net.impl.okhttp.OKHttpTask;
import com.qualerel.netframe.engine.NetEngine;
import com.qualerel.netframe.engine.TaskQueue;
import com.qualerel.netframe.entity.ClientInfo;
import com.qualerel.netframe.entity.RequestHead;
import com.qualerel.netframe.track.FlowHandler;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * 责任链：
 * <br/>管理web网关相关的config、clientInfo、requestHead；
 * <br/>管理NetEngine
 */
public class ChainContext {
    private Context mAppContext;
    private Chains mChains;

    /**
     * Set only after the engines are built. Once it is true, further init calls return at once,
     * even with different arguments.
     */
    private boolean mInitFlag = false;

    private final HashMap<EngineType, NetEngine> mEngineManager = new HashMap<>();

    private final HashMap<EngineType, TaskQueue> mQueueManager = new HashMap<>();

    /**
     * 打开Factory转Entity的口子
     */
    private Chains.Factory mChainFactory = new Chains.Factory() {
        @Override
        public ClientInfo toClientInfo() {
            // Each field is read from the ClientInfoChain at call time, so a change in what the
            // chain returns shows up in the next ClientInfo. When reached through factory(),
            // mChains has already been checked as non-null.
            ClientInfo clientInfo = new ClientInfo();
            clientInfo.versionType = mChains.clientInfoChain().versionType();
            clientInfo.versionNumber = mChains.clientInfoChain().versionNumber();
            clientInfo.deviceId = mChains.clientInfoChain().deviceId();
            clientInfo.clientIp = mChains.clientInfoChain().clientIp();
            clientInfo.refId = mChains.clientInfoChain().refId();
            clientInfo.pushInfo = mChains.clientInfoChain().pushInfo();
            clientInfo.tag = mChains.clientInfoChain().tag();
            clientInfo.extend = mChains.clientInfoChain().extend();
            clientInfo.networkType = mChains.clientInfoChain().networkType();
            clientInfo.manufacturer = mChains.clientInfoChain().manufacturer();
            clientInfo.mac = mChains.clientInfoChain().mac();
            clientInfo.clientId = mChains.clientInfoChain().clientId();
            clientInfo.device = mChains.clientInfoChain().device();
            clientInfo.systemCode = mChains.clientInfoChain().systemCode();
            return clientInfo;
        }

        @Override
        public RequestHead toRequestHead(String serviceName) {
            // reqTime is taken on each call, so two heads for the same service differ. sign is
            // called only after the other fields are filled, using the chain's account key.
            RequestHead requestHead = new RequestHead();
            requestHead.reqTime = String.valueOf(System.currentTimeMillis()); // 获取客户端请求时间
            requestHead.accountID = mChains.requestHeadChain().accountId();
            requestHead.version = mChains.requestHeadChain().version();
            requestHead.serviceName = serviceName;
            requestHead.digitalSign = requestHead.sign(mChains.requestHeadChain().accountKey()); // 签名
            return requestHead;
        }
    };

    /**
     * Holder 方式的单例，懒加载
     */
    private static class Singleton {
        /**
         * The JVM initialises this nested class on the first getInstance call, which makes
         * creating the instance lazy and thread-safe.
         */
        private static final ChainContext INSTANCE = new ChainContext();
    }

    private ChainContext() {
    }

    public static ChainContext getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Leaves the chains null, so chains() and factory() later throw ChainException. The engines
     * are built with no FlowHandler.
     */
    public void init(Context context) {
        this.init(context, null, null);
    }

    /**
     * 1.Context：全局的App Context
     * <br/>2.Chains：外界通过实现该接口去提供不同业务线的Config
     * <br/>3.FlowHandler：外界通过实现该接口去提供统一的请求日志
     */
    public void init(Context context, Chains chains, FlowHandler handler) {
        if (mInitFlag) {
            return;
        }
        // Keeps the application Context, not the Context passed in.
        mAppContext = context.getApplicationContext();
        mChains = chains;
        initEngine(handler);
        mInitFlag = true;
    }

    /**
     * Caps per queue are (total running, running per host): foreground 7 and 60, background 3 and
     * 12, single 1 and 1. In the first two queues the per-host cap is above the total, so the
     * total is reached first. SINGLE runs one async request at a time.
     */
    private void initEngine(FlowHandler handler) {
        //前台操作
        TaskQueue foregroundTaskQueue = new TaskQueue(EngineType.FOREGROUND.name(), 7, 60);
        //后台操作
        TaskQueue backgroundTaskQueue = new TaskQueue(EngineType.BACKGROUND.name(), 3, 12);
        //单例
        TaskQueue singleTaskQueue = new TaskQueue(EngineType.SINGLE.name(), 1, 1);
        mQueueManager.put(EngineType.FOREGROUND, foregroundTaskQueue);
        mQueueManager.put(EngineType.BACKGROUND, backgroundTaskQueue);
        mQueueManager.put(EngineType.SINGLE, singleTaskQueue);
        // One HttpTask, with a 5 s connect timeout and a 40 s read timeout, serves all three
        // engines.
        HttpTask httpTask = new OKHttpTask();
        httpTask.setConnectTimeout(5000, TimeUnit.MILLISECONDS);
        httpTask.setReadTimeout(40000, TimeUnit.MILLISECONDS);
        // 后台队列 -> 后台引擎
        mEngineManager.put(EngineType.BACKGROUND, new NetEngine(backgroundTaskQueue, httpTask, handler));
        // 前台队列 ->  前台引擎
        mEngineManager.put(EngineType.FOREGROUND, new NetEngine(foregroundTaskQueue, httpTask, handler));
        mEngineManager.put(EngineType.SINGLE, new NetEngine(singleTaskQueue, httpTask, handler));
    }

    /**
     * Throws ChainException when mChains or any of its three sub-chains is null.
     */
    private void checkChains() {
        if (mChains == null
                || mChains.configChain() == null
                || mChains.requestHeadChain() == null
                || mChains.clientInfoChain() == null) {
            throw new ChainException();
        }
    }

    /**
     * 获取 责任链
     *
     * @return RequestHead & ClientInfo & Config
     */
    public Chains chains() {
        checkChains();
        return mChains;
    }

    /**
     * 获取 Factory
     *
     * @return ClientInfo & RequestHead
     */
    public Chains.Factory factory() {
        checkChains();
        return mChainFactory;
    }

    /**
     * 获取 全局的Context
     *
     * @return context
     */
    public Context getContext() {
        return mAppContext;
    }

    public NetEngine getNetEngine(EngineType type) {
        return mEngineManager.get(type);
    }

    public TaskQueue getTaskQueue(EngineType type) {
        return mQueueManager.get(type);
    }

    /**
     * 引擎类型
     */
    public enum EngineType {
        /**
         * 前台
         */
        FOREGROUND,
        /**
         * 后台
         */
        BACKGROUND,
        /**
         * 单例
         */
        SINGLE;
    }

}
