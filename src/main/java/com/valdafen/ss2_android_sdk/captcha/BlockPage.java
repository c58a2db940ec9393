/*
 * Holds the title, message, image int and theme int for a block screen. The constructor is
 * private, so instances come only from Builder, which gathers values through chained setters and
 * copies them in build().
 */
package com.valdafen.ss2_android_sdk.captcha;

public class BlockPage {

    private String title;
    private String message;
    /**
     * Int passed to Builder.setImage; it stays 0 if setImage is never called.
     */
    private int blockImage;
    private int theme;

    private BlockPage(String title, String message, int captchaImage, int theme) {
        this.title = title;
        this.message = message;
        this.blockImage = captchaImage;
        this.theme = theme;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public int getBlockImage() {
        return blockImage;
    }

    public int getTheme() {
        return theme;
    }

    public static class Builder {
        private String title;
        private String message;
        private int blockImage;
        private int theme;


        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setImage(int drawableRef) {
            this.blockImage = drawableRef;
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
         * Performs no validation, so unset strings arrive as null and unset ints as 0. Each call
         * makes a new BlockPage from the builder's current values.
         */
        public BlockPage build() {
            return new BlockPage(
                    title,
                    message,
                    blockImage,
                    theme
            );
        }
    }
}
