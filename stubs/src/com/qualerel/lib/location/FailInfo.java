/* Stand-in for the maker's location library com.qualerel.lib.location (not obtainable here): only the members this app calls. */
package com.qualerel.lib.location;

/**
 * Why a location request gave no fix.
 */
public class FailInfo {
    private final String mMessage;

    public FailInfo(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
