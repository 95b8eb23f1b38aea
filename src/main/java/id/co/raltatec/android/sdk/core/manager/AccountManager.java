/*
 * Every public call builds a platform request through MgSdkOkHttp3RequestFactory and hands it to
 * call. The request takes an action name, then field names and values in turn. call enqueues the
 * request on one OkHttpClient that all instances share and parses the answer as a JSON object.
 * Back on the main thread, call passes that answer to a Reply when its error is 0, or to failed
 * otherwise. Login-style calls and the bind use loggedIn as the Reply, which stores the member
 * before the listener hears of it; password reset has its own Reply. A social sign-in token is
 * obtained on the calling thread before any request is sent.
 */
package id.co.raltatec.android.sdk.core.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import id.co.raltatec.android.common.NLog;
import id.co.raltatec.android.common.TError;
import id.co.raltatec.android.sdk.common.Constants;
import id.co.raltatec.android.sdk.core.model.SAccount;
import id.co.raltatec.android.sdk.core.model.SMember;
import id.co.raltatec.android.sdk.core.model.SSecretQuestion;
import id.co.raltatec.android.sdk.core.net.MgSdkOkHttp3RequestFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubs.SocialSignIn;

/**
 * The player's account calls to the platform. Each runs off the main thread and answers the
 * listener on it; a member that logs in is saved first, in the app's preferences and among the
 * accounts stored on the device.
 */
public class AccountManager {

    private static final String KTag = "AccountManager";

    /**
     * Static, so every AccountManager shares its dispatcher and timeouts; the three timeouts come
     * from Constants in milliseconds.
     */
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(Constants.KMgHttpConnectionTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(Constants.KMgHttpReadTimeout, TimeUnit.MILLISECONDS)
            .writeTimeout(Constants.KMgHttpWriteTimeout, TimeUnit.MILLISECONDS)
            .build();

    private final Context mContext;
    private final AccountManagerListener mListener;
    private final MgSdkOkHttp3RequestFactory mFactory;
    /**
     * Needed because OkHttp runs its callbacks on its own threads, while the listener must be told
     * on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * What call runs on the main thread with the platform's answer once its error is 0.
     */
    private interface Reply {
        void onReply(JsonObject aAnswer);
    }

    private AccountManager(Context aContext, AccountManagerListener aListener) {
        // Keeps the application context, so the manager holds no reference to the caller's
        // activity.
        mContext = aContext.getApplicationContext();
        mListener = aListener;
        mFactory = MgSdkOkHttp3RequestFactory.getInstance(mContext);
    }

    public static AccountManager getInstance(Context aContext, AccountManagerListener aListener) {
        // Each call makes a fresh manager; instances share only the static client.
        return new AccountManager(aContext, aListener);
    }

    public void doLoginPlatform(String aUsername, String aPassword) {
        login(mFactory.newApiRequest("login", "username", aUsername, "password", aPassword));
    }

    public void doAuthenticatePlatformLogin(String aToken, String aLoginSource) {
        login(mFactory.newApiRequest("authenticate", "token", aToken, "login_source", aLoginSource));
    }

    public void doAuthenticatePlayNowToken(String aToken) {
        doAuthenticatePlatformLogin(aToken, Constants.KLoginPlayNow);
    }

    /** aNewAccount makes a new guest; otherwise this device's guest logs in. */
    public void doPlayNowLogin(boolean aNewAccount) {
        String device = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The device's ANDROID_ID is sent as the device field, and String.valueOf turns
        // aNewAccount into "true" or "false".
        login(mFactory.newApiRequest("playnow", "device", device, "new", String.valueOf(aNewAccount)));
    }

    public void doPlatformRegistration(String aUsername, String aPassword, String aEmail) {
        login(mFactory.newApiRequest("register", "username", aUsername, "password", aPassword, "email", aEmail));
    }

    /** Turns the logged-in guest into an account with a name, password and email. */
    public void doUpdateCredentials(String aUsername, String aPassword, String aEmail) {
        // The token is the one of the saved member, so it is null before any login.
        login(mFactory.newApiRequest("credentials", "token", SharedPreferencesManager.getInstance(mContext).loadMgToken(),
                "username", aUsername, "password", aPassword, "email", aEmail));
    }

    public void doFBLogin() {
        socialLogin(Constants.KSocialFacebook);
    }

    public void doGPLogin() {
        socialLogin(Constants.KSocialGoogle);
    }

    private void socialLogin(String aProvider) {
        String token = SocialSignIn.signIn(aProvider);
        // A null token counts as a cancelled sign-in: KErrAbort goes to onFailed at once and no
        // request is sent.
        if (token == null) {
            mListener.onFailed(TError.KErrAbort, "Sign-in cancelled");
        } else {
            login(mFactory.newApiRequest("social", "provider", aProvider, "token", token));
        }
    }

    /** Verifies the logged-in guest with the player's Facebook account. */
    public void doBindFacebookAccount() {
        String token = SocialSignIn.signIn(Constants.KSocialFacebook);
        if (token == null) {
            mListener.onBindFacebookFailed(TError.KErrAbort, "Sign-in cancelled");
            return;
        }
        Request request = mFactory.newApiRequest("bind", "token", SharedPreferencesManager.getInstance(mContext).loadMgToken(),
                "facebook_token", token);
        // true sends failures to onBindFacebookFailed, while success still goes through loggedIn
        // and onSuccess, replacing the saved member with the one in the answer.
        call(request, true, this::loggedIn);
    }

    /**
     * Without a question the platform answers the account's secret questions, or resets at once
     * when it has none; with one, a right answer resets the password.
     */
    public void doResetPassword(final String aEmail, String aQuestionId, String aAnswer) {
        // false sends failures to onFailed rather than to the bind callback.
        call(mFactory.newApiRequest("reset", "email", aEmail, "question_id", aQuestionId, "answer", aAnswer), false, answer -> {
            // An answer with a questions array is the question step; any other answer carries the
            // reset message.
            if (answer.has("questions")) {
                // The TypeToken keeps the generic type, so Gson builds SSecretQuestion objects
                // rather than maps.
                ArrayList<SSecretQuestion> questions = new Gson().fromJson(answer.get("questions"),
                        new TypeToken<ArrayList<SSecretQuestion>>() { }.getType());
                mListener.onGetSecretQuestion(TError.KErrNone, aEmail, questions);
            } else {
                mListener.onResetSuccess(TError.KErrNone, answer.get("message").getAsString());
            }
        });
    }

    /** Cancels every call in flight; none of them answers the listener. */
    public void cancelAllTask() {
        // Cancels every queued and running call on the shared client, including calls started by
        // other AccountManager instances.
        sClient.dispatcher().cancelAll();
    }

    /** The sign-in stand-in answers at once, so no activity result is awaited. */
    public void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
    }

    private void login(Request aRequest) {
        call(aRequest, false, this::loggedIn);
    }

    private void loggedIn(JsonObject aAnswer) {
        SMember member = new Gson().fromJson(aAnswer.get("member"), SMember.class);
        // Both stores are written before any listener call, so savePlayNowToken and onSuccess can
        // read the member back.
        SharedPreferencesManager.getInstance(mContext).saveMember(member);
        SharedSettingsManager.getInstance(mContext).saveSharedAccount(new SAccount(member));
        // The constant comes first, so a null login source just counts as not play-now.
        if (Constants.KLoginPlayNow.equals(member.getLoginSource())) {
            mListener.savePlayNowToken(member.getToken(), member.isGuest());
        }
        mListener.onSuccess(TError.KErrNone, null, member);
    }

    /**
     * Runs aRequest and hands the platform's answer to aReply when its error is KErrNone; a
     * failure goes to onFailed, or to onBindFacebookFailed for a bind.
     */
    private void call(Request aRequest, final boolean aBind, final Reply aReply) {
        sClient.newCall(aRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call aCall, IOException aException) {
                NLog.d(KTag, "call failed: " + aException);
                // A cancelled call stays silent, which is how cancelAllTask keeps the listener
                // from being told.
                if (!aCall.isCanceled()) {
                    mHandler.post(() -> failed(aBind, TError.KErrGeneral, "Unable to connect. Please try again."));
                }
            }

            @Override
            public void onResponse(Call aCall, Response aResponse) throws IOException {
                final JsonObject answer;
                // try-with-resources closes the response whatever happens while the body is read.
                try (Response response = aResponse) {
                    answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
                } catch (RuntimeException e) {
                    onFailure(aCall, new IOException(e));
                    return;
                }
                mHandler.post(() -> {
                    int error = answer.get("error").getAsInt();
                    if (error == TError.KErrNone.Number()) {
                        aReply.onReply(answer);
                    } else {
                        // toError maps the platform's number to a TError, for example -46 to
                        // KErrPermissionDenied, and the answer's own message is passed on.
                        failed(aBind, toError(error), answer.get("message").getAsString());
                    }
                });
            }
        });
    }

    /**
     * aBind picks the listener method, so a failed bind never reaches onFailed.
     */
    private void failed(boolean aBind, TError aError, String aMessage) {
        if (aBind) {
            mListener.onBindFacebookFailed(aError, aMessage);
        } else {
            mListener.onFailed(aError, aMessage);
        }
    }

    private static TError toError(int aNumber) {
        for (TError error : TError.values()) {
            if (error.Number() == aNumber) {
                return error;
            }
        }
        // A number with no matching constant, such as -3 or 404, becomes KErrGeneral.
        return TError.KErrGeneral;
    }
}
