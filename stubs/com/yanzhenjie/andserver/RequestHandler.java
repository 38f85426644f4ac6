/*
 * Stand-in for AndServer 1.x's request handler interface.
 */
package com.yanzhenjie.andserver;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

import java.io.IOException;

public interface RequestHandler {
    void handle$76161059(HttpRequest request, HttpResponse response) throws HttpException, IOException;
}
