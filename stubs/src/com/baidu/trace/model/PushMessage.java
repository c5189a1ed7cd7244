/* Stand-in for the Baidu trace SDK (not obtainable here): only the members this app calls. */
package com.baidu.trace.model;

/**
 * A message the trace service pushes to the client; the stand-in has no server and pushes none.
 */
public class PushMessage {
}
