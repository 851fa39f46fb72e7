/*
 * Callback that receives the Timeout object when a timeout is reported.
 */
package com.jalrolix.vtracking.listener;

import com.jalrolix.vtracking.utils.Timeout;

public interface TimeoutListener {

    void onTimeout(Timeout event);
}
