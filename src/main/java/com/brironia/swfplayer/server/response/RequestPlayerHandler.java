/*
 * Answers a player request by turning query parameters into an HTML page. The URL-decoded path and
 * the presence of the assets and video flags go to FlashHelper.getFlashPageData, and its text is
 * sent as a UTF-8 text/html body with status 200. A missing or empty path gives 404 with an empty
 * body.
 */
package com.brironia.swfplayer.server.response;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brironia.swfplayer.utils.FlashHelper;
import com.yanzhenjie.andserver.RequestHandler;
import com.yanzhenjie.andserver.util.HttpRequestParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;

public final class RequestPlayerHandler implements RequestHandler {
	
	private Context mContext;

	public RequestPlayerHandler(Context context) {
		mContext = context;
	}
	
	@Override
	public final void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
		Map<String, String> params = HttpRequestParser.parse(request);
		Log.i("RequestPlayerHandler", "Params: " + params.toString());
		String path = null;
		boolean isAssets = false;
		boolean isVideo = false;
		if (params.containsKey("path")) {
			path = params.get("path");
			path = URLDecoder.decode(path, "utf-8");
		}
		
		// These flags count only by presence and their values are ignored, so a query such as
		// path=a.swf&video sets isVideo but leaves isAssets false.
		if (params.containsKey("assets")) {
			isAssets = true;
		}
		
		if (params.containsKey("video")) {
			isVideo = true;
		}
		if (!TextUtils.isEmpty(path)) {
			response.setStatusCode(HttpStatus.SC_OK);
			StringEntity reqEntity = new StringEntity(FlashHelper.getFlashPageData(mContext, path, isAssets, isVideo), "utf-8");
			reqEntity.setContentType("text/html");
			response.setEntity(reqEntity);
		} else {
			response.setStatusCode(HttpStatus.SC_NOT_FOUND);
			response.setEntity(new StringEntity(""));
		}
	}
}
