/*
 * Drives AccountManager against the platform server and the SocialSignIn stub, recording whichever
 * listener callback fires in mEvent, mError and mMessage. expect clears mEvent, runs the call and
 * waits for a callback, so each step checks only the answer to its own call. Steps within a test
 * run in order because later steps depend on the session earlier ones create. Storage permissions
 * are granted before each test, and tests that deny one check what ends up in the shared account
 * list.
 */
package id.co.raltatec.android.sdk.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.Settings;

import id.co.raltatec.android.GameTestCase;
import id.co.raltatec.android.common.TError;
import id.co.raltatec.android.sdk.core.model.SMember;
import id.co.raltatec.android.sdk.core.model.SSecretQuestion;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;

import stubs.PlatformServer;
import stubs.SocialSignIn;

public class AccountManagerTest extends GameTestCase {

    /** The last answer of AccountManager: its callback's name and arguments. */
    private String mEvent;
    private TError mError;
    private String mMessage;
    private SMember mMember;
    private ArrayList<SSecretQuestion> mQuestions;
    /**
     * Holds the token handed to savePlayNowToken, with " temporary" appended when the guest is
     * temporary.
     */
    private String mPlayNowToken;
    private AccountManager mManager;

    private final AccountManagerListener mListener = new AccountManagerListener() {
        public void onSuccess(TError aError, String aMessage, SMember aMember) {
            answer("success", aError, aMessage);
            mMember = aMember;
        }

        public void onFailed(TError aError, String aMessage) {
            answer("failed", aError, aMessage);
        }

        public void onBindFacebookFailed(TError aError, String aMessage) {
            answer("bindFailed", aError, aMessage);
        }

        public void onGetSecretQuestion(TError aError, String aEmail, ArrayList<SSecretQuestion> aQuestions) {
            answer("questions", aError, aEmail);
            mQuestions = aQuestions;
        }

        public void onResetSuccess(TError aError, String aMessage) {
            answer("reset", aError, aMessage);
        }

        public void savePlayNowToken(String aToken, boolean aIsTemporaryGuest) {
            mPlayNowToken = aToken + (aIsTemporaryGuest ? " temporary" : "");
        }
    };

    private void answer(String aEvent, TError aError, String aMessage) {
        mEvent = aEvent;
        mError = aError;
        mMessage = aMessage;
    }

    @Before
    public void setUpManager() {
        shadowOf(mContext).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mManager = AccountManager.getInstance(mContext, mListener);
    }


    /** Runs aCall and waits for its answer, which must be aEvent. */
    private void expect(String aEvent, Runnable aCall) throws InterruptedException {
        mEvent = null;
        aCall.run();
        await(() -> mEvent != null);
        // Uses the last message as the assertion text, so a wrong callback shows the server's
        // message.
        assertEquals(mMessage, aEvent, mEvent);
    }

    private void expectError(String aEvent, TError aError, Runnable aCall) throws InterruptedException {
        expect(aEvent, aCall);
        assertEquals(aError, mError);
    }

    @Test
    public void failuresCarryTheErrorsTheActivityBranchesOn() throws Exception {
        // A wrong password and an unknown token both give KErrPermissionDenied; a taken username
        // or email gives KErrAlreadyExists.
        expectError("failed", TError.KErrPermissionDenied, () -> mManager.doLoginPlatform("demo", "wrong"));
        expectError("failed", TError.KErrPermissionDenied, () -> mManager.doAuthenticatePlatformLogin("dead", "Platform"));
        expectError("failed", TError.KErrAlreadyExists, () -> mManager.doPlatformRegistration("demo", "x", "x@example.com"));
        // The social user set here is used by the next logins. The play-now login then opens the
        // session in which updating to taken credentials fails and binding the taken social user
        // reports through the bind-failed callback.
        SocialSignIn.setUser("fb-taken");
        expect("success", () -> mManager.doFBLogin());
        expect("success", () -> mManager.doPlayNowLogin(true));
        expectError("failed", TError.KErrAlreadyExists, () -> mManager.doUpdateCredentials("demo", "pw", "a@example.com"));
        expectError("bindFailed", TError.KErrAlreadyExists, () -> mManager.doBindFacebookAccount());
        // With no social user the sign-in is aborted, and both binding and login report KErrAbort.
        SocialSignIn.setUser(null);
        expectError("bindFailed", TError.KErrAbort, () -> mManager.doBindFacebookAccount());
        expectError("failed", TError.KErrAbort, () -> mManager.doGPLogin());
        // With the server stopped, a login that otherwise succeeds reports KErrGeneral. The
        // finally block restarts the server for later tests.
        PlatformServer.stop();
        try {
            expectError("failed", TError.KErrGeneral, () -> mManager.doLoginPlatform("demo", "demo1234"));
        } finally {
            PlatformServer.start();
        }
    }

    @Test
    public void playNowHandsOverTheTokenAndFindsThisDevicesGuest() throws Exception {
        // Fixes the device id, so the second play-now login finds the guest made for this device.
        Settings.Secure.putString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID, "device-play-now");
        expect("success", () -> mManager.doPlayNowLogin(true));
        // The first login passed true, so its token arrives marked temporary.
        assertEquals(mMember.getToken() + " temporary", mPlayNowToken);
        String guest = mMember.getUsername();
        expect("success", () -> mManager.doPlayNowLogin(false));
        assertEquals(guest, mMember.getUsername());
        // The play-now guest leaves the list read with loadSharedAccount(false) empty.
        assertTrue(SharedSettingsManager.getInstance(mContext).loadSharedAccount(false).isEmpty());
    }

    @Test
    public void passwordResetNeedsTheRightAnswerWhenThereIsAQuestion() throws Exception {
        // Null id and answer first fetch the questions for the email. The first question's id is
        // then sent with a wrong answer.
        expect("questions", () -> mManager.doResetPassword("forgetful@example.com", null, null));
        String id = mQuestions.get(0).getId();
        expectError("failed", TError.KErrPermissionDenied, () -> mManager.doResetPassword("forgetful@example.com", id, "no"));
        // A newly registered account has no question, so the same null call resets the password at
        // once.
        expect("success", () -> mManager.doPlatformRegistration("noquestions", "pw", "noq@example.com"));
        expect("reset", () -> mManager.doResetPassword("noq@example.com", null, null));
    }

    @Test
    public void storedAccountsNeedTheStoragePermissions() throws Exception {
        // Without write permission the login still succeeds but stores no account.
        shadowOf(mContext).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        expect("success", () -> mManager.doLoginPlatform("demo", "demo1234"));
        assertTrue(SharedSettingsManager.getInstance(mContext).loadSharedAccount(true).isEmpty());
        shadowOf(mContext).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        expect("success", () -> mManager.doLoginPlatform("demo", "demo1234"));
        // With the account now stored, taking away read permission makes the list come back empty.
        shadowOf(mContext).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(SharedSettingsManager.getInstance(mContext).loadSharedAccount(true).isEmpty());
    }
}
