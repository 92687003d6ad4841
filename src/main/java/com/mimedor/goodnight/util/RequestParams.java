/*
 * Adds older method names on top of ApiParams, each forwarding to one ApiParams method, so older
 * and newer callers build identical requests.
 */
package com.mimedor.goodnight.util;

import android.content.Context;

import java.io.File;

/**
 * The same parameters under the names the older screens use: addParam and addCommonParams go in
 * the query string, addFile and addUploadCommonParams in the (multipart) body.
 */
public class RequestParams extends ApiParams {

	public void addParam(String name, String value) {
		addQueryParam(name, value);
	}

	public void addCommonParams(Context context) {
		addCommonQueryParams(context);
	}

	public void addFile(String name, File file) {
		addFileParam(name, file);
	}

	public void addUploadCommonParams(Context context) {
		addCommonBodyParams(context);
	}
}
