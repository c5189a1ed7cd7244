/*
 * Creates HttpTaskWrapper instances over a NetEngine. The background and foreground shortcuts take
 * their engine from the ChainContext singleton, so they get a null engine until init has run.
 */
package com.qualerel.netframe;

import com.qualerel.netframe.chain.ChainContext;
import com.qualerel.netframe.engine.NetEngine;

/**
 * 创建 工厂类
 */
public class WrapperFactory {

    public static TaskWrapper createBackground() {
        return create(ChainContext.getInstance().getNetEngine(ChainContext.EngineType.BACKGROUND));
    }

    public static TaskWrapper createForeground() {
        return create(ChainContext.getInstance().getNetEngine(ChainContext.EngineType.FOREGROUND));
    }

    public static TaskWrapper create(NetEngine netEngine) {
        return new HttpTaskWrapper(netEngine);
    }

}
