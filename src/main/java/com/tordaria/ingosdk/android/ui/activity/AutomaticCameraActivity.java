package com.tordaria.ingosdk.android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;
import com.tordaria.ingosdk.android.util.FilesUtil;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the SDK's automatic check camera (a device is not rebuilt here): it "captures" at
 * once a plain drawn picture of the side asked for, writes it to that side's check file and
 * returns RESULT_OK with the JPEG bytes under EXTRA_PICTURE_DATA.
 */
public class AutomaticCameraActivity extends AbstractIngoActivity {

    /**
     * Result extra holding the captured JPEG bytes.
     */
    public static final String EXTRA_PICTURE_DATA = "com.tordaria.ingosdk.android.extra.picture.data";

    private static final int PICTURE_FRONT = 0;
    private static final int PICTURE_BACK = 1;
    private static final int PICTURE_VOID = 4;

    private static final int PICTURE_WIDTH = 1200;
    private static final int PICTURE_HEIGHT = 540;

    View root;
    IngoTextView text;

    private int pictureType;

    @Override
    protected void gatherViews() {
        root = findViewById(R.id.activity_automatic_camera_root);
        text = findViewById(R.id.activity_automatic_camera_text);
    }

    @Override
    protected void initOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_automatic_camera);

        // 0 front, 1 back, 4 voided front.
        pictureType = getIntent().getIntExtra("com.tordaria.ingosdk.android.extraactivity_camera_picture_type", PICTURE_FRONT);
        text.setText(getString(pictureType == PICTURE_BACK ? R.string.activity_automatic_camera_back
                : pictureType == PICTURE_VOID ? R.string.activity_automatic_camera_void : R.string.activity_automatic_camera_front));

        root.post(new Runnable() {
            @Override
            public void run() {
                capture();
            }
        });
    }

    private void capture() {
        byte[] picture = drawPicture();

        if (pictureType == PICTURE_BACK) {
            FilesUtil.writeBackCheckBytes(this, picture);
        } else if (pictureType == PICTURE_VOID) {
            FilesUtil.writeVoidBytes(this, picture);
        } else {
            FilesUtil.writeFrontCheckBytes(this, picture);
        }

        Intent data = new Intent();
        data.putExtra(EXTRA_PICTURE_DATA, picture);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * @return A check-shaped JPEG with the side written on it
     */
    private byte[] drawPicture() {
        Bitmap bitmap = Bitmap.createBitmap(PICTURE_WIDTH, PICTURE_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(232, 240, 232));

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(40, 40, 40));
        paint.setTextSize(96);
        String label = pictureType == PICTURE_BACK ? "BACK" : pictureType == PICTURE_VOID ? "VOID" : "FRONT";
        canvas.drawText(label, 80, PICTURE_HEIGHT / 2f, paint);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
