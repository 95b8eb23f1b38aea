package id.co.raltatec.android.sdk.common;

import android.content.Intent;

import id.co.raltatec.android.sdk.core.model.SMember;

/**
 * The intents the SDK hands back to a game.
 */
public final class MgSdkIntentFactory {

    public static final String KMgMember = "id.co.raltatec.android.sdk.member";

    private MgSdkIntentFactory() {
    }

    /** The login result: the member under KMgMember. */
    public static Intent GetLoginResultIntent(SMember aMember) {
        return new Intent().putExtra(KMgMember, aMember);
    }
}
