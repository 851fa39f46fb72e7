/*
 * Callback interface reporting that an image load has started and delivering the resulting bitmap.
 */
package com.jalrolix.vtracking.listener;

import android.graphics.Bitmap;

public interface ImageDownLoadListener {
    void onFinished(Bitmap data);

    void onStart();
}
