package stubs;

/**
 * Stand-in for Facebook and Google sign-in: the player signed in on this device is the system
 * property "stubs.signin.user" (or what setUser gave); with none, sign-in is cancelled. The
 * access token names the provider and the user, and the stand-in platform server reads it so.
 */
public final class SocialSignIn {

    private static String sUser = System.getProperty("stubs.signin.user");

    private SocialSignIn() {
    }

    public static void setUser(String aUser) {
        sUser = aUser;
    }

    /** The provider's access token, or null when the player cancels. */
    public static String signIn(String aProvider) {
        return sUser == null ? null : aProvider + ":" + sUser;
    }
}
