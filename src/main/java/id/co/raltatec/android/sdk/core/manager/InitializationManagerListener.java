package id.co.raltatec.android.sdk.core.manager;

import id.co.raltatec.android.common.TError;

public interface InitializationManagerListener {

    /**
     * aError is KErrNone when the SDK is ready; aMessage may be null.
     */
    void onInitComplete(TError aError, String aMessage);
}
