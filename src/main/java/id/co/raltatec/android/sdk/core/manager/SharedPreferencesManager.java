/*
 * Each instance opens the same private preferences file, so separate instances see each other's
 * writes. The member is stored as Gson JSON under one key and read back whole, and the token and
 * full name are taken from it. The play-now token and the flags are plain values. Writes use
 * apply, which updates memory at once and saves to disk in the background.
 */
package id.co.raltatec.android.sdk.core.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import id.co.raltatec.android.sdk.core.model.SMember;

/**
 * The SDK's app-private settings: the last member and its token, the play-now token and how
 * the player last logged in.
 */
public class SharedPreferencesManager {

    private static final String KMember = "member";
    private static final String KPlayNowToken = "play_now_token";
    private static final String KTemporaryGuest = "play_now_temporary_guest";
    private static final String KLoginFromPlayNow = "login_from_play_now";
    private static final String KLastServer = "last_server";

    private final SharedPreferences mPrefs;

    private SharedPreferencesManager(Context aContext) {
        mPrefs = aContext.getSharedPreferences("id.co.raltatec.android.sdk", Context.MODE_PRIVATE);
    }

    public static SharedPreferencesManager getInstance(Context aContext) {
        // Returns a new object on every call; the platform hands back the same SharedPreferences
        // for a given file name.
        return new SharedPreferencesManager(aContext);
    }

    public void saveMember(SMember aMember) {
        // toJson writes the member's non-null fields as JSON text, and a null member as "null".
        mPrefs.edit().putString(KMember, new Gson().toJson(aMember)).apply();
    }

    public SMember loadLastMember() {
        // The "null" default makes Gson return null before the first save, and a saved null member
        // reads back the same way.
        return new Gson().fromJson(mPrefs.getString(KMember, "null"), SMember.class);
    }

    public String loadLastFullname() {
        SMember member = loadLastMember();
        return member == null ? null : member.getFullName();
    }

    /** The last member's token, null before the first login. */
    public String loadMgToken() {
        SMember member = loadLastMember();
        return member == null ? null : member.getToken();
    }

    public void savePlayNowToken(String aToken) {
        mPrefs.edit().putString(KPlayNowToken, aToken).apply();
    }

    public String loadPlayNowToken() {
        return mPrefs.getString(KPlayNowToken, null);
    }

    public void savePlayNowIsTemporaryGuest(boolean aTemporary) {
        mPrefs.edit().putBoolean(KTemporaryGuest, aTemporary).apply();
    }

    public void saveIsLoginFromPlayNow(boolean aFromPlayNow) {
        mPrefs.edit().putBoolean(KLoginFromPlayNow, aFromPlayNow).apply();
    }

    public void saveLastServer(String aServerId) {
        mPrefs.edit().putString(KLastServer, aServerId).apply();
    }
}
