/*
 * Stores forecast data in four SQLite tables behind one shared helper obtained from getInstance.
 * storeForecast replaces a whole ForecastData at once. Each reader filters rows against the
 * current clock in Unix seconds and maps columns 1 and 2 into KpReading or ProbabilityReading
 * objects. When no row qualifies, the single-value readers return default objects holding -1, and
 * needsRefresh uses that value plus an empty probability list to signal that new data is needed.
 */
package eu.pelviza.aurora.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Manages db access.
 */
public class AuroraRepository extends SQLiteOpenHelper {

    private static final String TAG = AuroraRepository.class.getSimpleName();
    private static final String DATABASE_NAME = "aurora_db";
    /**
     * Raising this value makes the helper call onUpgrade on existing installs, which discards
     * every stored reading.
     */
    private static final int SCHEMA_VERSION = 4;
    private static AuroraRepository instance;

    private AuroraRepository(Context context) {
        super(context, DATABASE_NAME, null, SCHEMA_VERSION);
    }

    /**
     * Synchronized so concurrent first calls create only one instance; once it exists, the context
     * passed on later calls is ignored.
     */
    public static synchronized AuroraRepository getInstance(Context context) {
        if (instance == null)
            instance = new AuroraRepository(context);
        return instance;
    }

    public final List<KpReading> getKpHourList() {
        List<KpReading> kpList = new ArrayList<>();
        // only readings from the last 15 min onwards
        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        // Keeps rows from the last 900 seconds and later, oldest first; with now at 10000 the
        // cutoff is 9100, so a row at 9099 is dropped.
        String cleanupQuery = "SELECT  * FROM kp_hour WHERE (time>="
                + (currentTimeSeconds - 15 * 60) + ") ORDER BY time ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(cleanupQuery, null);

        if (cursor.moveToFirst()) {
            do {
                // Column 1 is kp and column 2 is time, following the column order in onCreate that
                // SELECT * returns.
                kpList.add(
                        new KpReading(cursor.getDouble(1), cursor.getLong(2))
                );
            } while (cursor.moveToNext());
        }
        cursor.close();

        return kpList;
    }

    public final KpReading getCurrentKpReading() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Picks the newest row no later than now and at most 900 seconds old; with now at 10000
        // only times 9100 to 10000 qualify, and a reading timed in the future is skipped.
        long time = System.currentTimeMillis() / 1000;
        // latest reading not older than 15 min
        String query = "SELECT * FROM kp_hour WHERE (time<=" + time +
                ") AND ((" + time + "-time)<=900)" +
                " ORDER BY time DESC LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);

        // Callers get this default (kp -1, time 0) when no row is recent enough.
        KpReading latestKp = new KpReading();
        if (cursor != null && cursor.moveToFirst()) {
            latestKp = new KpReading(cursor.getDouble(1), cursor.getLong(2));
        }
        cursor.close();

        return latestKp;
    }

    public final List<KpReading> getKpThreeDayList() {
        List<KpReading> kpList = new ArrayList<>();

        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        // The cutoff is 3 * 60 * 60 = 10800 seconds before now, so with now at 20000, rows from
        // 9200 on are returned in ascending time.
        String cleanupQuery = "SELECT  * FROM kp_three_day WHERE (time>="
                + (currentTimeSeconds - 3 * 60 * 60) + ") ORDER BY time ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(cleanupQuery, null);

        if (cursor.moveToFirst()) {
            do {
                kpList.add(
                        new KpReading(cursor.getDouble(1), cursor.getLong(2))
                );
            } while (cursor.moveToNext());
        }
        cursor.close();

        return kpList;
    }

    public final List<KpReading> getKpTwentySevenDayList() {
        List<KpReading> kpList = new ArrayList<>();

        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        // The cutoff is 24 * 60 * 60 = 86400 seconds before now, so only the last day of rows and
        // any later ones are returned.
        String cleanupQuery = "SELECT  * FROM kp_twenty_seven_day WHERE (time>="
                + (currentTimeSeconds - 24 * 60 * 60) + ") ORDER BY time ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(cleanupQuery, null);

        if (cursor.moveToFirst()) {
            do {
                kpList.add(
                        new KpReading(cursor.getDouble(1), cursor.getLong(2))
                );
            } while (cursor.moveToNext());
        }
        cursor.close();

        return kpList;
    }

    public final ProbabilityReading getLatestProbability() {
        SQLiteDatabase db = this.getReadableDatabase();

        // Selects the earliest probability whose valid time is at most 300 seconds past; ascending
        // order makes this the current or next entry rather than the newest one.
        String query = "SELECT * FROM probability WHERE (valid>="
                + (System.currentTimeMillis() / 1000 - 60 * 5)
                + ") ORDER BY valid ASC LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);

        // needsRefresh checks for the probability of -1 in this default, which marks that no valid
        // row exists.
        ProbabilityReading latestProbability = new ProbabilityReading();
        if (cursor != null && cursor.moveToFirst()) {
            latestProbability = new ProbabilityReading(cursor.getInt(1), cursor.getLong(2));
        }
        cursor.close();

        return latestProbability;
    }

    public final List<ProbabilityReading> getProbabilityList() {
        List<ProbabilityReading> probabilityList = new ArrayList<>();

        // Uses the same 300-second filter as getLatestProbability, so both see the same rows
        // unless the clock moves between the calls.
        String query = "SELECT  * FROM probability WHERE (valid>="
                + (System.currentTimeMillis() / 1000 - 60 * 5) + ") ORDER BY valid ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                probabilityList.add(
                        new ProbabilityReading(cursor.getInt(1), cursor.getLong(2))
                );
            } while (cursor.moveToNext());
        }
        cursor.close();

        return probabilityList;
    }

    public final boolean needsRefresh() {
        // Each getter queries the database separately; a refresh is reported when no probability
        // is still valid or the list of valid ones is empty.
        if (getLatestProbability().probability < 0 || getProbabilityList().size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replaces the rows of all four tables with the forecast's readings in one transaction.
     */
    public final void storeForecast(ForecastData data) {
        // The table names and kpLists must stay in the same order, since index i of one pairs with
        // index i of the other.
        String[] kpTables = {"kp_hour", "kp_three_day", "kp_twenty_seven_day"};
        List<List<KpReading>> kpLists = Arrays.asList(data.kpHour, data.kpThreeDay, data.kpTwentySevenDay);
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes and inserts run in one transaction: if any list is null or an insert throws,
        // endTransaction runs without setTransactionSuccessful and the old rows remain.
        db.beginTransaction();
        try {
            for (int i = 0; i < kpTables.length; i++) {
                db.delete(kpTables[i], null, null);
                for (KpReading reading : kpLists.get(i)) {
                    // Values go in as bound arguments; only the table name, taken from the fixed
                    // array, is concatenated.
                    db.execSQL("INSERT INTO " + kpTables[i] + "(kp,time) VALUES (?,?)",
                            new Object[]{reading.kp, reading.time});
                }
            }
            db.delete("probability", null, null);
            for (ProbabilityReading reading : data.probabilities) {
                db.execSQL("INSERT INTO probability(probability,valid) VALUES (?,?)",
                        new Object[]{reading.probability, reading.validTime});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // The readers' cursor indices 1 and 2 rely on this column order of id, kp, time; the
        // probability table likewise puts probability at 1 and valid at 2.
        String CREATE_KP_HOUR_TABLE = "CREATE TABLE kp_hour(id INTEGER PRIMARY KEY,kp REAL,time INTEGER )";
        database.execSQL(CREATE_KP_HOUR_TABLE);

        String CREATE_KP_THREE_DAY_TABLE = "CREATE TABLE kp_three_day(id INTEGER PRIMARY KEY,kp REAL,time INTEGER )";
        database.execSQL(CREATE_KP_THREE_DAY_TABLE);

        String CREATE_KP_TWENTY_SEVEN_DAY_TABLE = "CREATE TABLE kp_twenty_seven_day(id INTEGER PRIMARY KEY,kp REAL,time INTEGER )";
        database.execSQL(CREATE_KP_TWENTY_SEVEN_DAY_TABLE);

        String CREATE_PROBABILITY_TABLE = "CREATE TABLE probability(id INTEGER PRIMARY KEY,probability INTEGER,valid INTEGER )";
        database.execSQL(CREATE_PROBABILITY_TABLE);
    }

    /**
     * Any version change drops all four tables and rebuilds them empty, whatever oldVersion is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS kp_hour");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS probability");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS kp_three_day");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS kp_twenty_seven_day");

        // Recreating the tables leaves them empty, so needsRefresh returns true until
        // storeForecast runs again.
        onCreate(sqLiteDatabase);
    }
}
