/*
 * Runs a Facebook login with the public_profile and email permissions. It then fetches the user's
 * id, name, email and large picture through the Graph API and reports them as JSON under the
 * action "facebookLogin" via DefaultMessageListener. If a token is already active, onCreate skips
 * the login dialog and goes straight to the profile request. The success and failure paths of the
 * profile request call finish directly. The cancel and error paths rely on onActivityResult, which
 * finishes the activity whenever loginCompleted is still false.
 */
package com.norvolix.sdk

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.work.impl.background.systemalarm.internal.FacebookLoginCode
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.gson.Gson

class CustomFbLoginActivity : Activity() {

    /**
     * Set only on the successful profile path; onActivityResult reads it to decide whether to
     * finish.
     */
    private var loginCompleted = false

    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding here delivers the login outcome to the callback registered in onCreate;
        // without it, none of onSuccess, onCancel or onError would run.
        callbackManager.onActivityResult(requestCode, resultCode, data)

        if (!loginCompleted) finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AccessToken.isCurrentAccessTokenActive()) {
            fetchUserProfile(AccessToken.getCurrentAccessToken())
            return
        }

        // Never filled, so cancel and error results always carry the JSON "{}".
        val resultMap = hashMapOf<String, String>()
        LoginManager.getInstance()
            .registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult?) {
                    fetchUserProfile(result?.accessToken)
                }

                override fun onCancel() {
                    DefaultMessageListener.onResult(
                        "facebookLogin",
                        Gson().toJson(resultMap),
                        FacebookLoginCode.CANCEL,
                        "cancel"
                    )
                }

                override fun onError(e: FacebookException) {
                    DefaultMessageListener.onResult(
                        "facebookLogin",
                        Gson().toJson(resultMap),
                        FacebookLoginCode.ERROR,
                        e.message ?: "error"
                    )
                }
            })
        // The callback must be registered before this call so it is in place when the result comes
        // back through onActivityResult.
        LoginManager.getInstance()
            .logInWithReadPermissions(this, listOf("public_profile", "email"))
    }


    private fun fetchUserProfile(token: AccessToken?) {
        val parameter = Bundle()
        // picture.type(large) returns a nested picture object, whose data.url is read below.
        parameter.putString("fields", "id,email,name,picture.type(large)")
        val resultMap = hashMapOf<String, String>()
        GraphRequest(
            token,
            "me",
            parameter,
            HttpMethod.GET,
            object : GraphRequest.Callback {
                override fun onCompleted(response: GraphResponse?) {
                    // A null response sends no result and does not finish the activity from here.
                    response?.apply {
                        try {
                            // Without a JSON body this is null and the get below throws, which
                            // lands in the catch block with FAILURE.
                            val responseJson = this.jsonObject
                            // JSONObject.get throws when a field is absent, so a missing id or name
                            // sends the error result from the catch block with the fields gathered
                            // so far. A missing email, which the user may decline, is sent empty.
                            resultMap["uid"] = responseJson.get("id").toString()
                            resultMap["name"] = responseJson.get("name").toString()
                            resultMap["email"] = responseJson.optString("email")
                            // Without a picture, picUrl is left out of the map rather than set
                            // empty; a picture object lacking data.url throws and reports FAILURE.
                            if (responseJson.has("picture")) {
                                resultMap["picUrl"] = responseJson.getJSONObject("picture")
                                    .getJSONObject("data")
                                    .getString("url")
                            }
                            // The errorMessage argument is the same fixed text on success and
                            // failure, so receivers must rely on the result code.
                            DefaultMessageListener.onResult(
                                "facebookLogin",
                                Gson().toJson(resultMap),
                                FacebookLoginCode.SUCCESS,
                                "unknwon"
                            )
                            finish()
                            loginCompleted = true
                        } catch (e: Exception) {
                            // Reports FAILURE with whatever fields were stored before the throw,
                            // e.g. only uid when name is absent.
                            e.printStackTrace()
                            DefaultMessageListener.onResult(
                                "facebookLogin",
                                Gson().toJson(resultMap),
                                FacebookLoginCode.FAILURE,
                                "unknwon"
                            )
                            finish()
                        }
                    }
                }
            }).executeAsync()
    }
}
