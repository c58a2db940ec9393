package com.tordaria.ingosdk.android.http.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.util.FilesUtil;
import com.tordaria.ingosdk.android.util.ImageUtils;

import java.io.File;

/**
 * Uploads a check image (front, back or voided check) to the transaction: the StoreImageBytes
 * call, with the image as Base64 JPEG text. The reply goes to a BaseApiCallAsyncTaskCallback.
 */
public class StoreImageBytesApiCallAsyncTask extends AsyncTask<StoreImageBytesApiCallAsyncTask.StoreImageBytesInfo, Void, MobileStatusResponse> {

	/**
	 * What to upload.
	 */
	public static class StoreImageBytesInfo {

		/**
		 * 0 front, 1 back
		 */
		public int imageSide;

		/**
		 * 0 image
		 */
		public int imageType;

		public boolean isColor;

		public boolean isVoid;

		public String transactionAttemptId;

		public String transactionId;

		/**
		 * The image; when null, a voided check is read from FilesUtil.getVoidFile.
		 */
		public File imageFile;

	}

	/**
	 * Body of the StoreImageBytes call.
	 */
	private static final class StoreImageBytesRequest extends BaseRequest {

		private static final long serialVersionUID = 1L;

		public String transactionId;

		public String transactionAttemptId;

		public int imageSide;

		public int imageType;

		public boolean isColor;

		public boolean isVoid;

		/**
		 * The JPEG image as Base64 text
		 */
		public String imageData;

		@Override
		public String getMethodName() {
			return "StoreImageBytes";
		}

	}

	private final BaseApiCallAsyncTaskCallback callback;

	private final StoreImageBytesInfo info;

	private final boolean showProgress;

	private final boolean cancelable;

	private final Context context;

	private ProgressDialog progressDialog;

	public StoreImageBytesApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, StoreImageBytesInfo info) {
		this(callback, info, true);
	}

	public StoreImageBytesApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, StoreImageBytesInfo info, boolean showProgress) {
		this(callback, info, showProgress, false);
	}

	/**
	 * @param showProgress Whether a progress dialog is shown during the upload
	 * @param cancelable Whether the user may cancel the upload by cancelling that dialog
	 */
	public StoreImageBytesApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, StoreImageBytesInfo info, boolean showProgress, boolean cancelable) {
		this.callback = callback;
		this.info = info;
		this.showProgress = showProgress;
		this.cancelable = cancelable;
		this.context = callback.getActivity().getApplicationContext();
	}

	@Override
	protected void onPreExecute() {
		if (showProgress) {
			Activity activity = callback.getActivity();
			progressDialog = ApiCallAsyncTask.showProgress(activity, new StoreImageBytesRequest().getProgressMessage(activity), cancelable, this);
		}
	}

	@Override
	protected MobileStatusResponse doInBackground(StoreImageBytesInfo... params) {
		File imageFile = info.imageFile != null ? info.imageFile : (info.isVoid ? FilesUtil.getVoidFile(context) : null);
		byte[] bytes = imageFile == null ? null : FilesUtil.readBytes(imageFile);

		StoreImageBytesRequest request = new StoreImageBytesRequest();
		try {
			request.imageData = ImageUtils.createAPIFriendlyBase64StringFromByteArray(bytes);
		} catch (RuntimeException e) {
			// No file, or not an image.
			return ApiCallAsyncTask.serviceError(context, context.getString(R.string.image_upload_error));
		}
		request.transactionId = info.transactionId;
		request.transactionAttemptId = info.transactionAttemptId;
		request.imageSide = info.imageSide;
		request.imageType = info.imageType;
		request.isColor = info.isColor;
		request.isVoid = info.isVoid;

		return ApiCallAsyncTask.call(context, request, InstanceManager.getBuildConfigs().getServiceURL() + request.getMethodName(), true);
	}

	@Override
	protected void onPostExecute(MobileStatusResponse response) {
		ApiCallAsyncTask.dismissProgress(progressDialog);
		ApiCallAsyncTask.remember(response);
		callback.onResponse(response);
	}

	@Override
	protected void onCancelled() {
		ApiCallAsyncTask.dismissProgress(progressDialog);
	}

}
