/* Stand-in for the ShareSDK framework (not obtainable here): only the members this app calls. */
package cn.sharesdk.framework;

/**
 * Reported to onError when a WeChat platform shares on a device without the WeChat app.
 * The app tells errors apart by this simple class name.
 */
public class WechatClientNotExistException extends Exception {
}
