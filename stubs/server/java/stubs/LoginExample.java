package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import id.co.raltatec.android.GameTestCase;
import id.co.raltatec.android.sdk.common.Constants;
import id.co.raltatec.android.sdk.common.MgSdkIntentFactory;
import id.co.raltatec.android.sdk.core.model.SMember;
import id.co.raltatec.android.sdk.ui.activity.RaltatecWelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: the game's part of a login, under Robolectric with the stand-in platform server. It
 * launches RaltatecWelcomeActivity with the extras a game passes (-DrequestCode, -Dflags,
 * -DfullScreen, -DupdateCredentials), prints each screen the activity shows and, when it
 * finishes, its result. Not part of the test run; README gives the command.
 */
public class LoginExample extends GameTestCase {

    @Test
    public void run() throws Exception {
        shadowOf(mContext).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(mContext, RaltatecWelcomeActivity.class)
                .putExtra(Constants.KMgRequestCode, Integer.getInteger("requestCode", Constants.KMgLoginRequestCode))
                .putExtra(Constants.KMgLoginEnabledFlags, Integer.getInteger("flags", 15))
                .putExtra(Constants.KMgFullScreenFlags, Boolean.getBoolean("fullScreen"))
                .putExtra(Constants.KMgUpdateCredentialsMode, Boolean.getBoolean("updateCredentials"));
        Activity activity = Robolectric.buildActivity(RaltatecWelcomeActivity.class, intent).setup().get();
        String shown = "";
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            String now = screen(activity);
            if (!now.equals(shown)) {
                shown = now;
                System.out.println("--- screen ---\n" + shown);
            }
        }
        if (activity.isFinishing()) {
            Intent result = shadowOf(activity).getResultIntent();
            SMember member = result == null ? null : (SMember) result.getSerializableExtra(MgSdkIntentFactory.KMgMember);
            System.out.println("--- finished: result " + shadowOf(activity).getResultCode()
                    + (member == null ? "" : ", member " + member.getUsername() + " (" + member.getFullName() + ")"));
        }
    }
}
