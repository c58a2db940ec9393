package com.tordaria.ingosdk.android.http.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;

import com.tordaria.ingosdk.android.http.json.request.GenericRestRequest;
import com.tordaria.ingosdk.android.http.json.request.GetImagesRequest;
import com.tordaria.ingosdk.android.http.json.response.ImageRequestResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.IngoBuildConfigs;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.util.FilesUtil;
import com.tordaria.ingosdk.android.util.Logger;

/**
 * Downloads an image: a check image of a transaction (the GetImages call) or a card's art (GET
 * REST URL + "CardArt/" + hash id, kept in the card art cache).
 */
public class GetImageBytesAsyncTask extends AsyncTask<Void, Void, GetImageBytesAsyncTask.GetImageBytesResult> {

	private static final Logger logger = new Logger(GetImageBytesAsyncTask.class);

	/**
	 * Which image to download.
	 */
	public static class GetImageBytesInfo {

		/**
		 * True for a check image of transactionId, false for the card art of hashId
		 */
		public boolean isTransactionImage;

		public String transactionId;

		/**
		 * 0 front, 1 back
		 */
		public int imageSide;

		/**
		 * 0 image
		 */
		public int imageType;

		public String hashId;

	}

	/**
	 * The downloaded image.
	 */
	public static class GetImageBytesResult {

		public byte[] image;

	}

	/**
	 * Receives the image, or the failure, on the main thread.
	 */
	public abstract static class GetImageBytesCallback {

		private final Activity activity;

		public GetImageBytesCallback(Activity activity) {
			this.activity = activity;
		}

		public abstract void onImageResult(GetImageBytesResult result);

		/**
		 * By default a failed download only leaves the image out.
		 */
		protected void onFailure(MobileStatusResponse errorResponse) {
			logger.debug("Image not downloaded: " + errorResponse.errorMessage);
		}

	}

	private final GetImageBytesCallback callback;

	private final GetImageBytesInfo info;

	private final boolean showProgress;

	private final boolean cancelable;

	private final Context context;

	private ProgressDialog progressDialog;

	private MobileStatusResponse failure;

	/**
	 * @param showProgress Whether a progress dialog is shown during the download
	 * @param cancelable Whether the user may cancel the download by cancelling that dialog
	 */
	public GetImageBytesAsyncTask(GetImageBytesCallback callback, GetImageBytesInfo info, boolean showProgress, boolean cancelable) {
		this.callback = callback;
		this.info = info;
		this.showProgress = showProgress;
		this.cancelable = cancelable;
		this.context = callback.activity.getApplicationContext();
	}

	@Override
	protected void onPreExecute() {
		if (showProgress) {
			progressDialog = ApiCallAsyncTask.showProgress(callback.activity, new GetImagesRequest().getProgressMessage(callback.activity), cancelable, this);
		}
	}

	@Override
	protected GetImageBytesResult doInBackground(Void... params) {
		IngoBuildConfigs buildConfigs = InstanceManager.getBuildConfigs();
		MobileStatusResponse response;
		if (info.isTransactionImage) {
			GetImagesRequest request = new GetImagesRequest();
			request.transactionId = info.transactionId;
			request.imageSide = info.imageSide;
			request.imageFormat = info.imageType;
			response = ApiCallAsyncTask.call(context, request, buildConfigs.getServiceURL() + request.getMethodName(), true);
		} else {
			response = ApiCallAsyncTask.call(context, new GenericRestRequest(ImageRequestResponse.class), buildConfigs.getRestURL() + "CardArt/" + Uri.encode(info.hashId), false);
		}

		if (response.errorCode != 0) {
			failure = response;
			return null;
		}

		GetImageBytesResult result = new GetImageBytesResult();
		try {
			result.image = Base64.decode(((ImageRequestResponse) response).image, Base64.DEFAULT);
		} catch (RuntimeException e) {
			// No image in the reply, or not Base64.
			logger.error("Unreadable image", e);
			failure = ApiCallAsyncTask.serviceError(context, null);
			return null;
		}

		if (!info.isTransactionImage) {
			FilesUtil.saveCardArt(context, info.hashId, result.image);
		}
		return result;
	}

	@Override
	protected void onPostExecute(GetImageBytesResult result) {
		ApiCallAsyncTask.dismissProgress(progressDialog);
		if (result != null) {
			callback.onImageResult(result);
		} else {
			callback.onFailure(failure);
		}
	}

	@Override
	protected void onCancelled() {
		ApiCallAsyncTask.dismissProgress(progressDialog);
	}

}
