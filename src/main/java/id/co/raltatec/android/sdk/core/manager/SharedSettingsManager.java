/*
 * Keeps a list of SAccount entries as a Gson JSON array in one file under external storage, and
 * that file is the only state instances share. Saves and removals both read the whole list with
 * guests included, change it in memory and rewrite the whole file, so entries the caller didn't
 * touch are kept. Reads and writes each check their own storage permission. A missing permission,
 * a missing file or a parse failure gives an empty list, or the entries added before the failure,
 * rather than an exception.
 */
package id.co.raltatec.android.sdk.core.manager;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import id.co.raltatec.android.common.NLog;
import id.co.raltatec.android.sdk.common.SdkUtils;
import id.co.raltatec.android.sdk.core.model.SAccount;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that the platform's games share on this device, in one file on external storage.
 * Nothing is read without READ_EXTERNAL_STORAGE, nothing written without WRITE_EXTERNAL_STORAGE.
 */
public class SharedSettingsManager {

    private static final String KTag = "SharedSettingsManager";

    private final Context mContext;
    /**
     * Every instance points at the same file, so two managers built by separate getInstance calls
     * still see each other's writes.
     */
    private final File mFile = new File(Environment.getExternalStorageDirectory(), "raltatec/accounts.json");

    private SharedSettingsManager(Context aContext) {
        mContext = aContext;
    }

    public static SharedSettingsManager getInstance(Context aContext) {
        return new SharedSettingsManager(aContext);
    }

    /** The stored accounts, most recent first; guests only when aIncludePlayNow. */
    public List<SAccount> loadSharedAccount(boolean aIncludePlayNow) {
        List<SAccount> accounts = new ArrayList<SAccount>();
        // Without read permission the caller gets an empty list, not an error.
        if (!SdkUtils.isPermissionGranted(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) || !mFile.exists()) {
            return accounts;
        }
        try (Reader in = new FileReader(mFile)) {
            // Gson returns null for an empty file; the loop then throws NullPointerException,
            // which the RuntimeException branch catches, giving an empty list.
            List<SAccount> stored = new Gson().fromJson(in, new TypeToken<List<SAccount>>() { }.getType());
            for (SAccount account : stored) {
                // Guest entries are kept only on request; e.g. stored [guest, alice] gives [alice]
                // with false and both entries with true.
                if (aIncludePlayNow || !account.isPlayNowAccount()) {
                    accounts.add(account);
                }
            }
        } catch (IOException | RuntimeException e) {
            // JSON syntax errors arrive as Gson runtime exceptions, so both kinds of failure are
            // only logged.
            NLog.d(KTag, "unreadable accounts file: " + e);
        }
        return accounts;
    }

    /** Stores aAccount first, in place of an older entry of the same user and login source. */
    public void saveSharedAccount(SAccount aAccount) {
        // Loads with guests included so the rewrite keeps them.
        List<SAccount> accounts = loadSharedAccount(true);
        removeFrom(accounts, aAccount);
        // Index 0 makes this the most recent entry, the order that load returns.
        accounts.add(0, aAccount);
        write(accounts);
    }

    public void removeSharedAccount(SAccount aAccount) {
        List<SAccount> accounts = loadSharedAccount(true);
        removeFrom(accounts, aAccount);
        write(accounts);
    }

    private static void removeFrom(List<SAccount> aAccounts, SAccount aAccount) {
        // Walks backwards so removing index i doesn't shift the entries still to be checked; every
        // matching entry goes, not just the first.
        for (int i = aAccounts.size() - 1; i >= 0; i--) {
            SAccount a = aAccounts.get(i);
            if (a.getUsername().equals(aAccount.getUsername()) && a.getLoginSource().equals(aAccount.getLoginSource())) {
                aAccounts.remove(i);
            }
        }
    }

    private void write(List<SAccount> aAccounts) {
        if (!SdkUtils.isPermissionGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        // Creates the raltatec folder on first save, since FileWriter can't create missing parent
        // folders.
        mFile.getParentFile().mkdirs();
        // FileWriter truncates the file, so the written array replaces the old contents entirely.
        try (Writer out = new FileWriter(mFile)) {
            new Gson().toJson(aAccounts, out);
        } catch (IOException e) {
            NLog.d(KTag, "accounts not saved: " + e);
        }
    }
}
