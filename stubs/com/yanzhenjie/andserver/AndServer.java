/*
 * Stand-in for the AndServer 1.x HTTP server library (not served by any registry): the builder
 * that collects the port, timeout, handlers, web site and listener for a DefaultServer.
 */
package com.yanzhenjie.andserver;

import com.yanzhenjie.andserver.website.AssetsWebsite;

import java.util.LinkedHashMap;
import java.util.Map;

public class AndServer {
    public int mPort;
    public int mTimeout;
    public Map<String, RequestHandler> mHandlerMap;
    public AssetsWebsite mWebSite;
    public Server.Listener mListener;

    public AndServer(Build build, byte unused) {
        mPort = build.mPort;
        mTimeout = build.mTimeout;
        mHandlerMap = build.mHandlerMap;
        mWebSite = build.mWebSite;
        mListener = build.mListener;
    }

    public static class Build {
        public int mPort;
        public int mTimeout;
        public AssetsWebsite mWebSite;
        public Server.Listener mListener;
        Map<String, RequestHandler> mHandlerMap = new LinkedHashMap<String, RequestHandler>();

        /** The handler answers the path "/" + name. */
        public Build registerHandler(String name, RequestHandler handler) {
            mHandlerMap.put(name, handler);
            return this;
        }
    }
}
