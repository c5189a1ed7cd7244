/* Stand-in for the Baidu trace SDK (not obtainable here): only the members this app calls. */
package com.baidu.trace.api.entity;

import com.baidu.trace.model.TraceLocation;

/**
 * Answers of entity queries; override the ones you ask for.
 */
public abstract class OnEntityListener {
    public void onReceiveLocation(TraceLocation traceLocation) {
    }
}
