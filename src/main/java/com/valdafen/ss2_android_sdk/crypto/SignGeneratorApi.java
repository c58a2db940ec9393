/*
 * Gathers the values for an API signature string: the URL, device info, a timestamp, four cookie
 * values taken from the request's cookie list and four j-suffixed values set separately. Callers
 * construct it with the URL and cookies, call the setters, then call getApiSignature. That method
 * concatenates the fields in a fixed order. String fields start empty and the timestamp starts at
 * 0, so unset values add nothing or "0".
 */
package com.valdafen.ss2_android_sdk.crypto;

import java.util.List;

import okhttp3.Cookie;

public class SignGeneratorApi {

    private String url;
    private String zpset61 = "";
    private String uzl = "";
    private String uzma = "";
    private String uzmb = "";
    private String uzmc = "";
    private String uzmd = "";

    private String uzmaj = "";
    private String uzmbj = "";
    private String uzmcj = "";
    private String uzmdj = "";

    private long timestamp;

    public SignGeneratorApi(String url, List<Cookie> cookies) {
        this.url = url;

        // Matching uses contains, so a name such as "__uzmaj" also matches "__uzma". The first
        // matching branch wins, and a later cookie overwrites an earlier value.
        for(Cookie cookie : cookies) {
            if(cookie.name().contains("__uzma")) {
                setUzma(cookie.value());
            } else if(cookie.name().contains("__uzmb")) {
                setUzmb(cookie.value());
            } else if(cookie.name().contains("__uzmc")) {
                setUzmc(cookie.value());
            } else if(cookie.name().contains("__uzmd")) {
                setUzmd(cookie.value());
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getZpset61() {
        return zpset61;
    }

    public void setZpset61(String zpset61) {
        // Every backslash is removed, so "a\b" becomes "ab".
        this.zpset61 = zpset61.replace("\\","");
    }

    public String getUzl() {
        return uzl;
    }

    public void setUzl(String uzl) {
        this.uzl = uzl;
    }

    public String getUzma() {
        return uzma;
    }

    public void setUzma(String uzma) {
        this.uzma = uzma;
    }

    public String getUzmb() {
        return uzmb;
    }

    public void setUzmb(String uzmb) {
        this.uzmb = uzmb;
    }

    public String getUzmc() {
        return uzmc;
    }

    public void setUzmc(String uzmc) {
        this.uzmc = uzmc;
    }

    public String getUzmd() {
        return uzmd;
    }

    public void setUzmd(String uzmd) {
        this.uzmd = uzmd;
    }

    public String getUzmaj() {
        return uzmaj;
    }

    public void setUzmaj(String uzmaj) {
        this.uzmaj = uzmaj;
    }

    public String getUzmbj() {
        return uzmbj;
    }

    public void setUzmbj(String uzmbj) {
        this.uzmbj = uzmbj;
    }

    public String getUzmcj() {
        return uzmcj;
    }

    public void setUzmcj(String uzmcj) {
        this.uzmcj = uzmcj;
    }

    public String getUzmdj() {
        return uzmdj;
    }

    public void setUzmdj(String uzmdj) {
        this.uzmdj = uzmdj;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getApiSignature(String uzl) {
        // The order is fixed: prefix, timestamp, url, zpset61, the uzl argument, uzma to uzmd,
        // then uzmaj to uzmdj. With timestamp 5, url "u", uzl "h" and everything else empty, the
        // result is "3f05uh".
        return  "3f0" + timestamp + url + zpset61  + uzl + uzma +uzmb + uzmc + uzmd + uzmaj +uzmbj + uzmcj + uzmdj;
    }
}
