/* Stand-in for the ShareSDK framework (not obtainable here): only the members this app calls. */
package cn.sharesdk.framework;

/**
 * Reported to onError when the QQ platform shares on a device without the QQ app.
 * The app tells errors apart by this simple class name.
 */
public class QQClientNotExistException extends Exception {
}
