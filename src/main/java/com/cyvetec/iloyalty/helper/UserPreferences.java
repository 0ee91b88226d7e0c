/*
 * Wraps one private SharedPreferences file with typed getters and setters for login flags, member
 * ids, database version and issue strings, push and message ids, font size, social tokens, the
 * shopping cart and the locale. init(Context) must run before any other accessor, because
 * preferences is null until then. Each setter opens a fresh editor and commits synchronously, so
 * the value is on disk when the call returns. Locale reads combine the stored values with AppState
 * config flags, and DatabaseManager stores the connect timeout here.
 */
package com.cyvetec.iloyalty.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.pojo.ShoppingCartGroup;
import com.cyvetec.iloyalty.util.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserPreferences {
    private static final String SHARED_PREFERENCE_USER_INFORMATION = "SHARED_PREFERENCE_USER_INFORMATION";
    private static final String SHARED_PREFERENCE_MEMBER_SK = "SHARED_PREFERENCE_MEMBER_SK";
    private static final String SHARED_PREFERENCE_MEMBER_ID = "SHARED_PREFERENCE_MEMBER_ID";
    private static final String SHARED_PREFERENCE_IS_LOGGED_IN = "SHARED_PREFERENCE_IS_LOGGED_IN";
    private static final String SHARED_PREFERENCE_HAS_LOGGED_IN_BEFORE = "SHARED_PREFERENCE_HAS_LOGGED_IN_BEFORE";
    private static final String SHARED_PREFERENCE_MAIN_DATABASE_VERSION = "SHARED_PREFERENCE_MAIN_DATABASE_VERSION";
    private static final String SHARED_PREFERENCE_QRCODE_DATABASE_VERSION = "SHARED_PREFERENCE_QRCODE_DATABASE_VERSION";
    private static final String SHARED_PREFERENCE_MAIN_DATABASE_ISSUE = "SHARED_PREFERENCE_MAIN_DATABASE_ISSUE";
    private static final String SHARED_PREFERENCE_QRCODE_DATABASE_ISSUE = "SHARED_PREFERENCE_QRCODE_DATABASE_ISSUE";
    private static final String SHARED_PREFERENCE_CURRENT_LOCALE = "SHARED_PREFERENCE_CURRENT_LOCALE";
    private static final String SHARED_PREFERENCE_CURRENT_LOCALE_COUNTRY = "SHARED_PREFERENCE_CURRENT_LOCALE_COUNTRY";
    private static final String SHARED_PREFERENCE_HAS_SHOW_USER_GUIDE = "SHARED_PREFERENCE_HAS_SHOW_USER_GUIDE";
    private static final String SHARED_PREFERENCE_CURRENT_FONT_SIZE = "SHARED_PREFERENCE_CURRENT_FONT_SIZE";
    private static final String SHARED_PREFERENCE_PUSH_TYPE = "SHARED_PREFERENCE_PUSH_TYPE";
    private static final String SHARED_PREFERENCE_MESSAGE_ID = "SHARED_PREFERENCE_MESSAGE_ID";
    private static final String SHARED_PREFERENCE_SHOPPING_CART_LIST = "SHARED_PREFERENCE_SHOPPING_CART_LIST";
    private static final String SHARED_PREFERENCE_CONNECT_TIMEOUT = "SHARED_PREFERENCE_CONNECT_TIMEOUT";
    private static final String SHARED_PREFERENCE_WEI_BO_IS_LOGIN = "SHARED_PREFERENCE_WEI_BO_IS_LOGIN";
    private static final String SHARED_PREFERENCE_TWITTER_ACCESS_TOKEN = "SHARED_PREFERENCE_TWITTER_ACCESS_TOKEN";
    private static final String SHARED_PREFERENCE_TWITTER_TOKEN_SECRET = "SHARED_PREFERENCE_TWITTER_TOKEN_SECRET";
    /**
     * Null until init runs; a later init call replaces it.
     */
    private SharedPreferences preferences = null;

    private UserPreferences() {

    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, once, under JVM
     * class-initialization rules.
     */
    public static class SingletonHolder {
        public static final UserPreferences instance = new UserPreferences();
    }

    public static UserPreferences getInstance() {
        return SingletonHolder.instance;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences(SHARED_PREFERENCE_USER_INFORMATION, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public void openEditor() {
        preferences.edit();
    }

    /**
     * Missing boolean keys read as false.
     */
    public boolean isLoggedIn() {
        return preferences.getBoolean(SHARED_PREFERENCE_IS_LOGGED_IN, false);
    }

    public void setLoggedIn(boolean result) {
        // commit writes synchronously and returns a success flag, which these setters do not use.
        preferences.edit().putBoolean(SHARED_PREFERENCE_IS_LOGGED_IN, result).commit();
    }

    public boolean hasLoggedInBefore() {
        return preferences.getBoolean(SHARED_PREFERENCE_HAS_LOGGED_IN_BEFORE, false);
    }

    public void setHasLoggedInBefore(boolean result) {
        preferences.edit().putBoolean(SHARED_PREFERENCE_HAS_LOGGED_IN_BEFORE, result).commit();
    }

    public boolean hasShownUserGuide() {
        return preferences.getBoolean(SHARED_PREFERENCE_HAS_SHOW_USER_GUIDE, false);
    }

    public void setHasShownUserGuide(boolean result) {
        preferences.edit().putBoolean(SHARED_PREFERENCE_HAS_SHOW_USER_GUIDE, result).commit();
    }

    public String getMemberSk() {
        return preferences.getString(SHARED_PREFERENCE_MEMBER_SK, "");
    }

    public void setMemberSk(String s) {
        preferences.edit().putString(SHARED_PREFERENCE_MEMBER_SK, s).commit();
    }

    public String getMemberId() {
        return preferences.getString(SHARED_PREFERENCE_MEMBER_ID, "");
    }

    public void setMemberId(String s) {
        preferences.edit().putString(SHARED_PREFERENCE_MEMBER_ID, s).commit();
    }

    /**
     * Version and issue strings read as "" when never stored, so an empty result cannot be told
     * apart from a stored empty string.
     */
    public String getMainDatabaseVersion() {
        return preferences.getString(SHARED_PREFERENCE_MAIN_DATABASE_VERSION, "");
    }

    public void setMainDatabaseVersion(String s) {
        preferences.edit().putString(SHARED_PREFERENCE_MAIN_DATABASE_VERSION, s).commit();
    }

    public String getQrcodeDatabaseVersion() {
        return preferences.getString(SHARED_PREFERENCE_QRCODE_DATABASE_VERSION, "");
    }

    public void setQrcodeDatabaseVersion(String s) {
        preferences.edit().putString(SHARED_PREFERENCE_QRCODE_DATABASE_VERSION, s).commit();
    }

    public String getMainDatabaseIssue() {
        return preferences.getString(SHARED_PREFERENCE_MAIN_DATABASE_ISSUE, "");
    }

    public void setMainDatabaseIssue(String name) {
        preferences.edit().putString(SHARED_PREFERENCE_MAIN_DATABASE_ISSUE, name).commit();
    }

    public String getQrcodeDatabaseIssue() {
        return preferences.getString(SHARED_PREFERENCE_QRCODE_DATABASE_ISSUE, "");
    }

    public void setQrcodeDatabaseIssue(String name) {
        preferences.edit().putString(SHARED_PREFERENCE_QRCODE_DATABASE_ISSUE, name).commit();
    }

    public String getMessageId() {
        return preferences.getString(SHARED_PREFERENCE_MESSAGE_ID, "");
    }

    public void setMessageId(String messageId) {
        preferences.edit().putString(SHARED_PREFERENCE_MESSAGE_ID, messageId).commit();
    }

    public String getPushType() {
        return preferences.getString(SHARED_PREFERENCE_PUSH_TYPE, "");
    }

    public void setPushType(String pushType) {
        preferences.edit().putString(SHARED_PREFERENCE_PUSH_TYPE, pushType).commit();
    }

    public float getFontSize() {
        // Reads as 16 when no size has been saved.
        return preferences.getFloat(SHARED_PREFERENCE_CURRENT_FONT_SIZE, 16);
    }

    public void setFontSize(float fontSize) {
        preferences.edit().putFloat(SHARED_PREFERENCE_CURRENT_FONT_SIZE, fontSize).commit();
    }

    public Boolean isWeiboLoggedIn() {
        return preferences.getBoolean(SHARED_PREFERENCE_WEI_BO_IS_LOGIN, false);
    }

    public void setWeiboLoggedIn(boolean isLoggedIn) {
        preferences.edit().putBoolean(SHARED_PREFERENCE_WEI_BO_IS_LOGIN, isLoggedIn).commit();
    }

    public String getTwitterAccessToken() {
        // Only the fixed text is logged, not the token value.
        Logger.log("twitter access look");
        return preferences.getString(SHARED_PREFERENCE_TWITTER_ACCESS_TOKEN, "");
    }

    public void setTwitterAccessToken(String accessToken) {
        Logger.log("twitter accessToken");
        preferences.edit().putString(SHARED_PREFERENCE_TWITTER_ACCESS_TOKEN, accessToken).commit();
    }

    public String getTwitterTokenSecret() {
        Logger.log("twitter token look");
        return preferences.getString(SHARED_PREFERENCE_TWITTER_TOKEN_SECRET, "");
    }

    public void setTwitterTokenSecret(String tokenSecret) {
        preferences.edit().putString(SHARED_PREFERENCE_TWITTER_TOKEN_SECRET, tokenSecret).commit();
    }


    /**
     * Parses the stored JSON as ArrayList<ShoppingCartGroup>. When nothing is stored, the default
     * "" makes Gson return null rather than an empty list, so callers must handle null.
     */
    public List<ShoppingCartGroup> getShoppingCartList() {
        String storedList = preferences.getString(SHARED_PREFERENCE_SHOPPING_CART_LIST, "");
        Type listType = new TypeToken<ArrayList<ShoppingCartGroup>>() {
        }.getType();
        return new Gson().fromJson(storedList, listType);
    }

    public void setShoppingCartList(List<ShoppingCartGroup> shoppingCartGroups) {
        // A null list serializes as the text "null", which getShoppingCartList reads back as null.
        preferences.edit().putString(SHARED_PREFERENCE_SHOPPING_CART_LIST, new Gson().toJson(shoppingCartGroups)).commit();
    }

    /**
     * Returns the stored locale only when the config flag for that language is "Y". English
     * matches on language alone; the Chinese variants need both language and country. Example:
     * stored "zh"/"TW" with APPLANGUAGEZH "Y" returns TRADITIONAL_CHINESE, while the same values
     * with the flag "N" fall through to getDefaultLocale. An empty stored language goes straight
     * to the default.
     */
    public Locale getLocale() {
        String language = preferences.getString(SHARED_PREFERENCE_CURRENT_LOCALE, "");
        String country = preferences.getString(SHARED_PREFERENCE_CURRENT_LOCALE_COUNTRY, "");
        if (!TextUtils.isEmpty(language)) {
            if (language.equals(Locale.ENGLISH.getLanguage()) && "Y".equals(AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPLANGUAGEEN)))
                return Locale.ENGLISH;
            if (language.equals(Locale.TRADITIONAL_CHINESE.getLanguage()) && country.equals(Locale.TRADITIONAL_CHINESE.getCountry()) && "Y".equals(AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPLANGUAGEZH)))
                return Locale.TRADITIONAL_CHINESE;
            if (language.equals(Locale.SIMPLIFIED_CHINESE.getLanguage()) && country.equals(Locale.SIMPLIFIED_CHINESE.getCountry()) && "Y".equals(AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPLANGUAGESC)))
                return Locale.SIMPLIFIED_CHINESE;
        }
        return getDefaultLocale();
    }

    public Locale getDefaultLocale() {
        // The match on "EN", "TC" and "SC" is case-sensitive. Null, empty or any other value, "en"
        // included, gives SIMPLIFIED_CHINESE.
        String defaultLanguage = AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPDEFAULTLANGUAGE);
        if (!TextUtils.isEmpty(defaultLanguage)) {
            switch (defaultLanguage) {
                case "EN":
                    return Locale.ENGLISH;
                case "TC":
                    return Locale.TRADITIONAL_CHINESE;
                case "SC":
                    return Locale.SIMPLIFIED_CHINESE;
            }
        }
        return Locale.SIMPLIFIED_CHINESE;
    }

    public void setLocale(Locale currentLocale) {
        // All writes share one editor, and each commit persists everything put so far.
        // Locale.ENGLISH has an empty country, which fits getLocale's English branch not checking
        // country.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SHARED_PREFERENCE_CURRENT_LOCALE, currentLocale.getLanguage()).commit();
        editor.putString(SHARED_PREFERENCE_CURRENT_LOCALE_COUNTRY, TextUtils.isEmpty(currentLocale.getCountry()) ? "" : currentLocale.getCountry()).commit();
        editor.putString(SHARED_PREFERENCE_CURRENT_LOCALE_COUNTRY, currentLocale.getCountry()).commit();
    }

    public int getConnectTimeout() {
        // Defaults to 120000, the same fallback DatabaseManager.applyConnectTimeout uses.
        return preferences.getInt(SHARED_PREFERENCE_CONNECT_TIMEOUT, 120000);
    }

    public void setConnectTimeout(int connectTimeout) {
        preferences.edit().putInt(SHARED_PREFERENCE_CONNECT_TIMEOUT, connectTimeout).commit();
    }
}
