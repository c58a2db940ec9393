package com.tordaria.ingosdk.android.http.asynctask;

import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

/**
 * An API call to a URL of its own, such as a REST path under IngoBuildConfigs.getRestURL(),
 * instead of the service URL and method name.
 */
public class CustomApiCallAsyncTask extends ApiCallAsyncTask {

	private final String url;

	private final boolean post;

	/**
	 * @param post True to POST the request as the body, false to GET the URL
	 */
	public CustomApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, BaseRequest request, String url, boolean post) {
		super(callback, request);
		this.url = url;
		this.post = post;
	}

	@Override
	protected String getUrl() {
		return url;
	}

	@Override
	protected boolean isPost() {
		return post;
	}

}
