// Stand-in for the Facebook login screen. The sign-in service is not rebuilt: the screen signs in
// the account signed in on this device (signIn, a test's call) and issues it a token for the
// requested permissions; with no account the login is cancelled. It answers as an activity result.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FacebookActivity extends Activity {
    public static final String EXTRA_PERMISSIONS = "com.facebook.permissions";
    public static final String EXTRA_TOKEN = "com.facebook.token";
    public static final String EXTRA_EXPIRES_AT = "com.facebook.expires_at";
    private static final long TOKEN_LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

    static final class Account {
        final String id;
        final String name;
        final String email;
        final String pictureUrl;

        Account(String id, String name, String email, String pictureUrl) {
            this.id = id;
            this.name = name;
            this.email = email;
            this.pictureUrl = pictureUrl;
        }
    }

    private static Account deviceAccount;
    private static final Map<String, Account> accountsByToken = new HashMap<>();

    /**
     * Signs an account in on this device (email and pictureUrl may be null). The previous account's
     * session ends: its tokens stop working and the SDK's current token is dropped.
     */
    public static synchronized void signIn(String id, String name, String email, String pictureUrl) {
        deviceAccount = new Account(id, name, email, pictureUrl);
        accountsByToken.clear();
        AccessToken.setCurrentAccessToken(null);
    }

    /** The account a token was issued to, null when the token is missing, expired or revoked. */
    static synchronized Account accountFor(AccessToken token) {
        if (token == null || token.isExpired()) {
            return null;
        }
        return accountsByToken.get(token.getToken());
    }

    private static synchronized String issueToken(Account account) {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        String token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        accountsByToken.put(token, account);
        return token;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account account;
        synchronized (FacebookActivity.class) {
            account = deviceAccount;
        }
        if (account == null) {
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
            Intent data = new Intent()
                    .putExtra(EXTRA_TOKEN, issueToken(account))
                    .putStringArrayListExtra(EXTRA_PERMISSIONS, permissions == null ? new ArrayList<>() : permissions)
                    .putExtra(EXTRA_EXPIRES_AT, System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
