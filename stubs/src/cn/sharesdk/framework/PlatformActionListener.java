/* Stand-in for the ShareSDK framework (not obtainable here): only the members this app calls. */
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Result of one platform action; the int is the action code.
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
