package id.co.raltatec.android.net.http;

/**
 * Receives the outcome of the requests that a JHttpTaskManager runs, on the main thread.
 */
public interface MHttpTaskManagerListener {

    void OnComplete(JHttpTaskManager aTaskMgr, int aIndex, JHttpResponse aResponse);

    void OnProgress(JHttpTaskManager aTaskMgr, int aIndex, double aPercentage);

    void OnCancelled(JHttpTaskManager aTaskMgr, int aIndex);
}
