package id.co.raltatec.android.sdk.core.manager;

import com.google.android.gms.auth.api.credentials.Credential;

import id.co.raltatec.android.common.TError;

/**
 * Answers of the credential store; aRequestCode tells a retrieve (18) from a store (17).
 */
public interface SmartlockManagerListener {

    void onCredentialDeleted(TError aError, Credential aCredential);

    void onCredentialRetrieved(TError aError, Credential aCredential, int aRequestCode);

    void onCredentialStored(TError aError, Credential aCredential);
}
