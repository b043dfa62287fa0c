/*
 * Stores achievements for each award in Android SharedPreferences, passing each achievement's JSON
 * through a CryptoUtil built from the store id before writing it. Each store id uses two
 * preference files: one named by STORE_PREFIX plus the id holds only the server-queried flag, and
 * one with the "_data" affix holds the achievements. Each key is the award identifier, an
 * underscore, then the achievement's server or local id. getAchievements finds entries by key
 * prefix, saveAchievement writes or moves one entry, and clearAll wipes both files.
 */
package com.scoreloop.client.android.core.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.scoreloop.client.android.core.model.Achievement;
import com.scoreloop.client.android.core.model.AchievementsStore;
import com.scoreloop.client.android.core.model.Award;
import com.scoreloop.client.android.core.util.CryptoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class SharedPreferencesAchievementsStore implements AchievementsStore {
    private static final String KEY_DID_QUERY_SERVER = "did_query_server";
    private static final String STORE_PREFIX = "com.scoreloop.achievements.store_";
    private static final String STORE_PREFS_DATA_AFFIX = "_data";
    private static final String TOKEN = "_";
    private final CryptoUtil crypto;
    private final Context context;
    private final String storeId;

    SharedPreferencesAchievementsStore(Context context, String storeId) {
        this.context = context;
        this.storeId = storeId;
        // The cipher helper takes both the store id and the prefix, so each store id gets its own
        // instance.
        this.crypto = new CryptoUtil(storeId, STORE_PREFIX);
    }

    /**
     * Returns null for malformed JSON instead of throwing, and getAchievements adds that null to
     * its result list as it is.
     */
    private Achievement parseAchievement(String string, Award award) {
        try {
            return new Achievement(award, new JSONObject(string), this);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * For award "a1" this gives "a1_", the prefix that getAchievements matches keys against.
     */
    private String keyPrefix(String awardId) {
        return awardId + TOKEN;
    }

    /**
     * For scope "a1" and key "42" this gives "a1_42".
     */
    private String buildKey(String scope, String key) {
        return keyPrefix(scope) + key;
    }

    /**
     * A serialization failure becomes an unchecked exception, so saveAchievement stops before it
     * creates any key.
     */
    private String serializeAchievement(Achievement achievement) {
        try {
            return achievement.toJson(true).toString();
        } catch (JSONException e) {
            throw new IllegalStateException();
        }
    }

    /**
     * For store id "s" this gives "com.scoreloop.achievements.store_s_data".
     */
    private String dataPrefsName() {
        return storePrefsName() + STORE_PREFS_DATA_AFFIX;
    }

    private String getStoreId() {
        return this.storeId;
    }

    private String storePrefsName() {
        return STORE_PREFIX + getStoreId();
    }

    @Override
    public List<Achievement> getAchievements(Award award) {
        String awardId = award.getIdentifier();
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sp = this.context.getSharedPreferences(dataPrefsName(), 0);
        List<Achievement> achievements = new ArrayList<>();
        Set<String> validKeys = sp.getAll().keySet();
        for (String key : validKeys) {
            if (key.startsWith(keyPrefix(awardId))) {
                // Values under prefixed keys are decrypted before parsing, unlike the legacy
                // fallback entry below.
                achievements.add(parseAchievement(this.crypto.decryptString(sp.getString(key, null)), award));
            }
        }
        // Fall back to an unencrypted entry stored directly under the award identifier
        if (achievements.size() == 0 && validKeys.contains(awardId)) {
            achievements.add(parseAchievement(sp.getString(awardId, null), award));
        }
        return achievements;
    }

    @Override
    public void saveAchievement(Achievement achievement) {
        SharedPreferences.Editor editor = this.context.getSharedPreferences(dataPrefsName(), 0).edit();
        // The value is encoded before any key is chosen, so a serialization failure leaves the
        // preferences unchanged.
        String encoded = this.crypto.encryptToString(serializeAchievement(achievement));
        String awardId = achievement.getAward().getIdentifier();
        // Once the identifier is known, the entry stored under the local identifier is replaced
        if (!(achievement.getLocalId() == null || achievement.getIdentifier() == null)) {
            // Without this removal the same achievement would sit under both its local and its
            // server key, and getAchievements would return it twice.
            editor.remove(buildKey(awardId, achievement.getLocalId()));
        }
        // The server identifier takes priority. The local id is used only until the server has
        // assigned one.
        editor.putString(buildKey(awardId, achievement.getIdentifier() != null ? achievement.getIdentifier() : achievement.getLocalId()), encoded);
        // commit writes synchronously, so the data is on disk when this method returns.
        editor.commit();
    }

    @Override
    public boolean didQueryServer() {
        // Stays false until markServerQueried has run for this store id.
        return this.context.getSharedPreferences(storePrefsName(), 0).getBoolean(KEY_DID_QUERY_SERVER, false);
    }

    @Override
    public void markServerQueried() {
        // The flag lives in the non-data file, so it is kept apart from the achievement keys.
        SharedPreferences.Editor editor = this.context.getSharedPreferences(storePrefsName(), 0).edit();
        editor.putBoolean(KEY_DID_QUERY_SERVER, true);
        editor.commit();
    }

    /**
     * Clears both files, so afterwards didQueryServer returns false and getAchievements returns an
     * empty list.
     */
    void clearAll() {
        for (String prefsName : new String[]{storePrefsName(), dataPrefsName()}) {
            SharedPreferences.Editor editor = this.context.getSharedPreferences(prefsName, 0).edit();
            editor.clear();
            editor.commit();
        }
    }
}
