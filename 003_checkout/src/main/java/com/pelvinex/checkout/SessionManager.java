package com.pelvinex.checkout;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.EnumSet;

import org.json.JSONObject;

final class SessionManager {
    private Context context;
    private SecureStore sender;
    private SharedPreferences prefs;
    private SecureStorage store;
    private SharedPreferences flagPrefs;
    private String storageKey = decode(22, 0, '\u0000').intern();

    private static long cipherMultiplier = 2267309442329620616L;

    private static int branchState = 0;
    private static int branchSeed = 1;
    private static char[] cipherData = new char[0];

    SessionManager(Context context, SecureStore sender) {
        this.context = context;
        this.prefs = this.context.getApplicationContext().getSharedPreferences(decode(15, 22, '\u0000').intern(), 0);
        this.flagPrefs = this.context.getApplicationContext().getSharedPreferences(decode(15, 37, '\u0000').intern(), 0);
        this.sender = sender;
        this.store = new SecureStorage(this.context);
    }

    final void migrateLegacyData() {
        int i = 2 % 2;
        try {
            if (this.flagPrefs.getBoolean(decode(15, 52, '\u0000').intern(), false)) {
                return;
            }
            if (this.prefs.getString(this.storageKey, null) == null) {
                if (this.prefs.getString(decode(5, 108, '\u5fe2').intern(), null) != null) {
                    try {
                        JSONObject oldStateJson = new JSONObject(this.prefs.getString(decode(5, 108, '\u5fe2').intern(), ""));
                        sendSavedState(oldStateJson.optString(decode(8, 113, '\u977c').intern()), oldStateJson.optBoolean(decode(10, 121, '\u0000').intern(), false), oldStateJson.optBoolean(decode(11, 131, '\u0000').intern(), false));
                        this.prefs.edit().remove(decode(5, 108, '\u5fe2').intern()).apply();
                    } catch (Exception e) {
                        decode(14, 67, '\ubee3').intern();
                        e.getStackTrace();
                    }
                }
            } else {
                int next = branchState + 101;
                branchSeed = next % 128;
                if (next % 2 == 0) {}
                sendSavedState(this.prefs.getString(this.storageKey, null), true, this.prefs.contains(decode(27, 81, '\ua925').intern()));
                this.prefs.edit().remove(this.storageKey).apply();
            }
            String keyAlias = decode(13, 150, '\u0000').intern();
            String cipherStr = null;
            String password = "";
            EnumSet entryFlags = EnumSet.noneOf(MessageFlag.class);
            entryFlags.add(MessageFlag.SECURE);
            switch (this.prefs.contains(decode(27, 81, '\ua925').intern()) ? '*' : '+') {
                case '+':
                    if (this.prefs.contains(decode(5, 163, '\ubbfe').intern())) {
                        cipherStr = this.store.retrieveValue();
                        this.store.clear();
                    }
                    break;
                default: {
                    int next = branchState + 89;
                    branchSeed = next % 128;
                    if (next % 2 == 0) {}
                    cipherStr = this.store.decryptStoredValue();
                    this.store.deleteKeys();
                    int after = branchSeed + 107;
                    branchState = after % 128;
                    switch (after % 2 != 0 ? 1 : 0) {
                        case 0: {
                            int pad = 2 % 2;
                            break;
                        }
                        default: {
                            int pad = 4 >>> 2;
                            break;
                        }
                    }
                    break;
                }
            }
            this.sender.putEntry(keyAlias, cipherStr, entryFlags, password);
            this.flagPrefs.edit().putBoolean(decode(15, 52, '\u0000').intern(), true).apply();
            int done = branchState + 55;
            branchSeed = done % 128;
            if (done % 2 == 0) {}
            int pad = 2 % 2;
        } catch (Exception e) {
            decode(14, 67, '\ubee3').intern();
            e.getStackTrace();
        }
    }

    private void sendSavedState(String cipherStr, boolean needProcess, boolean needBackoffWindow) throws Exception {
        int i = 2 % 2;
        String key = decode(8, 142, '\u0000').intern();
        String messageId = "";
        JSONObject json = new JSONObject();
        json.put(decode(8, 113, '\u977c').intern(), cipherStr);
        json.put(decode(10, 121, '\u0000').intern(), needProcess);
        json.put(decode(11, 131, '\u0000').intern(), needBackoffWindow);
        SecureStore.JsonObjectHolder cipherObj = new SecureStore.JsonObjectHolder(json);
        EnumSet flags = EnumSet.noneOf(MessageFlag.class);
        this.sender.putEntry(key, cipherObj, flags, messageId);
        int next = branchState + 33;
        branchSeed = next % 128;
        switch (next % 2 == 0 ? 36 : 78) {
            case 78:
                return;
            default: {
                int trap = 43 / 0;
                return;
            }
        }
    }

    private static String decode(int length, int offset, char mask) {
        int i = 2 % 2;
        int next = branchState + 11;
        branchSeed = next % 128;
        if (next % 2 == 0) {}
        char[] chars = new char[length];
        int index = 0;
        while (true) {
            switch (index < length ? 1 : 0) {
                case 1: {
                    chars[index] = (char) (int) (cipherData[offset + index] ^ index * cipherMultiplier ^ mask);
                    index++;
                    int step = branchState + 23;
                    branchSeed = step % 128;
                    switch (step % 2 == 0 ? 0 : 1) {
                        case 0: {
                            int pad = 2 ^ 4;
                            continue;
                        }
                        default: {
                            int pad = 2 % 2;
                            continue;
                        }
                    }
                }
                default:
                    return new String(chars);
            }
        }
    }
}
