package id.co.raltatec.android.sdk.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A logged-in player, as the platform describes it.
 */
public class SMember implements Serializable {

    private String username;
    @SerializedName("fullname")
    private String fullName;
    private String token;
    @SerializedName("login_source")
    private String loginSource;
    private boolean guest;

    public String getUsername() {
        return username;
    }

    public String getFullName() {
        return fullName;
    }

    public String getToken() {
        return token;
    }

    public String getLoginSource() {
        return loginSource;
    }

    /** True for a play-now account that no email or Facebook id verifies yet. */
    public boolean isGuest() {
        return guest;
    }
}
