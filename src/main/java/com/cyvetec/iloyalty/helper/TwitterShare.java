/*
 * Runs each share on a background task that builds a twitter4j client from the consumer key and
 * secret string resources and the hosts from EnvironmentConfig. With stored tokens it posts the
 * title and link joined; without them it only fetches a request token and reports failure.
 * onPostExecute, back on the main thread, shows a toast on any failure and passes the outcome to
 * the optional callback.
 */
package com.cyvetec.iloyalty.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.task.CompatAsyncTask;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Shares to Twitter through twitter4j. The access token and its secret are kept in UserPreferences:
 * with them share() posts a status update; without them it asks for a request token, the first
 * step of signing in. Twitter's hosts come from EnvironmentConfig.getTwitterUrl().
 */
public class TwitterShare {

    public interface ShareCallback {
        void onResult(boolean success);
    }

    private static final TwitterShare instance = new TwitterShare();

    public static TwitterShare getInstance() {
        return instance;
    }

    private TwitterShare() {
    }

    public boolean isLoggedIn() {
        // Both values must be non-empty; logout writes empty strings, which this check reads as
        // logged out.
        return !TextUtils.isEmpty(UserPreferences.getInstance().getTwitterAccessToken())
                && !TextUtils.isEmpty(UserPreferences.getInstance().getTwitterTokenSecret());
    }

    public void share(final Activity activity, final String title, String message, String imageUrl, final String link,
                      boolean showDialog, final ShareCallback callback) {
        new CompatAsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // A new client is built for every share, so tokens changed in UserPreferences are
                // used on the next call.
                Twitter twitter = new TwitterFactory(new ConfigurationBuilder()
                        .setOAuthConsumerKey(activity.getString(R.string.twitter_consumer_key))
                        .setOAuthConsumerSecret(activity.getString(R.string.twitter_consumer_secret))
                        .setRestBaseURL(EnvironmentConfig.getTwitterUrl() + "1.1/")
                        .setOAuthRequestTokenURL(EnvironmentConfig.getTwitterUrl() + "oauth/request_token")
                        .build()).getInstance();
                try {
                    if (!isLoggedIn()) {
                        // Signing in goes no further than the request token, so nothing is shared.
                        twitter.getOAuthRequestToken();
                        return false;
                    }
                    twitter.setOAuthAccessToken(new AccessToken(UserPreferences.getInstance().getTwitterAccessToken(),
                            UserPreferences.getInstance().getTwitterTokenSecret()));
                    // Null parts become empty and the result is trimmed: title "Sale" with a null
                    // link gives "Sale ", posted as "Sale".
                    twitter.updateStatus(((title != null ? title : "") + " " + (link != null ? link : "")).trim());
                    return true;
                } catch (TwitterException e) {
                    // Any API failure, the request-token call included, is logged and reported as
                    // false.
                    Logger.log("twitter " + e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Object success) {
                // Runs on the main thread, so the toast and callback may touch the UI; false also
                // covers a user who is not signed in.
                if (!(Boolean) success) {
                    Toast.makeText(activity, R.string.share_fail_prompt, Toast.LENGTH_SHORT).show();
                }
                if (callback != null) {
                    callback.onResult((Boolean) success);
                }
            }
        }.executeCompat();
    }

    public void logout() {
        UserPreferences.getInstance().setTwitterAccessToken("");
        UserPreferences.getInstance().setTwitterTokenSecret("");
    }
}
