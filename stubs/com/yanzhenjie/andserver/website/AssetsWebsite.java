/*
 * Stand-in for AndServer 1.x's assets web site: a request for "/<root>/<path>" answers the asset
 * "<root>/<path>"; anything else is not found.
 */
package com.yanzhenjie.andserver.website;

import android.content.res.AssetManager;
import android.webkit.MimeTypeMap;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

public class AssetsWebsite implements HttpRequestHandler {
    private final AssetManager mAssetManager;
    private final String mRootPath;

    public AssetsWebsite(AssetManager assetManager, String rootPath) {
        mAssetManager = assetManager;
        mRootPath = rootPath;
    }

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws IOException {
        String path = request.getRequestLine().getUri();
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        path = URLDecoder.decode(path, "utf-8").substring(1);
        if (!path.startsWith(mRootPath + "/")) {
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = mAssetManager.open(path)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        } catch (IOException e) {
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            return;
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(path));
        response.setStatusCode(HttpStatus.SC_OK);
        response.setEntity(new ByteArrayEntity(bytes.toByteArray(),
                ContentType.create(type == null ? "application/octet-stream" : type)));
    }
}
