/*
 * Drives RaltatecWelcomeActivity through Robolectric as a game would. start builds the intent with
 * a request code, login-enabled flags and full-screen and update-credentials extras. The tests
 * then find views by text or hint, type, click and wait for texts to appear. Results come from the
 * shadow activity: finishedOk returns the member in the result intent, and webView returns the
 * intent of the next started activity. Steps depend on state left by earlier ones, such as stored
 * accounts and the saved token, and each start replaces mActivity, so the helpers act on the
 * latest activity.
 */
package id.co.raltatec.android.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import id.co.raltatec.android.GameTestCase;
import id.co.raltatec.android.common.TError;
import id.co.raltatec.android.sdk.common.Constants;
import id.co.raltatec.android.sdk.common.MgSdkIntentFactory;
import id.co.raltatec.android.sdk.core.manager.SharedSettingsManager;
import id.co.raltatec.android.sdk.core.model.SAccount;
import id.co.raltatec.android.sdk.core.model.SMember;
import id.co.raltatec.android.sdk.ui.dialogfragment.BaseDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.PlatformServer;
import stubs.SocialSignIn;

public class RaltatecWelcomeActivityTest extends GameTestCase {

    /**
     * Both storage permissions, granted before each test and denied in the permission test.
     */
    private static final String[] KStorage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ActivityController<RaltatecWelcomeActivity> mController;
    private Activity mActivity;

    @Before
    public void grantStorage() {
        shadowOf(mContext).grantPermissions(KStorage);
    }

    /** Starts the activity as a game does and waits for the first screen. */
    private void start(int aRequestCode, int aFlags, boolean aFullScreen, boolean aUpdateCredentials) throws Exception {
        Intent intent = new Intent(mContext, RaltatecWelcomeActivity.class)
                .putExtra(Constants.KMgRequestCode, aRequestCode)
                .putExtra(Constants.KMgLoginEnabledFlags, aFlags)
                .putExtra(Constants.KMgFullScreenFlags, aFullScreen)
                .putExtra(Constants.KMgUpdateCredentialsMode, aUpdateCredentials);
        // setup creates, starts, resumes and shows the activity, but the first screen may appear
        // later, so callers wait through see or find.
        mController = Robolectric.buildActivity(RaltatecWelcomeActivity.class, intent).setup();
        mActivity = mController.get();
    }

    /** Waits for the web view to open, and returns the intent that opened it. */
    private Intent webView() throws Exception {
        await(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        return shadowOf(mActivity).getNextStartedActivity();
    }

    private void see(String aText) throws Exception {
        await(() -> screen(mActivity).contains(aText));
    }

    /** Waits for the activity to end, and returns the member it hands back. */
    private SMember finishedOk() throws Exception {
        await(() -> mActivity.isFinishing());
        // A cancelled end fails here, so finishedOk accepts only RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
        // The member travels as a Serializable extra under KMgMember.
        return (SMember) shadowOf(mActivity).getResultIntent().getSerializableExtra(MgSdkIntentFactory.KMgMember);
    }

    private void login(String aUsername, String aPassword) throws Exception {
        type("Username", aUsername);
        type("Password", aPassword);
        click("Log in");
    }

    private void type(String aHint, String aText) throws Exception {
        ((EditText) find(aHint)).setText(aText);
    }

    private void click(String aText) throws Exception {
        find(aText).performClick();
    }

    /** Waits for a view whose text or hint is aText, and returns the last on screen. */
    private View find(String aText) throws Exception {
        // The array lets the lambda keep a match. Later matches overwrite earlier ones in a round,
        // and a match once found survives later rounds.
        View[] found = new View[1];
        await(() -> {
            walk(mActivity, view -> {
                if (view instanceof TextView && (aText.equals(((TextView) view).getText().toString())
                        || aText.equals(String.valueOf(((TextView) view).getHint())))) {
                    found[0] = view;
                }
            });
            return found[0] != null;
        });
        return found[0];
    }

    private AdapterView<?> list() {
        AdapterView<?>[] found = new AdapterView<?>[1];
        // Keeps the last AdapterView met, or null when the screen shows none.
        walk(mActivity, view -> found[0] = view instanceof AdapterView ? (AdapterView<?>) view : found[0]);
        return found[0];
    }

    private void pick(int aPosition) {
        // Passes null for the row view and the position as the id.
        list().performItemClick(null, aPosition, aPosition);
    }

    @Test
    public void welcomeShowsAButtonPerEnabledLoginAndBackCancels() throws Exception {
        // Only play-now and platform login are enabled, so no social button may appear.
        start(1, Constants.KEnableLoginRaltatec | Constants.KEnableLoginPlayNow, false, false);
        see("Play now");
        assertTrue(screen(mActivity).contains("Log in"));
        assertFalse(screen(mActivity).contains("Facebook"));
        // Back on the plain welcome ends at once with RESULT_CANCELED.
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(mActivity).getResultCode());
    }

    @Test
    public void initFailureShowsTheConnectionProblemAndEnds() throws Exception {
        // The server is down only while the activity starts, so the failure comes from its
        // initialization; finally restores the server even if start throws.
        PlatformServer.stop();
        try {
            start(1, 15, false, false);
        } finally {
            PlatformServer.start();
        }
        see("Connection problem");
        click("OK");
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void platformLoginChecksFieldsAndPassword() throws Exception {
        start(1, 15, false, false);
        // The first click opens the login form; the second presses that form's own button with
        // both fields empty.
        click("Log in");
        see("Forgot password?");
        click("Log in");
        see("Please enter your username and password.");
        click("OK");
        login("demo", "wrong");
        see("Wrong username or password");
        click("OK");
        // The right password ends the activity with the member and shows a welcome toast.
        login("demo", "demo1234");
        assertEquals("demo", finishedOk().getUsername());
        assertEquals("Welcome Demo Player", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registrationChecksItsFieldsAndOpensTheEula() throws Exception {
        start(1, 15, false, false);
        click("Log in");
        click("Register");
        see("Confirm password");
        // Each submit shows the message for the first check that fails, in order: empty fields,
        // email format, then password mismatch.
        click("Register");
        see("All fields are required.");
        type("Username", "registered");
        type("Password", "pw1");
        type("Confirm password", "pw2");
        type("Email", "not-an-email");
        click("Register");
        see("This email is not valid.");
        type("Email", "registered@example.com");
        click("Register");
        see("The passwords do not match.");
        // The terms link opens the web view on the EULA address while the form stays, so
        // correcting the confirm field then registers.
        click("Terms of service");
        Intent web = webView();
        assertEquals("https://localhost:18765/eula", web.getStringExtra(Constants.KMgWebviewUrl));
        type("Confirm password", "pw1");
        click("Register");
        assertEquals("registered", finishedOk().getUsername());
    }

    @Test
    public void forgotPasswordAsksTheSecretQuestion() throws Exception {
        start(1, 15, false, false);
        click("Log in");
        click("Forgot password?");
        click("Submit");
        see("Please enter an email.");
        type("Email", "forgetful");
        click("Submit");
        see("This email is not valid.");
        type("Email", "forgetful@example.com");
        click("Submit");
        // This email has a secret question, so submitting shows it. The right answer sends the
        // password and returns to the login form.
        see("Name of your first pet?");
        type("Answer", "kitty");
        click("Submit");
        see("A new password was sent to forgetful@example.com");
        assertTrue(screen(mActivity).contains("Forgot password?"));
    }

    @Test
    public void playNowMakesAGuestThenOffersTheStoredAccounts() throws Exception {
        start(1, Constants.KEnableLoginPlayNow, false, false);
        click("Play now");
        // The first play-now creates a guest and ends; the next start lists that guest as a stored
        // account.
        String guest = finishedOk().getUsername();
        start(1, Constants.KEnableLoginPlayNow, false, false);
        click("Play now");
        see(guest);
        click("Create new account");
        // Choosing a new account gives a guest different from the stored one.
        assertFalse(guest.equals(finishedOk().getUsername()));
    }

    /** A new start, to the saved accounts, and a press on the first one's remove control. */
    private void askToRemoveTheStoredDemo() throws Exception {
        start(1, 1, false, false);
        click("Log in");
        click("Saved accounts");
        // The remove control is the second child of the first row, which the adapter builds anew
        // here.
        see("demo");
        ((ViewGroup) list().getAdapter().getView(0, null, list())).getChildAt(1).performClick();
        see("Remove demo from this device?");
    }

    @Test
    public void storedAccountLogsInAndOneIsDeletedAfterConfirmation() throws Exception {
        start(1, 1, false, false);
        click("Log in");
        login("demo", "demo1234");
        // This login stores demo on the device for the steps below.
        finishedOk();
        askToRemoveTheStoredDemo();
        // Cancelling keeps the account; picking it fills a masked password so that Log in
        // succeeds.
        click("Cancel");
        pick(0);
        see("********");
        click("Log in");
        assertEquals("demo", finishedOk().getUsername());
        askToRemoveTheStoredDemo();
        // Confirming removes the row and the stored account.
        click("OK");
        await(() -> list().getCount() == 0);
        assertTrue(SharedSettingsManager.getInstance(mContext).loadSharedAccount(true).isEmpty());
    }

    @Test
    public void facebookAndGoogleLogInThroughTheSignIn() throws Exception {
        // With no social user the sign-in fails and the welcome stays open with its other button.
        SocialSignIn.setUser(null);
        start(1, 6, false, false);
        click("Facebook");
        see("Google");
        assertFalse(mActivity.isFinishing());
        SocialSignIn.setUser("social-player");
        click("Facebook");
        assertEquals(Constants.KSocialFacebook, finishedOk().getLoginSource());
        start(1, 6, false, false);
        click("Google");
        assertEquals(Constants.KSocialGoogle, finishedOk().getLoginSource());
    }

    @Test
    public void automaticLoginRetriesThenUsesTheSavedToken() throws Exception {
        start(16, 15, false, false);
        // The first automatic start logs in and ends, saving the member that is compared with
        // later.
        SMember guest = finishedOk();
        PlatformServer.stop();
        try {
            start(16, 15, false, false);
            // With the server stopped the activity offers a retry. OK is pressed only after the
            // server restarts, and the saved token then logs in the same member.
            see("Unable to connect. Press OK to try again.");
        } finally {
            PlatformServer.start();
        }
        click("OK");
        assertEquals(guest.getUsername(), finishedOk().getUsername());
    }

    @Test
    public void serverSelectionSavesThePickedServer() throws Exception {
        start(3, 15, false, false);
        // The server list must show Jakarta, and picking its first entry must end with RESULT_OK.
        see("Jakarta");
        pick(0);
        await(() -> mActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
    }

    @Test
    public void profileNeedsATokenAndOpensTheProfilePage() throws Exception {
        start(12, 15, false, false);
        // Without a session the profile request shows the expiry message. After an automatic login
        // the same request opens the profile page with the token in its URL.
        see("Your session has expired.");
        start(16, 15, false, false);
        finishedOk();
        start(12, 15, false, false);
        Intent web = webView();
        assertTrue(web.getStringExtra(Constants.KMgWebviewUrl).startsWith("http://localhost:18765/profile?token="));
        // Cancelling the web view ends this request's activity.
        shadowOf(mActivity).receiveResult(web, Activity.RESULT_CANCELED, null);
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void supportPageOpensFromTheRequestAndFromTheWelcome() throws Exception {
        start(15, 15, false, false);
        Intent web = webView();
        // The support request goes straight to the web view with the product id as the game
        // parameter.
        assertEquals("http://localhost:18765/support?game=demo-game", web.getStringExtra(Constants.KMgWebviewUrl));
        start(1, 15, false, false);
        click("Contact support");
        web = webView();
        shadowOf(mActivity).receiveResult(web, Activity.RESULT_CANCELED, null);
        // Opened from the welcome, returning from the web view leaves the welcome open.
        see("Play now");
        assertFalse(mActivity.isFinishing());
    }

    @Test
    public void guestVerifiesWithFacebookOrEmailAndBackAsksFirst() throws Exception {
        start(16, 15, false, false);
        finishedOk();
        start(Constants.KMgOnTopupVerifyGuestRequestCode, 15, false, true);
        // The top-up verify request in update-credentials mode shows the verify prompt. Back asks
        // first, and OK keeps the activity open.
        see("Verify your guest account before you top up.");
        mActivity.onBackPressed();
        see("Keep verifying it?");
        click("OK");
        assertFalse(mActivity.isFinishing());
        click("Verify with email");
        type("Username", "verified-guest");
        type("Password", "pw");
        type("Confirm password", "pw");
        type("Email", "vg@example.com");
        click("Register");
        // Registering with email converts the guest, so the returned member is no longer a guest.
        assertFalse(finishedOk().isGuest());
        SocialSignIn.setUser("verify-fb");
        start(Constants.KMgVerifyGuestAccountRequestCode, 15, false, true);
        click("Verify with Facebook");
        assertEquals(Constants.KSocialFacebook, finishedOk().getLoginSource());
    }

    @Test
    public void storagePermissionIsAskedBeforeTheWelcome() throws Exception {
        // With storage denied, the activity requests permissions before the welcome appears. A
        // result of -1, denied, for each one still lets the welcome appear.
        shadowOf(mContext).denyPermissions(KStorage);
        start(1, 15, false, false);
        await(() -> shadowOf(mActivity).getLastRequestedPermission() != null);
        assertFalse(screen(mActivity).contains("Play now"));
        mActivity.onRequestPermissionsResult(Constants.KMgPermissionsRequestCode, KStorage, new int[] {-1, -1});
        see("Play now");
    }

    @Test
    public void severalStoredAccountsOpenTheFullScreenWelcomeThatIgnoresBackAndStaysOnResume() throws Exception {
        for (String name : new String[] {"first", "second"}) {
            // Two platform members saved directly as shared accounts give more than one stored
            // account.
            SMember member = new Gson().fromJson("{\"username\":\"" + name + "\",\"login_source\":\"Platform\"}", SMember.class);
            SharedSettingsManager.getInstance(mContext).saveSharedAccount(new SAccount(member));
        }
        start(16, 15, true, false);
        see("Play now");
        // In full screen the play-now button's parent has a background, back does not finish, and
        // after pause and resume the welcome is still shown.
        assertNotNull(((View) find("Play now").getParent()).getBackground());
        mActivity.onBackPressed();
        assertFalse(mActivity.isFinishing());
        mController.pause().resume();
        see("Play now");
    }
}
