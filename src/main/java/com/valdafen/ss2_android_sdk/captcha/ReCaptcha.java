/*
 * Carries the settings for a reCAPTCHA-style challenge: a site key and the server URL used to
 * verify the result, plus the same title, message, image and theme fields the other CaptchaOption
 * types carry. Builder collects the values and checks them only in build(), which rejects a
 * missing site key or verification URL. After construction, the setters can change the key, URL
 * and title without any check.
 */
package com.valdafen.ss2_android_sdk.captcha;

import android.text.TextUtils;

public class ReCaptcha implements CaptchaOption {

    private String siteKey, serverVerificationUrl;
    private String title;
    private String message;
    private int captchaImage;
    private int theme;

    /**
     * Private so the only way in is Builder.build(), which ensures both required strings are
     * non-empty when the object is constructed.
     */
    private ReCaptcha(String siteKey, String serverVerificationUrl, String title, String message, int captchaImage, int theme) {
        this.siteKey = siteKey;
        this.serverVerificationUrl = serverVerificationUrl;
        this.title = title;
        this.message = message;
        this.captchaImage = captchaImage;
        this.theme = theme;
    }

    public String getSiteKey() {
        return siteKey;
    }

    public void setSiteKey(String siteKey) {
        this.siteKey = siteKey;
    }

    public String getServerVerificationUrl() {
        return serverVerificationUrl;
    }

    public void setServerVerificationUrl(String serverVerificationUrl) {
        this.serverVerificationUrl = serverVerificationUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public int getCaptchaImage() {
        return captchaImage;
    }

    public int getTheme() {
        return theme;
    }

    public static class Builder {
        private String siteKey;
        private String serverVerificationUrl;
        private String title;
        private String message;
        private int captchaImage;
        private int theme;

        public Builder setSiteKey(String siteKey) {
            this.siteKey = siteKey;
            return this;
        }

        public Builder setServerVerificationUrl(String url) {
            this.serverVerificationUrl = url;
            return this;
        }

        /**
         * Stored as captchaImage and read back through getCaptchaImage, even though the setter is
         * named setImage.
         */
        public Builder setImage(int drawableRef) {
            this.captchaImage = drawableRef;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public ReCaptcha build() {
            // TextUtils.isEmpty treats null and "" alike, so skipping either setter or passing an
            // empty string throws. Title, message, image and theme stay optional and default to
            // null or 0.
            if (TextUtils.isEmpty(siteKey) || TextUtils.isEmpty(serverVerificationUrl)) {
                throw new IllegalArgumentException("Site key and verification url must be set");
            }
            return new ReCaptcha(
                    siteKey,
                    serverVerificationUrl,
                    title,
                    message,
                    captchaImage,
                    theme
            );
        }
    }
}
