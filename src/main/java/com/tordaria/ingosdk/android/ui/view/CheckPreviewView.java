package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.util.FilesUtil;

/**
 * A check image tile: a label and camera icon until a picture is taken, then the picture, with a
 * progress spinner while it is checked and a valid/invalid mark afterwards.
 */
public class CheckPreviewView extends FrameLayout {

    /**
     * Width a picture is decoded to when the view has not been laid out yet.
     */
    private static final int DEFAULT_DECODE_WIDTH = 1024;

    /**
     * True once the last picture was accepted (hideProgress(true)).
     */
    public boolean valid;

    /**
     * True while the picture is being uploaded or checked.
     */
    public boolean inProgress;

    /**
     * True when the picture came from the SDK's camera rather than another camera app.
     */
    public boolean isIngoCamera;

    private final ImageView image;
    private final View translucentView;
    private final ImageView camera;
    private final IngoTextView text;
    private final ProgressBar progress;
    private final ImageView status;

    private Bitmap bitmap;

    public CheckPreviewView(Context context) {
        this(context, null);
    }

    public CheckPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_check_preview, this);
        setBackgroundResource(R.drawable.ingo_check_preview_border);

        image = findViewById(R.id.view_check_preview_image);
        translucentView = findViewById(R.id.view_check_preview_translucent);
        camera = findViewById(R.id.view_check_preview_camera);
        text = findViewById(R.id.view_check_preview_text);
        progress = findViewById(R.id.view_check_preview_progress);
        status = findViewById(R.id.view_check_preview_status);
    }

    public void setText(String label) {
        text.setText(label);
        text.setVisibility(View.VISIBLE);
    }

    public void hideTextAndCamera() {
        text.setVisibility(View.GONE);
        camera.setVisibility(View.GONE);
    }

    public void showProgress() {
        inProgress = true;
        progress.setVisibility(View.VISIBLE);
        status.setVisibility(View.GONE);
    }

    /**
     * Ends the progress and marks the picture as accepted or not.
     */
    public void hideProgress(boolean valid) {
        this.valid = valid;
        inProgress = false;
        progress.setVisibility(View.GONE);
        status.setImageResource(valid ? R.drawable.green_checkmark_sm : R.drawable.red_error_icon_sm);
        status.setVisibility(View.VISIBLE);
    }

    public void showTranslucentView() {
        translucentView.setVisibility(View.VISIBLE);
    }

    public void hideTranslucentView() {
        translucentView.setVisibility(View.GONE);
    }

    public void hideRootBorder() {
        setBackground(null);
    }

    /**
     * Shows the bitmap; the one shown before is recycled.
     */
    public void showBitmap(Bitmap newBitmap) {
        Bitmap old = bitmap;
        bitmap = newBitmap;
        image.setImageBitmap(newBitmap);
        if (old != null && old != newBitmap) {
            old.recycle();
        }
    }

    /**
     * Frees the picture shown.
     */
    public void recycle() {
        image.setImageDrawable(null);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Shows an encoded picture (JPEG or PNG bytes).
     */
    public void setPreviewFromBytes(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // Decoded at most about as wide as this view.
        int viewWidth = getMeasuredWidth() > 0 ? getMeasuredWidth() : DEFAULT_DECODE_WIDTH;
        options.inSampleSize = Math.max(1, options.outWidth / viewWidth);
        options.inJustDecodeBounds = false;
        Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (decoded != null) {
            showBitmap(decoded);
        }
    }

    public void loadFrontCheckImage() {
        setPreviewFromBytes(FilesUtil.readBytes(FilesUtil.getFrontCheckFile(getContext())));
    }

    public void loadBackCheckImage() {
        setPreviewFromBytes(FilesUtil.readBytes(FilesUtil.getBackCheckFile(getContext())));
    }

    public void loadVoidImage() {
        setPreviewFromBytes(FilesUtil.readBytes(FilesUtil.getVoidFile(getContext())));
    }
}
