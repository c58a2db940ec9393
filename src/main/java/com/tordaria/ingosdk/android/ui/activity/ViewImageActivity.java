/*
 * Decodes the image bytes carried in the launching intent's extra, shows the result in the
 * screen's image view, and on destroy detaches and recycles that bitmap.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.tordaria.ingosdk.android.R;

/**
 * Shows a check image (encoded bytes in the extra transaction.data) on the whole screen.
 */
public class ViewImageActivity extends AbstractIngoActivity {

    ImageView image;

    /**
     * Kept so onDestroy can recycle the decoded bitmap; it stays null when the extra is missing.
     */
    private Bitmap bitmap;

    @Override
    protected void gatherViews() {
        image = findViewById(R.id.activity_view_image_image);
    }

    @Override
    protected void initOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_view_image);

        byte[] bytes = getIntent().getByteArrayExtra("com.tordaria.ingosdk.android.extra.transaction.data");
        if (bytes != null) {
            // decodeByteArray returns null for unreadable bytes, so the image view is then cleared
            // rather than failing.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            image.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view lets go of the bitmap before it is recycled, so it never draws a recycled
        // bitmap.
        image.setImageDrawable(null);
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
