/*
 * Holds the username, token and login source copied from an SMember when it is built. Gson writes
 * and reads these three fields by their field names in the shared accounts file, so renaming a
 * field changes that file's format.
 */
package id.co.raltatec.android.sdk.core.model;

import id.co.raltatec.android.sdk.common.Constants;

/**
 * An account stored on this device, to log in again with its token.
 */
public class SAccount {

    private final String username;
    private final String token;
    private final String loginSource;

    public SAccount(SMember aMember) {
        username = aMember.getUsername();
        token = aMember.getToken();
        loginSource = aMember.getLoginSource();
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getLoginSource() {
        return loginSource;
    }

    public boolean isPlayNowAccount() {
        // Constant first, so a null login source gives false.
        return Constants.KLoginPlayNow.equals(loginSource);
    }
}
