package id.co.raltatec.android.common;

/**
 * Error codes of the SDK, numbered like Symbian's system-wide errors.
 */
public enum TError {
    KErrNone(0),
    KErrNotFound(-1),
    KErrGeneral(-2),
    KErrAlreadyExists(-11),
    KErrServerTerminated(-15),
    KErrCorrupt(-20),
    KErrAbort(-39),
    KErrPermissionDenied(-46),
    KErrHostUnreach(-191);

    private final int mNumber;

    TError(int aNumber) {
        mNumber = aNumber;
    }

    public int Number() {
        return mNumber;
    }
}
