package id.co.raltatec.android.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import id.co.raltatec.android.common.NLog;
import id.co.raltatec.android.sdk.common.Constants;
import id.co.raltatec.android.sdk.common.SdkUtils;

/**
 * The SDK's entry for a game: storage permission and the analytics events.
 */
public class RaltatecAndroidSdk {

    private static final String[] KStoragePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private RaltatecAndroidSdk() {
    }

    public static RaltatecAndroidSdk getInstance(Context aContext) {
        return new RaltatecAndroidSdk();
    }

    /**
     * Asks for the storage permissions when one is missing; true while the answer is awaited
     * (it comes to aActivity's onRequestPermissionsResult).
     */
    public boolean askingForStoragePermissions(Activity aActivity) {
        for (String permission : KStoragePermissions) {
            if (!SdkUtils.isPermissionGranted(aActivity, permission)) {
                aActivity.requestPermissions(KStoragePermissions, Constants.KMgPermissionsRequestCode);
                return true;
            }
        }
        return false;
    }

    public Events events() {
        return new Events();
    }

    /**
     * Analytics is an outside service: the tracker only logs each event.
     */
    public static class Events {

        public void onResume(Activity aActivity, String aTag) {
            NLog.d("Events", "onResume: " + aTag);
        }
    }
}
