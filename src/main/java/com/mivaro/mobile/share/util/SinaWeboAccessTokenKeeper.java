/*
 * Saves the Weibo OAuth token fields to a private preferences file and reads them back. Both
 * methods use the same keys, so a token read after a write matches what was written.
 */
package com.mivaro.mobile.share.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in preferences between shares.
 */
public class SinaWeboAccessTokenKeeper {

    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // Silently does nothing when the context or token is null.
        if (context == null || token == null) {
            return;
        }
        // apply writes in the background; a read right afterwards in the same process still sees
        // the new values.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putString("refresh_token", token.getRefreshToken())
                .putLong("expires_in", token.getExpiresTime())
                .apply();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        // A null context returns an empty token rather than null.
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (context == null) {
            return token;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Keys never written come back as empty strings and an expiry of 0, which leaves an unset
        // token.
        token.setUid(preferences.getString("uid", ""));
        token.setToken(preferences.getString("access_token", ""));
        token.setRefreshToken(preferences.getString("refresh_token", ""));
        token.setExpiresTime(preferences.getLong("expires_in", 0));
        return token;
    }
}
