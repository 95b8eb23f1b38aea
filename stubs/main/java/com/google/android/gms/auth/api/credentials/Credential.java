package com.google.android.gms.auth.api.credentials;

/**
 * Stand-in for Google's saved-credential type (not on Maven Central): an id and a password.
 */
public class Credential {

    private final String mId;
    private final String mPassword;

    public Credential(String aId, String aPassword) {
        mId = aId;
        mPassword = aPassword;
    }

    public String getId() {
        return mId;
    }

    public String getPassword() {
        return mPassword;
    }
}
