/*
 * Groups helpers that a screen calls with its Context. They check the feature list kept in shared
 * preferences, validate email, username and password input, build a relative "ago" label for an
 * alert time, pick a background for brand image views, and decode a downsampled bitmap from a
 * file. The instance methods read preferences and string resources through the Context passed to
 * the constructor, so that Context must not be null before any of them runs. decodeFile and
 * closeQuietly are static. decodeFile opens the file twice and uses closeQuietly to release each
 * stream.
 */
package com.obrelia.moneynetwork.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.Patterns;
import android.widget.ImageView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.util.time.DateUtils;
import com.obrelia.moneynetwork.util.time.DurationFormatUtils;
import com.obrelia.moneynetwork.util.time.FastDateFormat;
import com.obrelia.moneynetwork.vo.BrandContentType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class for common checks and validations
 */
public class AssortedUtils {
    /**
     * The Constant TAG.
     */
    public static final String TAG = AssortedUtils.class.getCanonicalName();

    /**
     * Introduced reference for the ContextAwareObject
     */
    private Context aContext;

    /**
     * Constructor to initialize the Context object
     */
    public AssortedUtils(Context aContext) {
        // Every instance method dereferences this Context for preferences or resources.
        this.aContext = aContext;
    }

    /**
     * @return true if any features are stored.
     */
    public Boolean checkFeatureList() {
        // Mode 0 is Context.MODE_PRIVATE; checkFeatureListWithKey reads the same preference file
        // and count key.
        final SharedPreferences aFeatureSettings = aContext.getSharedPreferences(
                Constants.Preferences.FEATURE_LIST_PREF, 0);
        final int featureCount = aFeatureSettings.getInt(Constants.Preferences.KEY_FEATURE_COUNT, 0);
        // A missing count key defaults to 0, so a fresh install reports false.
        return featureCount != 0 ? true : false;
    }

    /**
     * @param aFeatureType Takes a feature type as a parameter
     * @return true if the feature type is among the stored features.
     */
    public Boolean checkFeatureListWithKey(final String aFeatureType) {
        String storedFeatureType = null;
        final SharedPreferences aFeatureSettings = aContext.getSharedPreferences(
                Constants.Preferences.FEATURE_LIST_PREF, 0);
        final int featureCount = aFeatureSettings.getInt(Constants.Preferences.KEY_FEATURE_COUNT, 0);
        if (featureCount != 0) {
            for (int i = 0; i < featureCount; i++) {
                // Entries are stored under prefix + "_" + index for indexes 0 to count-1. With a
                // count of 3, the keys ending _0, _1 and _2 are read, and a missing entry comes
                // back null and is skipped.
                storedFeatureType = aFeatureSettings.getString(Constants.Preferences.FEATURE_PREFIX + "_" + i, null);
                // aFeatureType must be non-null once any stored entry exists. The method returns
                // on the first match.
                if ((null != storedFeatureType) && aFeatureType.equals(storedFeatureType)) {
                    return true;
                }
            }
        } else
            return false;
        // Reached only when there are stored entries and none of them equals aFeatureType.
        return false;
    }

    /**
     * @param emailstring the email string
     * @return true, if successful
     */
    public boolean eMailValidation(String emailstring) {
        // matches() needs the whole string to fit, so it must end with a dot followed by lowercase
        // letters; an uppercase ending fails. A null argument throws here, unlike
        // eMailValidationNew.
        Pattern emailPattern = Pattern.compile(".+@.+\\.[a-z]+");
        Matcher emailMatcher = emailPattern.matcher(emailstring);
        return emailMatcher.matches();
    }

    /**
     * Email validation using the platform email pattern; null is invalid.
     */
    public boolean eMailValidationNew(String emailstring) {
        // Null is answered with false before the platform pattern is applied.
        if (emailstring == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(emailstring).matches();
        }
    }

    /**
     * @param username the username
     * @return true, if it contains at least one letter
     */
    public boolean usernameValidation(String username) {
        boolean alpha = false;

        // Any Unicode letter counts. An empty string gives false, and null throws.
        for (int i = username.length() - 1; i >= 0; i--) {
            if (Character.isLetter(username.charAt(i))) {
                alpha = true;
            }
        }

        return alpha;
    }

    /**
     * @param password the password
     * @return true, if it has upper case, lower case and a digit, and does not
     * end with more than four identical characters
     */
    public boolean passwordValidation(String password) {

        boolean upper = false;
        boolean lower = false;
        boolean number = false;
        boolean consec = false;

        // A single pass sets each flag independently. All three need at least one matching
        // character somewhere in the password.
        for (int i = password.length() - 1; i >= 0; i--) {
            if (Character.isUpperCase(password.charAt(i))) {
                upper = true;
            }
            if (Character.isLowerCase(password.charAt(i))) {
                lower = true;
            }
            if (Character.isDigit(password.charAt(i))) {
                number = true;
            }
        }
        // len is the length of the current run of equal neighbours, and it resets to 1 at every
        // change, so after the loop it holds only the length of the final run. For example,
        // "Aa11111" ends with len 5, while "Aa1111" ends with len 4.
        int len = 1;

        for (int i = 0; i < password.length() - 1; i++) {
            if (password.charAt(i) == password.charAt(i + 1)) {
                len++;
            } else {
                len = 1;
            }
        }

        // A final run of five or more identical characters rejects the password; a run of four
        // still passes.
        if (len > 4) {
            consec = true;
        }

        return upper && lower && number && !consec;
    }

    /**
     * Retrieving the time stamp with the time difference from the current time
     * where the alert has been received
     *
     * @param alertDate -Date where the alert reply has been received
     * @return -Difference of Date which is displayed on the screen
     */
    public String getAlertTimeDifference(String alertDate) {
        String differenceTime = "";
        try {
            // The alert string is parsed in GMT with the US locale. Input that does not match the
            // pattern throws, which the catch below turns into "".
            final FastDateFormat prevActDateFormat = FastDateFormat.getInstance(
                    Constants.Common.ALERT_DATE_PATTERN, TimeZone.getTimeZone("GMT"), Locale.US);
            final Date prevActDate = DateUtils.parseDateStrictly(alertDate,
                    prevActDateFormat.getPattern());
            final Calendar cal = GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT"),
                    Locale.US);
            final Date nowDate = cal.getTime();
            long diff = 0;

            // Taking the absolute difference means an alert time in the future also gets an "ago"
            // label.
            if (prevActDate.after(nowDate)) {
                diff = prevActDate.getTime() - nowDate.getTime();
            } else {
                diff = nowDate.getTime() - prevActDate.getTime();
            }
            // The fields are days, hours, zero-padded minutes and seconds. For example, 90061000
            // ms becomes "1|1|01|01".
            String timeDiff = DurationFormatUtils.formatDuration(diff, "d|H|mm|ss");
            if (StringUtils.isNotBlank(timeDiff)) {
                String[] parsedDiff = timeDiff.split("\\|");
                if (null != parsedDiff && parsedDiff.length > 0) {
                    // Units are tried from largest to smallest and the first non-zero one wins. So
                    // 1 day 5 hours shows only "1" plus the day text.
                    if (StringUtils.isNotBlank(parsedDiff[0])
                            && NumberUtils.toInt(parsedDiff[0]) > 0) {
                        // Above 7 days, integer weeks are shown. 8 to 13 days give 1 with the
                        // singular week text, 14 gives 2 with the plural text, and exactly 7 days
                        // stays "7" with the days text.
                        if (NumberUtils.toInt(parsedDiff[0]) > 7) {
                            String weekStr = NumberUtils.toInt(parsedDiff[0]) / 7 > 1 ? aContext.getResources().getString(R.string.weeks_text)
                                    : aContext.getResources().getString(R.string.week_text);
                            // The ago text is appended directly after the unit text; no space is
                            // inserted here.
                            differenceTime = NumberUtils.toInt(parsedDiff[0]) / 7 + " " + weekStr
                                    + aContext.getResources().getString(R.string.ago_text);
                        } else {
                            String dayStr = NumberUtils.toInt(parsedDiff[0]) > 1 ? aContext.getResources().getString(R.string.days_text)
                                    : aContext.getResources().getString(R.string.day_text);
                            differenceTime = NumberUtils.toInt(parsedDiff[0]) + " " + dayStr
                                    + aContext.getResources().getString(R.string.ago_text);
                        }

                    } else if (StringUtils.isNotBlank(parsedDiff[1])
                            && NumberUtils.toInt(parsedDiff[1]) > 0) {
                        // Reached only when the day field is zero; a value of 1 selects the
                        // singular resource.
                        String hourStr = NumberUtils.toInt(parsedDiff[1]) > 1 ? aContext.getResources().getString(R.string.hours_text)
                                : aContext.getResources().getString(R.string.hour_text);
                        differenceTime = NumberUtils.toInt(parsedDiff[1]) + " " + hourStr
                                + aContext.getResources().getString(R.string.ago_text);
                    } else if (StringUtils.isNotBlank(parsedDiff[2])
                            && NumberUtils.toInt(parsedDiff[2]) > 0) {
                        String minStr = NumberUtils.toInt(parsedDiff[2]) > 1 ? aContext.getResources().getString(R.string.minutes_text)
                                : aContext.getResources().getString(R.string.minute_text);
                        differenceTime = NumberUtils.toInt(parsedDiff[2]) + " " + minStr
                                + aContext.getResources().getString(R.string.ago_text);
                    } else if (StringUtils.isNotBlank(parsedDiff[3])
                            && NumberUtils.toInt(parsedDiff[3]) > 0) {
                        // Under one second all four fields are zero, no branch runs, and the
                        // result stays "".
                        String secStr = NumberUtils.toInt(parsedDiff[3]) > 1 ? aContext.getResources().getString(R.string.seconds_text)
                                : aContext.getResources().getString(R.string.second_text);
                        differenceTime = NumberUtils.toInt(parsedDiff[3]) + " " + secStr
                                + aContext.getResources().getString(R.string.ago_text);
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure, including parsing or resource lookup, is printed and swallowed, so the
            // caller receives "" or whatever was built before the failure.
            t.printStackTrace();
        }
        return differenceTime;
    }

    /**
     * Display the brand image
     *
     * @param aImageView  Current view on which image should be displayed
     * @param aURLName    URL
     * @param aBrandTyoe- Type of the brand
     */
    public void DisplayBrandImage(ImageView aImageView, String aURLName, String aBrandTyoe) {

        // A downloaded image is considered only when all four content URLs are stored. Otherwise
        // the bundled drawables are used.
        final SharedPreferences aContentURLSettings = aContext.getSharedPreferences(
                Constants.Preferences.CONTENT_URL_PREF, 0);
        String navImgUrl = aContentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null);
        String bgImgUrl = aContentURLSettings.getString(Constants.Common.KEY_BG_IMAGE, null);
        String menuImgUrl = aContentURLSettings.getString(Constants.Common.KEY_MENU_IMAGE, null);
        String signoutImgUrl = aContentURLSettings.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null);

        if (navImgUrl != null && bgImgUrl != null && menuImgUrl != null && signoutImgUrl != null) {
            if (aURLName != null && StringUtils.isNotBlank(aURLName)) {
                // The cache is looked up by brand type code, not by aURLName, and the entry is
                // cast to Bitmap. So any object stored under that key must be a Bitmap.
                if (ObjectCache.getInstance().fetch(aBrandTyoe) != null) {
                    aImageView.setBackgroundDrawable(new BitmapDrawable((Bitmap) ObjectCache
                            .getInstance().fetch(aBrandTyoe)));
                } else if (aBrandTyoe.equals(BrandContentType.BACKGROUND.getCode())) {
                    // On a cache miss, each brand type maps to a fixed bundled drawable. A type
                    // that matches no code leaves the view unchanged.
                    aImageView.setBackgroundDrawable(aContext.getResources().getDrawable(
                            R.drawable.navbar));
                } else if (aBrandTyoe.equals(BrandContentType.NAV.getCode())) {
                    aImageView.setBackgroundDrawable(aContext.getResources().getDrawable(
                            R.drawable.vertline_navbar));
                } else if (aBrandTyoe.equals(BrandContentType.MENU.getCode())) {
                    aImageView.setBackgroundDrawable(aContext.getResources().getDrawable(
                            R.drawable.control_mainnav));
                } else if (aBrandTyoe.equals(BrandContentType.SIGNOUT_LOCK.getCode())) {
                    aImageView.setBackgroundDrawable(aContext.getResources().getDrawable(
                            R.drawable.control_signedout_unlock));
                } else if (aBrandTyoe.equals(BrandContentType.LOGO.getCode())) {
                    aImageView.setBackgroundDrawable(aContext.getResources().getDrawable(
                            R.drawable.mn_logo));
                }
            } else {
                // A null or blank URL skips the cache and uses the same type-to-drawable mapping.
                if (aBrandTyoe.equals(BrandContentType.BACKGROUND.getCode())) {
                    aImageView.setBackgroundDrawable(aContext.getResources().getDrawable(
                            R.drawable.navbar));
                } else if (aBrandTyoe.equals(BrandContentType.NAV.getCode())) {
                    aImageView.setBackgroundDrawable(aContext.getResources().getDrawable(
                            R.drawable.vertline_navbar));
                } else if (aBrandTyoe.equals(BrandContentType.MENU.getCode())) {
                    aImageView.setBackgroundDrawable(aContext.getResources().getDrawable(
                            R.drawable.control_mainnav));
                } else if (aBrandTyoe.equals(BrandContentType.SIGNOUT_LOCK.getCode())) {
                    aImageView.setBackgroundDrawable(aContext.getResources().getDrawable(
                            R.drawable.control_signedout_unlock));
                } else if (aBrandTyoe.equals(BrandContentType.LOGO.getCode())) {
                    aImageView.setBackgroundDrawable(aContext.getResources().getDrawable(
                            R.drawable.mn_logo));
                }

            }
        } else {
            // This branch has no LOGO case, so a logo view keeps its current background when any
            // stored URL is missing.
            if (aBrandTyoe.equals(BrandContentType.BACKGROUND.getCode())) {
                aImageView.setBackgroundDrawable(aContext.getResources().getDrawable(
                        R.drawable.navbar));
            } else if (aBrandTyoe.equals(BrandContentType.NAV.getCode())) {
                aImageView.setBackgroundDrawable(aContext.getResources().getDrawable(
                        R.drawable.vertline_navbar));
            } else if (aBrandTyoe.equals(BrandContentType.MENU.getCode())) {
                aImageView.setBackgroundDrawable(aContext.getResources().getDrawable(
                        R.drawable.control_mainnav));
            } else if (aBrandTyoe.equals(BrandContentType.SIGNOUT_LOCK.getCode())) {
                aImageView.setBackgroundDrawable(aContext.getResources().getDrawable(
                        R.drawable.control_signedout_unlock));
            }

        }
    }


    /**
     * Display the brand image (Specific for Maps screen)
     *
     * @param aImageView  Current view on which image should be displayed
     * @param aURLName    URL
     * @param aBrandType- Type of the brand
     */
    public void DisplayBrandImageInMaps(ImageView aImageView, String aURLName, String aBrandType, Bitmap aBrandImage) {

        // The choice is the same as in DisplayBrandImage, but the downloaded bitmap comes from the
        // caller instead of ObjectCache.
        final SharedPreferences aContentURLSettings = aContext.getSharedPreferences(
                Constants.Preferences.CONTENT_URL_PREF, 0);
        String navImgUrl = aContentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null);
        String bgImgUrl = aContentURLSettings.getString(Constants.Common.KEY_BG_IMAGE, null);
        String menuImgUrl = aContentURLSettings.getString(Constants.Common.KEY_MENU_IMAGE, null);
        String signoutImgUrl = aContentURLSettings.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null);


        if (navImgUrl != null && bgImgUrl != null && menuImgUrl != null && signoutImgUrl != null) {
            if (aURLName != null && StringUtils.isNotBlank(aURLName)) {

                // A null bitmap falls through to the bundled drawable for the brand type.
                if (null != aBrandImage) {
                    aImageView.setBackgroundDrawable(new BitmapDrawable(aBrandImage));
                } else if (aBrandType.equals(BrandContentType.BACKGROUND.getCode())) {
                    aImageView.setBackgroundDrawable(aContext.getResources().getDrawable(
                            R.drawable.navbar));
                } else if (aBrandType.equals(BrandContentType.NAV.getCode())) {
                    aImageView.setBackgroundDrawable(aContext.getResources().getDrawable(
                            R.drawable.vertline_navbar));
                } else if (aBrandType.equals(BrandContentType.MENU.getCode())) {
                    aImageView.setBackgroundDrawable(aContext.getResources().getDrawable(
                            R.drawable.control_mainnav));
                } else if (aBrandType.equals(BrandContentType.SIGNOUT_LOCK.getCode())) {
                    aImageView.setBackgroundDrawable(aContext.getResources().getDrawable(
                            R.drawable.control_signedout_unlock));
                } else if (aBrandType.equals(BrandContentType.LOGO.getCode())) {
                    aImageView.setBackgroundDrawable(aContext.getResources().getDrawable(
                            R.drawable.mn_logo));
                }
            } else {
                if (aBrandType.equals(BrandContentType.BACKGROUND.getCode())) {
                    aImageView.setBackgroundDrawable(aContext.getResources().getDrawable(
                            R.drawable.navbar));
                } else if (aBrandType.equals(BrandContentType.NAV.getCode())) {
                    aImageView.setBackgroundDrawable(aContext.getResources().getDrawable(
                            R.drawable.vertline_navbar));
                } else if (aBrandType.equals(BrandContentType.MENU.getCode())) {
                    aImageView.setBackgroundDrawable(aContext.getResources().getDrawable(
                            R.drawable.control_mainnav));
                } else if (aBrandType.equals(BrandContentType.SIGNOUT_LOCK.getCode())) {
                    aImageView.setBackgroundDrawable(aContext.getResources().getDrawable(
                            R.drawable.control_signedout_unlock));
                } else if (aBrandType.equals(BrandContentType.LOGO.getCode())) {
                    aImageView.setBackgroundDrawable(aContext.getResources().getDrawable(
                            R.drawable.mn_logo));
                }

            }
        } else {
            // As in DisplayBrandImage, there is no LOGO case when a stored URL is missing.
            if (aBrandType.equals(BrandContentType.BACKGROUND.getCode())) {
                aImageView.setBackgroundDrawable(aContext.getResources().getDrawable(
                        R.drawable.navbar));
            } else if (aBrandType.equals(BrandContentType.NAV.getCode())) {
                aImageView.setBackgroundDrawable(aContext.getResources().getDrawable(
                        R.drawable.vertline_navbar));
            } else if (aBrandType.equals(BrandContentType.MENU.getCode())) {
                aImageView.setBackgroundDrawable(aContext.getResources().getDrawable(
                        R.drawable.control_mainnav));
            } else if (aBrandType.equals(BrandContentType.SIGNOUT_LOCK.getCode())) {
                aImageView.setBackgroundDrawable(aContext.getResources().getDrawable(
                        R.drawable.control_signedout_unlock));
            }

        }
    }

    /*
     * decodes image and computes a sample size for it
     */
    public static Bitmap decodeFile(File f) {
        Bitmap b = null;
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds, the first decode only fills outWidth and outHeight without
            // allocating pixels.
            o.inJustDecodeBounds = true;

            FileInputStream boundsIn = new FileInputStream(f);
            try {
                BitmapFactory.decodeStream(boundsIn, null, o);
            } finally {
                closeQuietly(boundsIn);
            }

            // The sample size doubles while both halved sides stay at least 70. For 400x300, this
            // gives 200x150 at scale 2, then 100x75 at scale 4, and stops because 50 is below 70.
            int IMAGE_MAX_SIZE = 70;
            int scale = 1;
            // If the bounds decode fails, both sizes are -1, the loop stops at once, and scale
            // stays 1.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            while (true) {
                if (width_tmp / 2 < IMAGE_MAX_SIZE
                        || height_tmp / 2 < IMAGE_MAX_SIZE)
                    break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // The scale is always a power of two, which BitmapFactory uses to skip pixels while
            // decoding.
            o2.inSampleSize = scale;
            // A second stream is opened because the first one was consumed by the bounds pass and
            // then closed.
            FileInputStream bitmapIn = new FileInputStream(f);
            try {
                b = BitmapFactory.decodeStream(bitmapIn, null, o2);
            } finally {
                closeQuietly(bitmapIn);
            }
        } catch (FileNotFoundException e) {
            // Only a missing file is caught, and it yields null. Appending "" keeps a null message
            // from reaching Log.e.
            Log.e("decodeFile", e.getMessage() + "");
        }
        return b;
    }

    /**
     * Closes the stream, ignoring null and logging a failure to close.
     */
    public static void closeQuietly(InputStream in) {
        // A null stream is ignored, so callers can pass a stream that was never opened.
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // A failure to close is only logged and never reaches the caller.
                Log.e(TAG, e.getMessage() + "");
            }
        }
    }

}
