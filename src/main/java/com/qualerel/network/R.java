package com.qualerel.network;

public final class R {
}
