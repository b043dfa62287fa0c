/*
 * Stores scores in an SQLite table keyed by each score's local id. The score's JSON is encrypted
 * as text, while mode and last-update time are kept as plain columns. Every public method is
 * synchronized, opens the writable database and closes both the database and the helper before
 * returning, so the database field is only valid during a call. Loaded scores get their local id
 * from the row and the user given at construction.
 */
package com.scoreloop.client.android.core.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.User;
import com.scoreloop.client.android.core.util.CryptoUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalScoreStore {

    private static class ScoresDatabaseHelper extends SQLiteOpenHelper {

        ScoresDatabaseHelper(Context context) {
            super(context, "scores.db", null, 1);
        }

        public void dropScoresTable(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS scores;");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE scores (id TEXT NOT NULL PRIMARY KEY, "
                    + "mode TEXT, score TEXT NOT NULL, last_update INTEGER);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            dropScoresTable(db);
            onCreate(db);
        }
    }

    private final ScoresDatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private final CryptoUtil cryptoUtil;
    /**
     * Assigned to every score that getScores returns.
     */
    private User user;

    public LocalScoreStore(Context context, String contextPackage, String contextClass, User user) {
        dbHelper = new ScoresDatabaseHelper(context);
        cryptoUtil = new CryptoUtil(contextPackage, contextClass);
        this.user = user;
    }

    /**
     * Requires a prior openDatabase in the same call, since it dereferences the database field.
     */
    private void closeDatabase() {
        database.close();
        dbHelper.close();
    }

    private void openDatabase() {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * last_update is set to the current time on every save and update, not taken from the score.
     */
    private ContentValues toContentValues(Score score) {
        ContentValues values = new ContentValues();
        values.put("id", score.getLocalId());
        values.put("mode", score.getMode());

        try {
            String encrypted = cryptoUtil.encryptToString(score.toJson().toString());
            values.put("score", encrypted);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }

        long now = System.currentTimeMillis();
        values.put("last_update", now);

        return values;
    }

    /**
     * A null mode returns every row; otherwise mode is compared as text, e.g. mode 2 queries for
     * "2". Any failure, including decryption or JSON errors, is rethrown as RuntimeException and
     * no partial list is returned.
     */
    public synchronized List<Score> getScores(Integer mode) {
        List<Score> result = new ArrayList<Score>();
        Cursor cursor = null;

        try {
            openDatabase();
            if (mode != null) {
                cursor = database.query("scores", null, "mode = ?",
                        new String[] { mode + "" }, null, null, null);
            } else {
                cursor = database.query("scores", null, null, null, null, null, null);
            }
            if (cursor != null) {
                int idIndex = cursor.getColumnIndex("id");
                int scoreIndex = cursor.getColumnIndex("score");
                // The cursor starts before the first row, so moveToNext visits every row and
                // returns false on an empty result.
                while (cursor.moveToNext()) {
                    String encryptedScore = cursor.getString(scoreIndex);
                    Score score = new Score(new JSONObject(cryptoUtil.decryptString(encryptedScore)));
                    // The id column overrides any local id carried in the decrypted JSON.
                    score.setLocalId(cursor.getString(idIndex));
                    score.setUser(user);
                    result.add(score);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return result;
    }

    public synchronized void saveScore(Score score) {
        ContentValues values = toContentValues(score);
        openDatabase();
        // replace inserts a new row or overwrites the existing row with the same id.
        database.replace("scores", null, values);
        closeDatabase();
    }

    public synchronized void updateScore(Score score) {
        ContentValues values = toContentValues(score);
        openDatabase();
        // Changes only an existing row with the same id; with no such row nothing is stored. A
        // null local id becomes the string "null" here.
        database.update("scores", values, "id = ?", new String[] { score.getLocalId() + "" });
        closeDatabase();
    }

}
