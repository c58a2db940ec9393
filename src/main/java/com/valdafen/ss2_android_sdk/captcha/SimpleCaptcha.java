/*
 * Plain CaptchaOption that carries only display settings: a title, a message, an image int and a
 * theme int. Unlike the other captcha types, its constructor is public. It can therefore be made
 * directly or through Builder, which does no validation and leaves unset fields null or 0.
 */
package com.valdafen.ss2_android_sdk.captcha;

/**
 * Default CaptchaOption. ValdaFen.Builder.build() uses one built with no fields set when no
 * option is given.
 */
public class SimpleCaptcha implements CaptchaOption {

    private String title;
    private String message;
    private int captchaImage;
    private int theme;

    public SimpleCaptcha(String title, String message, int captchaImage, int theme) {
        this.title = title;
        this.message = message;
        this.captchaImage = captchaImage;
        this.theme = theme;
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
        private String title;
        private String message;
        private int captchaImage;
        private int theme;

        /**
         * Lets a caller read the title staged so far before build(); the other staged fields have
         * no getters.
         */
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
         * Each call creates a fresh instance from the current builder values, so one builder can
         * produce several SimpleCaptcha objects.
         */
        public SimpleCaptcha build() {
            return new SimpleCaptcha(
                    title,
                    message,
                    captchaImage,
                    theme
            );
        }
    }
}
