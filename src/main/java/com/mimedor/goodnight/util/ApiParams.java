/*
 * Wraps the HTTP library's request parameters in named helpers for query-string values, body
 * values and file parts. It also adds the common uid and token read from UserSession, either to
 * the query or to the body to match the request's kind.
 */
package com.mimedor.goodnight.util;

import android.content.Context;

import java.io.File;

/**
 * Parameters of a request to the API server. The common ones name the signed-in user: uid and
 * token from UserSession.
 */
public class ApiParams extends com.lidroid.xutils.http.RequestParams {

	public void addQueryParam(String name, String value) {
		addQueryStringParameter(name, value);
	}

	public void addBodyParam(String name, String value) {
		addBodyParameter(name, value);
	}

	public void addFileParam(String name, File file) {
		addBodyParameter(name, file);
	}

	public void addCommonQueryParams(Context context) {
		UserSession session = UserSession.getInstance(context);
		// Both values come from UserSession, whose getters give null when no one is signed in.
		addQueryStringParameter("uid", session.getUid());
		addQueryStringParameter("token", session.getToken());
	}

	public void addCommonBodyParams(Context context) {
		UserSession session = UserSession.getInstance(context);
		addBodyParameter("uid", session.getUid());
		addBodyParameter("token", session.getToken());
	}
}
