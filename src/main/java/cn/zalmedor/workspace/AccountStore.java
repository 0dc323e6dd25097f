package cn.zalmedor.workspace;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AccountStore {
    public final Context context;
    public final SharedPreferences prefs;

    // Pre-decrypts the strings used by this class into the cache.
    static {
        ProtectedStrings.decrypt("");
        ProtectedStrings.decrypt("");
        ProtectedStrings.decrypt("");
        ProtectedStrings.decrypt("");
        ProtectedStrings.decrypt("");
        ProtectedStrings.decrypt("");
    }


    public AccountStore(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(ProtectedStrings.decrypt(""), Context.MODE_PRIVATE);
    }


    public final Account findById(String accountId) {
        if (accountId == null) {
            return null;
        }
        Account[] cachedAccounts = loadAccounts();
        for (int i = 0; i < 6; i++) {
            Account account = cachedAccounts[i];
            if (account != null && accountId.equals(account.id)) {
                return account;
            }
        }
        return null;
    }


    public static String slotKey(int slot) {
        return ProtectedStrings.decrypt("")
                + slot
                + ProtectedStrings.decrypt("");
    }


    public static boolean isProcessRunning(Context context, int slot) {
        Context appContext = context.getApplicationContext();
        SharedPreferences prefs = appContext
                .getSharedPreferences(ProtectedStrings.decrypt(""), Context.MODE_PRIVATE);
        if (!prefs.getBoolean(slotKey(slot), false)) {
            return false;
        }
        String processName = context.getPackageName() + "" + (slot + 1);
        ActivityManager activityManager = (ActivityManager) appContext
                .getSystemService(ProtectedStrings.decrypt(""));
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (processName.equals(process.processName)) {
                return true;
            }
        }
        appContext.getSharedPreferences(ProtectedStrings.decrypt(""), Context.MODE_PRIVATE)
                .edit()
                .putBoolean(slotKey(slot), false)
                .apply();
        return false;
    }


    public final synchronized Account[] loadAccounts() {
        Account[] accounts = new Account[6];
        String value = prefs.getString(ProtectedStrings.decrypt(""), "");
        try {
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                Account account = Account.fromJson(item);
                if (account.slot < 0 || account.slot >= 6) {
                    continue;
                }
                boolean configured = account.id != null
                        && !account.id.isEmpty()
                        && (account.isCdk()
                        || WebInjector.tryNormalizeUrl(account.url) != null);
                if (!configured) {
                    continue;
                }
                accounts[account.slot] = account;
            }
        } catch (Exception e) {
            /* ignore */
        }
        return accounts;
    }

    public final synchronized void saveAccount(Account account) {
        if (account == null
                || account.slot < 0
                || account.slot >= 6) {
            return;
        }
        Account[] accounts = loadAccounts();
        accounts[account.slot] = account;
        saveAllAccounts(accounts);
    }


    public final synchronized void saveAllAccounts(Account[] accounts) {
        JSONArray array = new JSONArray();
        for (Account account : accounts) {
            if (account != null) {
                try {
                    array.put(account.toJson());
                } catch (Exception e) {
                    /* ignore */
                }
            }
        }
        prefs.edit()
                .putString(ProtectedStrings.decrypt(""), array.toString())
                .apply();
    }
}
