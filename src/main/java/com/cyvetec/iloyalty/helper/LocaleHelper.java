/*
 * Maps the stored locale to localized text, a language code or a language-name resource, and
 * applies a chosen locale to an activity's resources. The JVM creates the single instance when
 * getInstance first loads the holder class. Each lookup compares against Locale.ENGLISH,
 * TRADITIONAL_CHINESE and SIMPLIFIED_CHINESE with equals, so only an exact match counts and
 * anything else falls back to Simplified Chinese.
 */
package com.cyvetec.iloyalty.helper;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.cyvetec.iloyalty_cn.R;

import java.util.Locale;

public class LocaleHelper {
    private static class LocaleHelperHolder {
        public static final LocaleHelper instance = new LocaleHelper();
    }
    private LocaleHelper() {
    }
    public static LocaleHelper getInstance() {
        return LocaleHelperHolder.instance;
    }
    /**
     * Returns one of three caller-supplied strings. Locale.equals compares language and country,
     * so a stored en_US does not equal ENGLISH (en) and gives sc.
     */
    public String localize(String en, String zh, String sc)
    {
        Locale currentLocale = UserPreferences.getInstance().getLocale();

        if(currentLocale.equals(Locale.ENGLISH))
        {
            return en;
        }
        else if(currentLocale.equals(Locale.TRADITIONAL_CHINESE))
        {
            return zh;
        }
        else if(currentLocale.equals(Locale.SIMPLIFIED_CHINESE))
        {
            return sc;
        }
        return sc;
    }

    /**
     * Uses the same mapping as getCurrentLanguageCode, but for the given locale instead of the
     * stored one: zh_TW gives TC, and fr gives SC.
     */
    public String getLanguageCode(final Locale locale)
    {

        if(locale.equals(Locale.ENGLISH))
        {
           return "EN";
        }
        else if(locale.equals(Locale.TRADITIONAL_CHINESE))
        {
            return "TC";
        }
        else if(locale.equals(Locale.SIMPLIFIED_CHINESE))
        {
            return "SC";
        }

        return "SC";
    }


    /**
     * Saves the preference before updating the resources, so later calls to localize and
     * getCurrentLanguageCode read the new locale, and the activity's resource configuration is
     * changed in place.
     */
    public void setLocale(Activity activity, final Locale locale)
    {
        UserPreferences.getInstance().setLocale(locale);
        Configuration configuration = activity.getResources().getConfiguration();
        configuration.locale = locale;

        Resources resources = activity.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
 
        resources.updateConfiguration(configuration, displayMetrics);
    }
    
    public int getLanguageNameResId() {
        final Locale locale = UserPreferences.getInstance().getLocale();


        if(locale.equals(Locale.ENGLISH))
        {
           return R.string.setting_language_english_choice;
        }
        else if(locale.equals(Locale.TRADITIONAL_CHINESE))
        {
            return R.string.setting_language_traditional_chinese_choice;
        }
        else if(locale.equals(Locale.SIMPLIFIED_CHINESE))
        {
            return R.string.setting_language_simplified_chinese_choice;
        }

        return R.string.setting_language_simplified_chinese_choice;
    }

  public String getCurrentLanguageCode()
    {
         final Locale locale = UserPreferences.getInstance().getLocale();


        if(locale.equals(Locale.ENGLISH))
        {
           return "EN";
        }
        else if(locale.equals(Locale.TRADITIONAL_CHINESE))
        {
            return "TC";
        }
        else if(locale.equals(Locale.SIMPLIFIED_CHINESE))
        {
            return "SC";
        }

        return "SC";
    }
}
