package id.co.raltatec.android.sdk.core.manager;

import id.co.raltatec.android.common.TError;
import id.co.raltatec.android.sdk.core.model.SMember;
import id.co.raltatec.android.sdk.core.model.SSecretQuestion;

import java.util.ArrayList;

/**
 * Answers of AccountManager's calls, on the main thread.
 */
public interface AccountManagerListener {

    /** The member is already saved when this is called. */
    void onSuccess(TError aError, String aMessage, SMember aMember);

    void onFailed(TError aError, String aMessage);

    void onBindFacebookFailed(TError aError, String aMessage);

    void onGetSecretQuestion(TError aError, String aEmail, ArrayList<SSecretQuestion> aSecretQuestionList);

    void onResetSuccess(TError aError, String aMessage);

    /** Called after a play-now login, before onSuccess; the listener decides where to keep it. */
    void savePlayNowToken(String aToken, boolean aIsTemporaryGuest);
}
