/*
 * Stand-in for AndServer 1.x's server: hands the HTTP work on to httpcore 4.4's HttpServer,
 * listening on loopback. start() binds at once and reports to the listener.
 */
package com.yanzhenjie.andserver;

import com.yanzhenjie.andserver.website.AssetsWebsite;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.config.SocketConfig;
import org.apache.http.impl.bootstrap.HttpServer;
import org.apache.http.impl.bootstrap.ServerBootstrap;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.UriHttpRequestHandlerMapper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ServerSocketFactory;

public class DefaultServer implements Server {
    /**
     * Binds with SO_REUSEADDR set first (httpcore sets it only after binding), so that a new start
     * on the port is not refused by the closed connections of the last run that the system still
     * holds; the socket config keeps it set for those connections.
     */
    private static final ServerSocketFactory REUSE_ADDRESS = new ServerSocketFactory() {
        @Override
        public ServerSocket createServerSocket(int port, int backlog, InetAddress address) throws IOException {
            ServerSocket socket = new ServerSocket();
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(address, port), backlog);
            return socket;
        }

        @Override
        public ServerSocket createServerSocket(int port, int backlog) throws IOException {
            return createServerSocket(port, backlog, null);
        }

        @Override
        public ServerSocket createServerSocket(int port) throws IOException {
            return createServerSocket(port, 0, null);
        }
    };

    private final int mPort;
    private final int mTimeout;
    private final UriHttpRequestHandlerMapper mMapper = new UriHttpRequestHandlerMapper();
    private final Listener mListener;
    private HttpServer mHttpServer;

    public DefaultServer(int port, int timeout, Map<String, RequestHandler> handlerMap,
            AssetsWebsite website, Listener listener) {
        mPort = port;
        mTimeout = timeout;
        mListener = listener;
        for (Map.Entry<String, RequestHandler> entry : handlerMap.entrySet()) {
            final RequestHandler handler = entry.getValue();
            mMapper.register("/" + entry.getKey(), new HttpRequestHandler() {
                @Override
                public void handle(HttpRequest request, HttpResponse response, HttpContext context)
                        throws HttpException, IOException {
                    handler.handle$76161059(request, response);
                }
            });
        }
        if (website != null) {
            mMapper.register("*", website);
        }
    }

    @Override
    public synchronized void start() {
        if (mHttpServer != null) {
            return;
        }
        HttpServer server = ServerBootstrap.bootstrap()
                .setLocalAddress(InetAddress.getLoopbackAddress())
                .setListenerPort(mPort)
                .setSocketConfig(SocketConfig.custom().setSoTimeout(mTimeout).setSoReuseAddress(true).build())
                .setServerSocketFactory(REUSE_ADDRESS)
                .setHandlerMapper(mMapper)
                .create();
        try {
            server.start();
        } catch (IOException e) {
            server.shutdown(0, TimeUnit.MILLISECONDS);
            if (mListener != null) {
                mListener.onError$698b7e31();
            }
            return;
        }
        mHttpServer = server;
        if (mListener != null) {
            mListener.onStarted();
        }
    }

    @Override
    public synchronized void stop() {
        if (mHttpServer != null) {
            mHttpServer.shutdown(0, TimeUnit.MILLISECONDS);
            mHttpServer = null;
        }
    }

    @Override
    public synchronized boolean isRunning() {
        return mHttpServer != null;
    }
}
