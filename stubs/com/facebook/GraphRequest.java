// Stand-in for the Facebook SDK's Graph API request. The Graph server is not rebuilt: "me" answers
// the requested fields that the token's signed-in account has (email only with that permission);
// anything else, or a token no longer valid, answers no object. The callback runs on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = execute();
            if (callback != null) {
                callback.onCompleted(response);
            }
        });
    }

    private GraphResponse execute() {
        FacebookActivity.Account account = FacebookActivity.accountFor(accessToken);
        if (account == null || !"me".equals(graphPath) || httpMethod != HttpMethod.GET) {
            return new GraphResponse(null);
        }
        String fields = parameters == null ? null : parameters.getString("fields");
        JSONObject json = new JSONObject();
        try {
            for (String field : (fields == null ? "id,name" : fields).split(",")) {
                // "picture.type(large)" asks for the picture field.
                String name = field.trim().split("\\.")[0];
                if (name.equals("id")) {
                    json.put("id", account.id);
                } else if (name.equals("name")) {
                    json.put("name", account.name);
                } else if (name.equals("email") && account.email != null && accessToken.isGranted("email")) {
                    json.put("email", account.email);
                } else if (name.equals("picture") && account.pictureUrl != null) {
                    json.put("picture", new JSONObject().put("data", new JSONObject().put("url", account.pictureUrl)));
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null);
        }
        return new GraphResponse(json);
    }
}
