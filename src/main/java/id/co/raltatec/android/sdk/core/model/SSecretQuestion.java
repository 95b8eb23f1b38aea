package id.co.raltatec.android.sdk.core.model;

/**
 * A question that the platform asks before it resets a password.
 */
public class SSecretQuestion {

    private String id;
    private String question;

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }
}
