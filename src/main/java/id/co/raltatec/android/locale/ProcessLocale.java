/*
 * Fetches a locale manifest over HTTP or from a stored copy and reports how many locale ids it
 * lists to a LocaleRxObserver. requestManifest downloads when no download time is recorded, when
 * the last one is over 24 hours old, or when forced; otherwise it reads the stored manifest and
 * downloads only if that copy cannot be loaded. The download result arrives in
 * mHttpListener.OnComplete, which sends failures to validateCacheOnError and non-empty bodies to
 * handleLocaleManifest. Every path that reports readiness first auto-selects the locale id when
 * exactly one exists. preSetup must run before mHttpTask.Execute, because it creates the task
 * manager and loads slot 0.
 */
package id.co.raltatec.android.locale;

import android.content.Context;

import id.co.raltatec.android.common.NLog;
import id.co.raltatec.android.common.TError;
import id.co.raltatec.android.locale.model.CountryInfo;
import id.co.raltatec.android.locale.model.LanguageInfo;
import id.co.raltatec.android.locale.net.HttpResponseParser;
import id.co.raltatec.android.locale.net.response.GlobalInitResponse;
import id.co.raltatec.android.net.http.JHttpGetRequest;
import id.co.raltatec.android.net.http.JHttpResponse;
import id.co.raltatec.android.net.http.JHttpTaskManager;
import id.co.raltatec.android.net.http.MHttpTaskManagerListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProcessLocale {

    private static final String KTag = "ProcessLocale";

    /**
     * Timeouts in milliseconds (5 s connect, 10 s read), passed to every Execute call on slot 0.
     */
    private static final int KConnectTimeout = 5 * 1000;
    private static final int KReadTimeout = 10 * 1000;

    /**
     * Created by preSetup with a single slot and reused by later requests.
     */
    private JHttpTaskManager mHttpTask;
    private LocaleRxObserver mObserver;
    private final String mApiUrl;
    private Context mContext;

    private HashMap<String, String> mHeaders;

    /**
     * The manifest last parsed from the network or loaded from storage; getLocaleIdList reads it,
     * so every path assigns it before counting ids.
     */
    private GlobalInitResponse mGlobalInitResponse;
    private String mContent;

    /**
     * Turns each failed response into a TError and falls back to the stored manifest; only a
     * non-empty body is parsed.
     */
    private final MHttpTaskManagerListener mHttpListener = new MHttpTaskManagerListener() {
        @Override
        public void OnComplete(JHttpTaskManager aTaskMgr, int aIndex, JHttpResponse aResponse) {
            NLog.d(KTag, "OnComplete is called");
            // A missing response is treated like a missing resource, KErrNotFound.
            if (null == aResponse) {
                NLog.d(KTag, "aResponse is null");
                validateCacheOnError(TError.KErrNotFound);
                return;
            }

            // Negative codes are errors from the HTTP layer, not HTTP statuses: only
            // KErrServerTerminated's number is passed on as itself, and any other negative value
            // becomes KErrHostUnreach.
            if (aResponse.StatusCode() < 0) {
                NLog.d(KTag, "OnComplete - aResponse.StatusCode is less than 0");
                if (aResponse.StatusCode() == TError.KErrServerTerminated.Number()) {
                    NLog.d(KTag, "OnComplete - aResponse.StatusCode is -15");
                    validateCacheOnError(TError.KErrServerTerminated);
                } else {
                    validateCacheOnError(TError.KErrHostUnreach);
                }

            } else {
                byte[] contentByte = aResponse.Content();
                // A null body means KErrCorrupt and an empty body means KErrNotFound; otherwise
                // the bytes are decoded with the platform default charset.
                if (null == contentByte) {
                    NLog.d(KTag, "OnComplete - contentByte is null");
                    validateCacheOnError(TError.KErrCorrupt);
                } else {
                    NLog.d(KTag, "Task category returned");
                    NLog.d(KTag, "Status code: " + aResponse.StatusCode());
                    NLog.d(KTag, "Response Length: " + aResponse.Content().length);
                    NLog.d(KTag, "Response: " + new String(aResponse.Content()));
                    if (contentByte.length == 0) {
                        NLog.d(KTag, "OnComplete - contentByte length is 0");
                        validateCacheOnError(TError.KErrNotFound);
                    } else {

                        /** Handle data **/
                        String content = new String(contentByte);
                        NLog.d(KTag, "metadata response : " + content);

                        // -- Let's parse the response into local storage
                        handleLocaleManifest(content);
                    }
                }
            }

        }

        // Progress and cancellation are ignored, so a cancelled request sends the observer no
        // callback from this listener.
        @Override
        public void OnProgress(JHttpTaskManager aTaskMgr, int aIndex, double aPercentage) {
            // do nothing
        }

        @Override
        public void OnCancelled(JHttpTaskManager aTaskMgr, int aIndex) {
            // do nothing
        }

    };

    /**
     * Only stores its arguments; nothing is requested until requestManifest. aHeaders may be null,
     * and then no extra headers are sent.
     */
    public ProcessLocale(String aUrl, LocaleRxObserver aObserver, HashMap<String, String> aHeaders, Context aContext) {
        mApiUrl = aUrl;
        mObserver = aObserver;
        mHeaders = aHeaders;
        mContext = aContext;
    }

    /**
     * Sizes the buffer from available() and fills it with one read call, then decodes it with the
     * platform default charset; returns null when the asset cannot be opened or read.
     */
    public static String readTextFileFromAssets(Context aContext, String aFileName) {
        String ret = null;

        try {

            InputStream is = aContext.getAssets().open(aFileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            ret = new String(buffer);

        } catch (IOException e) {
            ret = null;
        }

        return ret;
    }

    /**
     * Fallback for any failure: with no usable stored manifest the observer gets aDefaultError,
     * otherwise it gets onManifestReady with the stored locale count, for example count 1 after
     * that id is auto-selected.
     */
    private void validateCacheOnError(TError aDefaultError) {
        mGlobalInitResponse = LocaleManifestManager.loadAndParseLocaleManifestJson(mContext);
        if (mGlobalInitResponse == null) {
            mObserver.onManifestError(this, aDefaultError);
        } else {
            List<String> localeIdList = getLocaleIdList();
            int count = localeIdList.size();
            if (count == 1) {
                NLog.d(KTag, "auto-selecting: "+localeIdList.get(0));
                LocaleIdManager.selectLocaleId(mContext, localeIdList.get(0));
            }
            mObserver.onManifestReady(this, count);
        }
    }

    /**
     * The task manager is created once, but a new GET request is built on every call and put into
     * slot 0, replacing the previous one; mHeaders are copied into it each time.
     */
    private void preSetup() {
        NLog.d(KTag, "preSetup - entry");
        // -- Setup : Run only once!
        if (mHttpTask==null) {
            NLog.d(KTag, "preSetup - mHttpTask is Null, let's assign!");
            mHttpTask = new JHttpTaskManager(1, mHttpListener);
        }

        NLog.d(KTag, "Setting Locale Manifest from URL: "+mApiUrl);
        final JHttpGetRequest locManifest = new JHttpGetRequest(mApiUrl);

        if (mHeaders != null) {
            NLog.d(KTag, "Headers -> "+mHeaders.toString());
            locManifest.AdditionalHeaders().putAll(mHeaders);
        }

        NLog.d(KTag, "Setting locManifest Package to Execute");
        mHttpTask.SetPckg(0, locManifest);
        NLog.d(KTag, "preSetup - exit");
    }

    /**
     * Same as requestManifest(false): the download depends only on the age of the last download.
     */
    public void requestManifest() {
        requestManifest(false);
    }

    /**
     * forceReq skips the age check, but needToDownloadLocale is still evaluated first. On the
     * download path the result arrives later through mHttpListener; on the stored path
     * onManifestReady is called before this method returns.
     */
    public void requestManifest(boolean forceReq) {
        NLog.d(KTag, "requestManifest - entry");
        if (needToDownloadLocale() || forceReq) {
            NLog.d(KTag, "requestManifest - initiating pre-setup");
            preSetup();

            NLog.d(KTag, "requestManifest - executing mHttpTask");
            mHttpTask.Execute(0, true, KConnectTimeout, KReadTimeout);
        } else {
            // A recent download time with an unreadable stored manifest still leads to a download.
            mGlobalInitResponse = LocaleManifestManager.loadAndParseLocaleManifestJson(mContext);
            if (mGlobalInitResponse == null) {
                NLog.d(KTag, "requestManifest - initiating pre-setup");
                preSetup();

                NLog.d(KTag, "requestManifest - executing mHttpTask");
                mHttpTask.Execute(0, true, KConnectTimeout, KReadTimeout);
            } else {
                NLog.d(KTag, "requestManifest - sending cache content to caller.");
                List<String> localeIdList = getLocaleIdList();
                int count = localeIdList.size();
                if (count == 1) {
                    NLog.d(KTag, "auto-selecting: "+localeIdList.get(0));
                    LocaleIdManager.selectLocaleId(mContext, localeIdList.get(0));
                }
                mObserver.onManifestReady(this, count);
            }
        }
        NLog.d(KTag, "requestManifest - exit");
    }

    /**
     * A null parse gives KErrCorrupt and a non-KErrNone error field gives KErrGeneral, both
     * falling back to the stored copy; only a successful parse replaces the stored manifest with
     * aContent.
     */
    private void handleLocaleManifest(String aContent) {
        mGlobalInitResponse = HttpResponseParser.toInitV3Response(aContent);
        if (mGlobalInitResponse == null) {
            NLog.d(KTag, "handleLocaleManifest - parsing failed. Reading from cache.");
            validateCacheOnError(TError.KErrCorrupt);
            return;
        } else if (mGlobalInitResponse.getError() != TError.KErrNone.Number()){
            NLog.d(KTag, "handleLocaleManifest - error is: "+mGlobalInitResponse.getError()+". Reading from cache.");
            validateCacheOnError(TError.KErrGeneral);
            return;
        } else {
            for (CountryInfo ci : mGlobalInitResponse.getCountries()) {
                NLog.d(KTag, "name: "+ci.getName());
                NLog.d(KTag, "localized_name: "+ci.getLocalizedName());
                NLog.d(KTag, "code: "+ci.getCode());
                NLog.d(KTag, "timezone: "+ci.getTimezone());
                NLog.d(KTag, "countries: ");
                for (LanguageInfo li : ci.getLanguages()) {
                    NLog.d(KTag, "\tname: "+li.getName());
                    NLog.d(KTag, "\tlocalized_name: "+li.getLocalizedName());
                    NLog.d(KTag, "\tcode: "+li.getCode());
                    NLog.d(KTag, "\tlocale_id: "+li.getLocaleId());
                    NLog.d(KTag, "\tapi: ");
                    NLog.d(KTag, "\t\turl: "+li.getApi().generateUrl());
                }
            }
            // The save status is only logged; onManifestReady is sent even if saving fails, and
            // the parsed data stays in mGlobalInitResponse.
            TError e = LocaleManifestManager.saveLocaleManifestJson(mContext, aContent);
            NLog.d(KTag, "saving to local storage status: "+e.Number());
            List<String> localeIdList = getLocaleIdList();
            int count = localeIdList.size();
            if (count == 1) {
                NLog.d(KTag, "auto-selecting: "+localeIdList.get(0));
                LocaleIdManager.selectLocaleId(mContext, localeIdList.get(0));
            }
            mObserver.onManifestReady(this, count);
        }
    }

    /**
     * -1 means no download was recorded. Otherwise elapsed time is compared in days: 36 hours
     * gives 1.5, so true, while exactly 24 hours gives 1.0, so false. A clock set back makes the
     * distance negative, so false.
     */
    private boolean needToDownloadLocale() {
        long lastDl = LocaleManifestManager.loadLastLocaleManifestDownload(mContext);
        boolean result;
        if (lastDl == -1) {
            result = true;
            NLog.d(KTag, "needToDownloadLocale = "+result);
        } else {
            long distance = System.currentTimeMillis() - lastDl;
            // -- is distance > 24 hours?
            result = (distance / (24.0*60*60*1000) > 1.0);
            NLog.d(KTag, "needToDownloadLocale = "+result);
        }
        return result;
    }

    private int countLocale() {
        int count = 0;
        if (mGlobalInitResponse != null) {
            CountryInfo[] countries = mGlobalInitResponse.getCountries();
            if (countries == null) {
                return count;
            }
            for (CountryInfo ci : countries) {
                LanguageInfo[] langs = ci.getLanguages();
                if (langs != null) {
                    for (LanguageInfo li : langs) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Flattens locale ids in country order, then language order, keeping duplicates; null country
     * or language arrays are skipped, and the list is empty when no manifest is held.
     */
    private List<String> getLocaleIdList() {
        List<String> localeIdList = new ArrayList<String>();
        if (mGlobalInitResponse != null) {
            CountryInfo[] countries = mGlobalInitResponse.getCountries();
            if (countries == null) {
                return localeIdList;
            }
            for (CountryInfo ci : countries) {
                LanguageInfo[] langs = ci.getLanguages();
                if (langs != null) {
                    for (LanguageInfo li : langs) {
                        localeIdList.add(li.getLocaleId());
                    }
                }
            }
        }
        return localeIdList;
    }
}
