/*
 * Builds and caches a single Retrofit client for the SDK's bot-protection service; getRetrofit
 * builds it on first use and then returns the same object from endPoint. The base URL is taken
 * from the URL saved through SharedPrefHelper, then the URL held by the ValdaFen singleton, then a
 * built-in default. Requests share CookieManager's cookie jar, and Gson turns the JSON replies
 * into ShieldResponse or ReCaptchaResponse.
 */
package com.valdafen.ss2_android_sdk.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdafen.ss2_android_sdk.SharedPrefHelper;
import com.valdafen.ss2_android_sdk.core.CookieManager;
import com.valdafen.ss2_android_sdk.core.ValdaFen;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class ShieldService {

    /**
     * Null until the first getRetrofit call and never rebuilt afterwards, so later changes to
     * either stored URL do not reach it.
     */
    private static API endPoint;

    public interface API {

        /**
         * Sends the caller's prebuilt body to mobiledata, resolved against the base URL chosen in
         * getRetrofit.
         */
        @POST("mobiledata")
        Call<ShieldResponse> postEvents(@Body RequestBody requestBody);

        /**
         * The caller's string becomes the whole relative path, and Retrofit URL-encodes it, so a
         * slash in it is sent as %2F; the token goes as the form field g-recaptcha-response.
         */
        @FormUrlEncoded
        @POST("{verify-recaptcha}")
        Call<ReCaptchaResponse> verifyReCaptchaToken(@Path("verify-recaptcha") String recaptchaUrl,
                                                     @Field("g-recaptcha-response") String recaptchaToken);

    }

    public static API getRetrofit() {
        if (endPoint == null) {
            // Connect, read and write each time out after two seconds.
            OkHttpClient shieldOkHttpClient = new OkHttpClient.Builder()
                    .cookieJar(CookieManager.provideCookieJar())
                    .connectTimeout(2000, TimeUnit.MILLISECONDS)
                    .readTimeout(2000, TimeUnit.MILLISECONDS)
                    .writeTimeout(2000, TimeUnit.MILLISECONDS)
                    .build();

            // HttpUrl.parse gives null when the text is not a valid http or https URL, and
            // selection then falls to the next source.
            HttpUrl prefEP = HttpUrl.parse(new SharedPrefHelper().getShieldServiceUrl());
            HttpUrl memoryEP = HttpUrl.parse(ValdaFen.getInstance().getServiceUrl());

            // Prefer the stored endpoint, then the in-memory one, then the default host
            String endPointStr = "https://rwscus.bot-service.example/";
            if(prefEP != null && memoryEP != null && prefEP.host().equals(memoryEP.host())) {
                endPointStr = String.format(Locale.getDefault(), "%s://%s:%s/", prefEP.scheme(), prefEP.host(), prefEP.port());
            } else if (prefEP != null) {
                endPointStr = String.format(Locale.getDefault(), "%s://%s:%s/", prefEP.scheme(), prefEP.host(), prefEP.port());
            } else if (memoryEP != null) {
                endPointStr = String.format(Locale.getDefault(), "%s://%s:%s/", memoryEP.scheme(), memoryEP.host(), memoryEP.port());
            }

            // Lenient parsing accepts slightly malformed JSON rather than failing the call.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(endPointStr)
                    .client(shieldOkHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            endPoint = retrofit.create(API.class);
        }
        return endPoint;
    }

    public static class ShieldResponse {

        @SerializedName("jsrecvd")
        @Expose
        private String jsrecvd;

        @SerializedName("__uzmaj")
        @Expose
        private String __uzmaj;

        @SerializedName("__uzmbj")
        @Expose
        private String __uzmbj;

        @SerializedName("__uzmcj")
        @Expose
        private String __uzmcj;

        @SerializedName("__uzmdj")
        @Expose
        private String __uzmdj;

        @SerializedName("ssresp")
        @Expose
        private String ssresp;

        @SerializedName("dynamic_JS")
        @Expose
        private String dynamicJS;

        public String getSsresp() {
            return ssresp;
        }

        public void setSsresp(String ssresp) {
            this.ssresp = ssresp;
        }

        public String getDynamicJS() {
            return dynamicJS;
        }

        public void setDynamicJS(String dynamicJS) {
            this.dynamicJS = dynamicJS;
        }

        public String getJsrecvd() {
            return jsrecvd;
        }

        public void setJsrecvd(String jsrecvd) {
            this.jsrecvd = jsrecvd;
        }

        public String get__uzmaj() {
            return __uzmaj;
        }

        public void set__uzmaj(String __uzmaj) {
            this.__uzmaj = __uzmaj;
        }

        public String get__uzmbj() {
            return __uzmbj;
        }

        public void set__uzmbj(String __uzmbj) {
            this.__uzmbj = __uzmbj;
        }

        public String get__uzmcj() {
            return __uzmcj;
        }

        public void set__uzmcj(String __uzmcj) {
            this.__uzmcj = __uzmcj;
        }

        public String get__uzmdj() {
            return __uzmdj;
        }

        public void set__uzmdj(String __uzmdj) {
            this.__uzmdj = __uzmdj;
        }
    }

    public static class ReCaptchaResponse {

        @SerializedName("responseDesc")
        @Expose
        private String message;

        @SerializedName("responseCode")
        @Expose
        private int responseCode;

        /**
         * Returns the numeric code rather than a boolean, and 0 when the reply had no
         * responseCode.
         */
        public int isResponseCode() {
            return responseCode;
        }

        public void setResponseCode(int responseCode) {
            this.responseCode = responseCode;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
