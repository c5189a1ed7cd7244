/*
 * Posts a runnable to a view after a delay of about one frame at 60 fps.
 */
package com.fentedor.android.photoup.show.photoviewer;

import android.view.View;

public class Compat {

    /**
     * 16 ms is 1000 / 60 ≈ 16.7 rounded down.
     */
    private static final int SIXTY_FPS_INTERVAL = 16;

    public static void postOnAnimation(View view, Runnable runnable) {
            view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
    }
}
