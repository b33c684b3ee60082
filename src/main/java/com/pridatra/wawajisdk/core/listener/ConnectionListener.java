/*
 * Reports whether one connect attempt succeeded, or the Throwable that ended it.
 */
package com.pridatra.wawajisdk.core.listener;

/**
 * Result of PlayerManager.connect.
 */
public interface ConnectionListener {
    void onConnected();

    void onConnectionFailed(Throwable t);
}
