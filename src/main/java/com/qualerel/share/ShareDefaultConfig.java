/*
 * Fallback values for the four share fields: title, text, image URL and jump URL.
 */
package com.qualerel.share;

/**
 * 默认分享内容：分享参数为空时，宫格分享主题从这里取值
 */
public interface ShareDefaultConfig {

    String defaultTitle();

    String defaultText();

    String defaultImageUrl();

    String defaultJumpUrl();
}
