package com.valdafen.ss2_android_sdk.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.security.SecureRandom;

/**
 * Draws a random code for the text captcha, each character slightly shifted and tilted, over a
 * few noise lines. The user types the code back; TextCaptchaInteractor compares it.
 */
public class CaptchaImageView extends View {

    private static final String CHARACTERS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz23456789";
    private static final int CODE_LENGTH = 6;
    private static final int NOISE_LINES = 6;

    private final SecureRandom random = new SecureRandom();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String captchaCode;
    /**
     * Per character a vertical shift and a tilt, then per noise line its two ends, all drawn with
     * the code so redraws look the same.
     */
    private final float[] shifts = new float[CODE_LENGTH * 2];
    private final float[] lines = new float[NOISE_LINES * 4];

    public CaptchaImageView(Context context) {
        this(context, null);
    }

    public CaptchaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setFakeBoldText(true);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        captchaCode = newCode();
    }

    public String getCaptchaCode() {
        return captchaCode;
    }

    /**
     * Replaces the code with a new one and redraws.
     */
    public void regenerate() {
        captchaCode = newCode();
        invalidate();
    }

    private String newCode() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            code.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
            shifts[2 * i] = (random.nextFloat() - 0.5f) * 0.2f;
            shifts[2 * i + 1] = random.nextInt(31) - 15;
        }
        for (int i = 0; i < lines.length; i++) {
            lines[i] = random.nextFloat();
        }
        return code.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float cell = (float) width / (CODE_LENGTH + 1);
        textPaint.setTextSize(Math.min(cell * 1.2f, height * 0.6f));
        for (int i = 0; i < captchaCode.length(); i++) {
            float x = cell * (i + 0.5f);
            float y = height * (0.6f + shifts[2 * i]);
            canvas.save();
            canvas.rotate(shifts[2 * i + 1], x, y);
            canvas.drawText(String.valueOf(captchaCode.charAt(i)), x, y, textPaint);
            canvas.restore();
        }
        for (int i = 0; i < lines.length; i += 4) {
            canvas.drawLine(lines[i] * width, lines[i + 1] * height,
                    lines[i + 2] * width, lines[i + 3] * height, linePaint);
        }
    }
}
