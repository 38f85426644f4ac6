/*
 * Runs an embedded AndServer HTTP server as a sticky Android service, serving files from the
 * assets "web" folder plus two handlers registered under the names flashplayer and swf. The server
 * is built in onCreate, started in onStartCommand and stopped in onDestroy. If it reports an
 * error, the listener moves to the next port and builds and starts a fresh server there. The port
 * in use is kept in a static field so other code can read it through getCurrentPort.
 */
package com.brironia.swfplayer.server;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.brironia.swfplayer.server.response.RequestPlayerHandler;
import com.brironia.swfplayer.server.response.RequestSwfHandler;
import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.Server;
import com.yanzhenjie.andserver.website.AssetsWebsite;

import org.mozilla.gecko.R;

public class HttpService extends Service {

    private AssetManager mAssetManager;
    private Server mServer;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Being static, the port reached after failed attempts outlives a service instance, and the
     * next onCreate starts from it.
     */
    private static int mCurrentPort = 28080;

    public static int getCurrentPort() {
        return mCurrentPort;       
    }
    
    @Override
    public void onCreate() {
        mAssetManager = getAssets();
        // This only builds the server, on the port last tried. It is started in onStartCommand.
        createServer(mCurrentPort);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The running check keeps repeated start commands from starting the same server twice.
        if (mServer != null && !mServer.isRunning()) {
            mServer.start();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mServer != null) {
            mServer.stop();
        }
    }

    private void createServer(int port) {
        mServer = new AndServer.Build()
                .port(port)
                .timeout(10000)
                .registerHandler("flashplayer", new RequestPlayerHandler(this)) // Load Flash Player
                .registerHandler("swf", new RequestSwfHandler(this)) // Stream Swf
                .website(new AssetsWebsite(mAssetManager, "web")) // Serve the web files from assets
                .listener(mListener)
                .build()
                .createServer();
    }
    
    private Server.Listener mListener = new Server.Listener() {
        @Override
        public void onStarted() {
            // The toast is posted to the main looper because a Toast needs a thread with a Looper,
            // and the callback's thread is set by the server library.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String message = getResources().getString(R.string.server_started) + getCurrentPort();
                    Toast.makeText(HttpService.this, message, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onError(Exception e) {
            // Ports 28081 through 28088 are tried in turn, each server started as soon as it is
            // built. After 28088 fails, no further server is built and only the failure toast is
            // shown.
            mCurrentPort++;
            if (mCurrentPort > 28088) {
                String message = getResources().getString(R.string.server_failed);
                Toast.makeText(HttpService.this, message, Toast.LENGTH_LONG).show();
            } else {
                createServer(mCurrentPort);
                mServer.start();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
