/*
 * Persists achievements per award in an SQLite database. Each achievement's JSON is encrypted into
 * a blob, while local id, identifier, award id, needs-submit flag and date are kept as plain
 * columns and re-checked against the decrypted JSON on read. A second table holds a single
 * did_query_server flag. When the database is first created, the helper copies the user's
 * achievements and flag from the SharedPreferences-based store, and onOpen then clears that old
 * store. Every public method is synchronized, gets the database from the helper and closes the
 * helper in finally, so no connection is kept between calls.
 */
package com.scoreloop.client.android.core.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.scoreloop.client.android.core.model.Achievement;
import com.scoreloop.client.android.core.model.AchievementsStore;
import com.scoreloop.client.android.core.model.Award;
import com.scoreloop.client.android.core.model.AwardList;
import com.scoreloop.client.android.core.util.CryptoUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DbAchievementsStore implements AchievementsStore {

    private final CryptoUtil cryptoUtil;
    private final AchievementsDatabaseHelper databaseHelper;

    public DbAchievementsStore(Context context, AwardList awardList, String userId) {
        databaseHelper = new AchievementsDatabaseHelper(context, awardList, userId);
        cryptoUtil = new CryptoUtil(context.getPackageName(), "achievements");
    }

    /**
     * Returns null when the decrypted text is not valid JSON, so getAchievements drops that row
     * instead of failing.
     */
    private Achievement achievementFromJson(String data, Award award) {
        Achievement result = null;

        try {
            result = new Achievement(award, new JSONObject(data), this);
        } catch (JSONException ignored) {
            // take this achievement as corrupt
        }

        return result;
    }

    /**
     * Only a stored 1 counts as true; 0 or any other integer is false.
     */
    private Boolean intToBoolean(int i) {
        return i == 1;
    }

    /**
     * Update-then-insert on the single did_query_server row: the first write updates zero rows and
     * inserts it, later writes update it. The value is stored as the text "true" or "false".
     */
    private void setDidQueryServer(SQLiteDatabase database, boolean didQueryServer) {
        ContentValues values = new ContentValues();
        values.put("key", "did_query_server");
        values.put("value", Boolean.valueOf(didQueryServer).toString());

        int result = database.update("achievements_config", values, "key = 'did_query_server'", null);
        if (result == 0) {
            long id = database.insert("achievements_config", null, values);
            if (id == -1) {
                throw new IllegalStateException("can't insert new row");
            }
        }
    }

    private void insertAchievement(Achievement achievement, SQLiteDatabase database) {
        long result = database.insert("achievements", null, toContentValues(achievement));
        if (result == -1) {
            throw new IllegalStateException("can't insert achievement");
        }
    }

    /**
     * A row is accepted only when identifier, local id, award id and needs-submit in the plain
     * columns equal the decrypted achievement's values and the two dates are within a day of each
     * other.
     */
    private boolean cursorMatches(Achievement achievement, Cursor cursor) {
        // match identifiers, allowing nulls on either side
        boolean matchesIdentifier = equalsNullSafe(achievement.getIdentifier(),
                cursor.getString(cursor.getColumnIndex("achievement_id")));

        boolean matchesLocalId = equalsNullSafe(achievement.getLocalId(),
                cursor.getString(cursor.getColumnIndex("local_id")));

        // match the award's id
        boolean matchesAwardId = equalsNullSafe(achievement.getAward().getIdentifier(),
                cursor.getString(cursor.getColumnIndex("award_id")));

        // match the achievement's "needs submit" field
        boolean matchesNeedsSubmit = equalsNullSafe(achievement.needsSubmit(),
                intToBoolean(cursor.getInt(cursor.getColumnIndex("needs_submit"))));

        // match the achievement's date, being careful about null dates
        int dateIndex = cursor.getColumnIndex("date");
        // A SQL NULL date is read as null rather than as the 0 that getLong would return.
        Date date = cursor.isNull(dateIndex) ? null : new Date(cursor.getLong(dateIndex));
        // Dates are compared with a one-day tolerance rather than exactly.
        boolean matchesDate = isLessThanADayApart(achievement.getDate(), date);

        return matchesIdentifier && matchesLocalId && matchesAwardId && matchesNeedsSubmit
                && matchesDate;
    }

    private <T> boolean equalsNullSafe(T a, T b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * True when the two times are less than 24 h apart. For example,
     * 23:00 and 10:00 the next day (11 h apart) match. Two null dates also match.
     */
    private boolean isLessThanADayApart(Date a, Date b) {
        if (a == null) {
            return b == null;
        } else if (b == null) {
            return false;
        } else {
            // The limit is 86,400,000 ms, which fits in an int; times 86,399,999 ms apart match,
            // and 86,400,000 ms apart do not.
            return Math.abs(a.getTime() - b.getTime()) < 1000 * 60 * 60 * 24;
        }
    }

    /**
     * The plain columns are stored unencrypted so they can be queried and cross-checked; only the
     * data blob holds the encrypted JSON from toJson(true).
     */
    private ContentValues toContentValues(Achievement achievement) {
        ContentValues values = new ContentValues();
        values.put("achievement_id", achievement.getIdentifier());
        values.put("local_id", achievement.getLocalId());
        values.put("award_id", achievement.getAward().getIdentifier());
        values.put("needs_submit", achievement.needsSubmit());
        values.put("date", getDateValue(achievement));

        String data = serializeData(achievement);
        values.put("data", cryptoUtil.encryptToBytes(data));
        return values;
    }

    /**
     * A null date is stored as SQL NULL, which cursorMatches reads back as null.
     */
    private Long getDateValue(Achievement achievement) {
        return achievement.getDate() != null ? achievement.getDate().getTime() : null;
    }

    private String serializeData(Achievement achievement) {
        try {
            return achievement.toJson(true).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns only the award's rows that decrypt, parse and pass cursorMatches; other rows are
     * skipped silently, and the list is empty when nothing qualifies.
     */
    @Override
    public synchronized List<Achievement> getAchievements(Award award) {
        List<Achievement> achievements = new ArrayList<Achievement>();
        Cursor cursor = null;

        try {
            SQLiteDatabase database = databaseHelper.getReadableDatabase();
            cursor = database.query("achievements", null, "award_id = ?",
                    new String[] { award.getIdentifier() }, null, null, null);

            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                byte[] dataBytes = cursor.getBlob(cursor.getColumnIndex("data"));
                String data = cryptoUtil.decryptBytes(dataBytes);

                Achievement achievement = achievementFromJson(data, award);
                if (achievement != null && cursorMatches(achievement, cursor)) {
                    achievements.add(achievement);
                }

                cursor.moveToNext();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            databaseHelper.close();
        }

        return achievements;
    }

    /**
     * Upsert keyed on local_id: the update runs first and an insert follows only when no row
     * matched. Any failure is rethrown as IllegalStateException.
     */
    @Override
    public synchronized void saveAchievement(Achievement achievement) {
        try {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            int result = database.update("achievements", toContentValues(achievement),
                    "local_id = ?", new String[] { achievement.getLocalId() });
            if (result == 0) {
                insertAchievement(achievement, database);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            databaseHelper.close();
        }
    }

    /**
     * Returns false when the row is missing, when its value is not "true" (ignoring case), or when
     * any exception occurs.
     */
    @Override
    public synchronized boolean didQueryServer() {
        boolean result = false;

        Cursor cursor = null;
        try {
            SQLiteDatabase database = databaseHelper.getReadableDatabase();

            cursor = database.query("achievements_config", new String[] { "value" },
                    "key = 'did_query_server'", null, null, null, null);

            if (cursor.moveToFirst()) {
                String value = cursor.getString(0);
                result = Boolean.valueOf(value);
            }
        } catch (Exception ex) {
            result = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            databaseHelper.close();
        }

        return result;
    }

    @Override
    public synchronized void markServerQueried() {
        try {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            setDidQueryServer(database, true);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            databaseHelper.close();
        }
    }

    /**
     * Database version 1; a version change runs onUpgrade.
     */
    private class AchievementsDatabaseHelper extends SQLiteOpenHelper {

        private final Context context;
        private final AwardList awardList;
        /**
         * Set only by insertAchievements during onCreate; while it is non-null, onOpen clears the
         * old store.
         */
        private SharedPreferencesAchievementsStore achievementsCache;
        private final String userId;

        private AchievementsDatabaseHelper(Context context, AwardList awardList, String userId) {
            super(context, "achievements.db", null, 1);
            this.context = context;
            this.awardList = awardList;
            this.userId = userId;
        }

        /**
         * One-time migration from the SharedPreferences store. Two achievements with the same
         * local_id would violate the primary key, make insert return -1 and throw, which aborts
         * creation.
         */
        private void insertAchievements(SQLiteDatabase database) {
            achievementsCache = new SharedPreferencesAchievementsStore(context, userId);
            for (Award award : awardList.getAwards()) {
                List<Achievement> achievements = achievementsCache.getAchievements(award);
                for (Achievement achievement : achievements) {
                    insertAchievement(achievement, database);
                }
            }

            setDidQueryServer(database, achievementsCache.didQueryServer());
        }

        private void createTables(SQLiteDatabase db) {
            // local_id is the primary key, which saveAchievement relies on to update rather than
            // duplicate.
            db.execSQL("CREATE TABLE achievements (local_id TEXT PRIMARY KEY,"
                    + "achievement_id TEXT," + "award_id TEXT NOT NULL," + "date INTEGER,"
                    + "needs_submit INTEGER NOT NULL," + "data BLOB NOT NULL);");
            db.execSQL("CREATE TABLE achievements_config (key STRING PRIMARY KEY,"
                    + "value TEXT NOT NULL);");
        }

        private void dropTables(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS achievements;");
            db.execSQL("DROP TABLE IF EXISTS achievements_config;");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
            insertAchievements(db);
        }

        /**
         * SQLiteOpenHelper calls onOpen after onCreate returns, so the old store is cleared only
         * after a completed migration; failures while clearing are ignored.
         */
        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            if (achievementsCache != null) {
                try {
                    achievementsCache.clearAll();
                } catch (Exception ex) {
                    // ignore
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            dropTables(db);
            createTables(db);
        }
    }
}
