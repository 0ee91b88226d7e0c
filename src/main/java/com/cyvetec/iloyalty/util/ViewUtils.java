/*
 * Static helpers for unit conversion, bitmap loading and recolouring, number formatting, localized
 * text lookup and turning a JSON object into a query string. getLocalizedText and
 * getLocalizedValue read the key map in AppState and pass its three language messages to
 * LocaleHelper; getLocalizedText falls back through getStringResource, which resolves a string
 * resource by name at run time. decodeMutableBitmap yields bitmaps that tintBitmap can change in
 * place.
 */
package com.cyvetec.iloyalty.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.cyvetec.iloyalty.AndroidApplication;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.LanguageObject;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewUtils {
    /**
     * Convert a dp value to pixels.
     */
    public static float dpToPx(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // applyDimension with COMPLEX_UNIT_DIP multiplies by metrics.density, e.g. 16 dp at
        // density 2.0 gives 32 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }

    /**
     * Load a drawable resource as a mutable bitmap.
     */
    public static Bitmap decodeMutableBitmap(Resources resources, int drawableId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inMutable lets setPixels be called on the result, as tintBitmap does; setPixels on an
        // immutable bitmap throws IllegalStateException.
        options.inMutable = true;
        Bitmap mutableBitmap = BitmapFactory.decodeResource(resources, drawableId, options);
        return mutableBitmap;
    }

    /**
     * Tint every non-zero pixel of a bitmap.
     */
    public static Bitmap tintBitmap(Bitmap srcBitmap, String tintColorString) {
        int[] pixels = new int[srcBitmap.getHeight() * srcBitmap.getWidth()];
        srcBitmap.getPixels(pixels, 0, srcBitmap.getWidth(), 0, 0,
                srcBitmap.getWidth(), srcBitmap.getHeight());

        for (int i = 0; i < pixels.length; i++) {
            // Any non-zero pixel, partly transparent ones included, becomes the tint colour with
            // the tint's own alpha; only pixels equal to 0 stay transparent. parseColor runs per
            // pixel and throws IllegalArgumentException for an unparseable string.
            if (pixels[i] != 0) {
                pixels[i] = Color.parseColor(tintColorString);
            } else {
                pixels[i] = 0;
            }
        }

        // Writes back into srcBitmap and returns that same object, so srcBitmap must be mutable.
        srcBitmap.setPixels(pixels, 0, srcBitmap.getWidth(), 0, 0,
                srcBitmap.getWidth(), srcBitmap.getHeight());
        return srcBitmap;
    }

    /**
     * Format the number with grouping, decimal point.
     */
    public static String formatDecimal(BigDecimal number, int maxFractionDigit) {
        if (number != null) {
            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.setGroupingSize(3);
            decimalFormat.setGroupingUsed(true);
            // A zero minimum drops trailing zeros, and separators follow the default locale:
            // 1234.50 with max 2 becomes 1,234.5 where grouping uses a comma.
            decimalFormat.setMinimumFractionDigits(0);
            decimalFormat.setMaximumFractionDigits(maxFractionDigit);
            return decimalFormat.format(number);
        }
        else {
            return "";
        }
    }

    /**
     * Format the number with grouping, decimal point.
     */
    public static String formatNumber(Double number, int maxFractionDigit) {
        if (number != null) {
            // BigDecimal.valueOf goes through Double.toString, so 0.1 stays 0.1 instead of its
            // long binary expansion.
            return formatDecimal(BigDecimal.valueOf(number), maxFractionDigit);
        }
        else {
            return "";
        }
    }

    /**
     * Get the localized text from the language list, falling back to the string resource or the key itself.
     * @param key The key maps with the languageList
     * @return localized text
     */
    public static String getLocalizedText(String key) {
        LanguageObject lang = AppState.getInstance().getItemsByKey().get(key);
        String res;

        if (lang != null) {
            res  = LocaleHelper.getInstance().localize(
                    lang.getMessageEn(),
                    lang.getMessageZh(),
                    lang.getMessageSc());
            // Fallback order is localized message, then the string resource named by key, then the
            // key itself; getStringResource already returns the key when lookup fails, so both
            // inner branches then give the key.
            if (TextUtils.isEmpty(res)) {
                if (TextUtils.isEmpty(getStringResource(key))) {
                    res = key;
                }
                else {
                    res = getStringResource(key);
                }
            }
        }
        else {
            if (TextUtils.isEmpty(getStringResource(key))) {
                res = key;
            }
            else {
                res = getStringResource(key);
            }
        }
        return res;
    }

    /**
     * No fallback here: an unknown key gives an empty string, a known one whatever LocaleHelper
     * picks.
     */
    public static String getLocalizedValue(String key) {
        LanguageObject lang = AppState.getInstance().getItemsByKey().get(key);
        if (lang != null) {
            return LocaleHelper.getInstance().localize(
                    lang.getMessageEn(),
                    lang.getMessageZh(),
                    lang.getMessageSc()
            );
        } else {
            return "";
        }
    }

    /**
     * Convert the JSON string to query string. e.g. {"o1":1,"o2":2} => o1=1&o2=2
     * @param jsonString The JSON string
     * @return The query string
     */
    public static String toQueryString(String jsonString) {
        // Null or empty input and malformed JSON both return null.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            StringBuilder queryString = new StringBuilder();
            JSONObject jsonObj = new JSONObject(jsonString);

            for (Iterator iterator = jsonObj.keys();iterator.hasNext();) {
                String key = (String) iterator.next();
                queryString.append(key);
                queryString.append("=");
                // Values are appended in their toString form, so a nested object appears as its
                // JSON text; key order is JSONObject's iteration order.
                queryString.append(jsonObj.get(key));
                queryString.append("&");
            }

            // Drops the trailing &; "{}" gives an empty string.
            return queryString.toString().endsWith("&") ? queryString.toString().substring(0, queryString.length() - 1) :
                    queryString.toString();
        }
        catch (JSONException e) {
            return null;
        }
    }

    /**
     * Look up an R.string resource by its name.
     * @param stringId The String Id string
     * @return The corresponding string, or stringId if the lookup fails
     */
    private static String getStringResource(String stringId)
    {
        int resId;
        try {
            // getIdentifier returns 0 for an unknown name, and getString(0) then throws, which the
            // catch turns into the name itself.
            resId = AndroidApplication.appContext.getApplicationContext().getResources().getIdentifier(
                    stringId, "string", AndroidApplication.appContext.getApplicationContext().getPackageName());

            return AndroidApplication.appContext.getApplicationContext().
                    getString(resId);
        } catch(Exception e) {
            return stringId;
        }
    }
}
