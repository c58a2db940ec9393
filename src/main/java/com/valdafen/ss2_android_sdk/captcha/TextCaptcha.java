/*
 * CaptchaOption with the same four display fields as SimpleCaptcha, reachable only through Builder
 * because the constructor is private. Builder stores the values from chained setters, and build()
 * copies them without checks, so unset strings are null and unset ints are 0.
 */
package com.valdafen.ss2_android_sdk.captcha;

public class TextCaptcha implements CaptchaOption {

    private String title;
    private String message;
    private int captchaImage;
    private int theme;

    private TextCaptcha(String title, String message, int captchaImage, int theme) {
        this.title = title;
        this.message = message;
        this.captchaImage = captchaImage;
        this.theme = theme;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The title is the only field that can change after build(); message, image and theme are
     * fixed once the object is constructed.
     */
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
        private String title;
        private String message;
        private int captchaImage;
        private int theme;

        public String getTitle() {
            return title;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setImage(int drawableRef) {
            this.captchaImage = drawableRef;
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

        /**
         * Creates a new instance on every call, so later builder changes do not affect objects
         * already built.
         */
        public TextCaptcha build() {
            return new TextCaptcha(
                    title,
                    message,
                    captchaImage,
                    theme
            );
        }
    }
}
