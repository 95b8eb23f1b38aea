/*
 * Base for Robolectric tests: before each test it starts the platform server and writes the game's
 * app id, secret, product id and platform number into the application's meta-data. It also offers
 * helpers that later tests share. await polls a condition while draining the main looper, and
 * screen and walk read the views held by an activity's fragments. JUnit runs a superclass @Before
 * before a subclass's own, so subclass set-up can already use mContext.
 */
package id.co.raltatec.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubs.PlatformServer;

/**
 * Runs each test as a game would: the game's meta-data set, the stand-in platform server up.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {

    protected Application mContext;

    @Before
    public void setUpGame() throws Exception {
        PlatformServer.start();
        mContext = RuntimeEnvironment.getApplication();
        // The values written here are the ones ManifestDataTest expects back, for example
        // "demo-app" from getAppId.
        metaData().putInt("id.co.raltatec.android.sdk.PLATFORM", 1);
        metaData().putString("id.co.raltatec.android.sdk.APP_ID", "demo-app");
        metaData().putString("id.co.raltatec.android.sdk.APP_SECRET", "demo-secret");
        metaData().putString("id.co.raltatec.android.sdk.PRODUCT_ID", "demo-game");
    }

    protected Bundle metaData() {
        // Writes go to the package manager's own mutable ApplicationInfo, so whatever a test puts
        // here is what the code under test reads as manifest meta-data. A missing Bundle is
        // created once and reused by every later call.
        android.content.pm.ApplicationInfo info = shadowOf(mContext.getPackageManager())
                .getInternalMutablePackageInfo(mContext.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        return info.metaData;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void await(BooleanSupplier aCondition) throws InterruptedException {
        // 1000 rounds of a 10 ms sleep give the ten-second limit. Each round first drains the main
        // looper so posted callbacks can set the condition. A condition already true skips the
        // loop entirely.
        for (int i = 0; i < 1000 && !aCondition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Checks once more after the loop, so a condition met in the last round passes and a
        // timeout fails the test instead of returning quietly.
        assertTrue("condition not reached in time", aCondition.getAsBoolean());
    }

    /** The texts, or else the hints, of the views in aActivity's dialogs, a line each. */
    protected static String screen(Activity aActivity) {
        StringBuilder out = new StringBuilder();
        walk(aActivity, view -> {
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                // An empty text falls back to the hint, so an empty input field still shows a
                // label such as "Username". This is what lets tests find fields by their hint.
                out.append(text.getText().length() > 0 ? text.getText() : text.getHint()).append('\n');
            }
        });
        return out.toString();
    }

    /** Visits every view of aActivity's dialogs. */
    protected static void walk(Activity aActivity, Consumer<View> aVisit) {
        // A fragment without a view passes null to the other walk, which returns at once.
        for (android.app.Fragment fragment : aActivity.getFragmentManager().getFragments()) {
            walk(fragment.getView(), aVisit);
        }
    }

    /** Visits aView and the views below it, an adapter's items included. */
    protected static void walk(View aView, Consumer<View> aVisit) {
        if (aView == null) {
            return;
        }
        aVisit.accept(aView);
        // Rows are built anew from the adapter for each position rather than taken from the list's
        // children, so rows not laid out yet are still visited. The views built this way are not
        // attached to the list.
        if (aView instanceof AdapterView && ((AdapterView<?>) aView).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) aView;
            for (int i = 0; i < list.getCount(); i++) {
                walk(list.getAdapter().getView(i, null, list), aVisit);
            }
        } else if (aView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) aView).getChildCount(); i++) {
                walk(((ViewGroup) aView).getChildAt(i), aVisit);
            }
        }
    }
}
