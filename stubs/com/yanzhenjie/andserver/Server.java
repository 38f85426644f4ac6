/*
 * Stand-in for AndServer 1.x's server interface and its listener.
 */
package com.yanzhenjie.andserver;

public interface Server {
    void start();

    void stop();

    boolean isRunning();

    interface Listener {
        void onStarted();

        /** Called when the server could not start, e.g. when its port is taken. */
        void onError$698b7e31();
    }
}
