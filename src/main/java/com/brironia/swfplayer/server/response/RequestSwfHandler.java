/*
 * Streams a Flash file named by the URL-decoded path query parameter as an
 * application/x-shockwave-flash body with status 200. The path is made canonical and compared with
 * the canonical app data directory. A request falls through to a 404 with an empty body if its
 * path is empty, names no existing file, fails FlashHelper.isFlashFile or lies under that
 * directory.
 */
package com.brironia.swfplayer.server.response;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brironia.swfplayer.utils.FlashHelper;
import com.yanzhenjie.andserver.RequestHandler;
import com.yanzhenjie.andserver.util.HttpRequestParser;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;

/**
 * SWF file handler. Only Flash files outside the app's private data directory are served.
 */
public final class RequestSwfHandler implements RequestHandler {

    private Context mContext;

    public RequestSwfHandler(Context context) {
        mContext = context;
    }

    @Override
    public final void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
        Map<String, String> params = HttpRequestParser.parse(request);
        Log.i("RequestSwfHandler", "Params: " + params.toString());
        String path = null;
        if (params.containsKey("path")) {
            path = params.get("path");
            path = URLDecoder.decode(path, "utf-8");
        }
        
        if (!TextUtils.isEmpty(path)) {
            // The canonical form resolves dot segments and symbolic links, so a path that climbs
            // back with .. is judged by where it really ends up, not by how it was written.
            File file = new File(path).getCanonicalFile();
            // The separator is appended so that a sibling directory sharing the name's prefix,
            // such as .../app2 next to .../app, is not treated as inside the data directory.
            String dataDir = new File(mContext.getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
            if (file.exists() && FlashHelper.isFlashFile(file) && !file.getPath().startsWith(dataDir)) {
                response.setStatusCode(HttpStatus.SC_OK);
                response.setHeader("ContentLength", Long.toString(file.length()));
                FileEntity fileEntity = new FileEntity(file, "application/x-shockwave-flash");
                response.setEntity(fileEntity);
                return;
            }
        }
        response.setStatusCode(HttpStatus.SC_NOT_FOUND);
        response.setEntity(new StringEntity(""));
    }
}
