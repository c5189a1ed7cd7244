/* Stand-in for the maker's image library com.qualerel.lib.picasso (not obtainable here): only the members this app calls. */
package com.qualerel.lib.picasso;

/**
 * Told when an image request ends.
 */
public interface Callback {
    void onSuccess();

    void onError();

    /** A callback that does nothing; override what you need. */
    class EmptyCallback implements Callback {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError() {
        }
    }
}
