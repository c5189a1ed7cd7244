package com.qualerel.share;

/**
 * A share theme hands ShareAPIEntry the ShareThemeImpl that carries out the share.
 */
public interface IShareTheme {
    ShareThemeImpl getImpl();
}
