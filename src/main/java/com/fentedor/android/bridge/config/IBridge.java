package com.fentedor.android.bridge.config;

/**
 * A bridge address is the pair of project and module strings.
 */
public interface IBridge {
    /**
     * 项目名称，对应bridge模块名称
     *
     * @return 项目名称
     */
    String project();

    /**
     * 模块名称，项目下对应的功能
     *
     * @return 模块名称
     */
    String module();
}
