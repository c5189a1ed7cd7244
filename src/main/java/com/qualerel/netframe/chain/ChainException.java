/*
 * Unchecked exception with a fixed message asking for ChainContext.init before use.
 */
package com.qualerel.netframe.chain;

/**
 * ChainContext未提供完整的Chains时抛出
 */
public class ChainException extends RuntimeException {

    public ChainException() {
        super("Chains are missing: call ChainContext.init with Chains first");
    }
}
