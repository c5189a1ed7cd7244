package com.qualerel.track;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
}
