package id.co.raltatec.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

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
        metaData().putInt("id.co.raltatec.android.sdk.PLATFORM", 1);
        metaData().putString("id.co.raltatec.android.sdk.APP_ID", "demo-app");
        metaData().putString("id.co.raltatec.android.sdk.APP_SECRET", "demo-secret");
        metaData().putString("id.co.raltatec.android.sdk.PRODUCT_ID", "demo-game");
    }

    protected Bundle metaData() {
        android.content.pm.ApplicationInfo info = shadowOf(mContext.getPackageManager())
                .getInternalMutablePackageInfo(mContext.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        return info.metaData;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void await(BooleanSupplier aCondition) throws InterruptedException {
        for (int i = 0; i < 1000 && !aCondition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("condition not reached in time", aCondition.getAsBoolean());
    }
}
