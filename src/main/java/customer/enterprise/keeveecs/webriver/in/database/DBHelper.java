/*
 * Defines the app's local SQLite schema of four tables (account, trips, subjects and pickup/drop
 * places) and provides one shared helper for opening it. Column-name constants are protected for
 * use by the database code in this package, while table names and a few keys are public.
 * getInstance lazily creates the single helper from the application context. SQLiteOpenHelper
 * calls onCreate on the first open and onUpgrade when DATABASE_VERSION exceeds the stored version,
 * and an upgrade drops and recreates every table, discarding local data.
 */
package customer.enterprise.keeveecs.webriver.in.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * The one shared helper, created only inside the synchronized getInstance.
     */
    private static DBHelper mInstance = null;

    protected static final String KEY_ATTENDANCE = "corporate_user_attendance";
    protected static final String KEY_CORPORATE_DROP_POINT = "corporate_drop_point";
    protected static final String KEY_CORPORATE_DROP_TIME = "corporate_drop_time";
    protected static final String KEY_CORPORATE_INDICATOR = "corporate_indicator";
    protected static final String KEY_CORPORATE_PICKUP_POINT = "corporate_pickup_point";
    protected static final String KEY_CORPORATE_PICKUP_TIME = "corporate_pickup_time";
    protected static final String KEY_DOB = "dob";
    protected static final String KEY_EMAIL_ID = "email_id";
    protected static final String KEY_GENDER = "gender";
    protected static final String KEY_HLOCATION_GR_ID = "hlocation_gr_id";
    protected static final String KEY_HUSER_GR_ID = "huser_gr_id";
    protected static final String KEY_LOGIN_ID = "login_id";
    protected static final String KEY_LOGIN_TYPE = "login_type";
    protected static final String KEY_LOGIN_USER_NAME = "user_name";
    protected static final String KEY_PHONE_NUNMBER = "phone_number";
    protected static final String KEY_PLACE = "place";
    protected static final String KEY_PRODUCT_ID = "product_id";
    protected static final String KEY_ROUTE_DESCRIPTION = "route_description";
    protected static final String KEY_ROUTE_END_DATETIME = "route_end_date_time";
    protected static final String KEY_ROUTE_START_DATETIME = "route_start_date_time";
    protected static final String KEY_SERVICE_TRIP_ID = "service_trip_id";
    /**
     * Same column string as KEY_CREATED_AT; the subject table uses it without the
     * CURRENT_TIMESTAMP default the other tables give it.
     */
    protected static final String KEY_SUBJECT_CREATED_AT = "created_at";
    protected static final String KEY_SUBJECT_DESCRIPTION = "subject_description";
    protected static final String KEY_SUBJECT_ID = "subject_id";
    protected static final String KEY_SUBJECT_MODIFIED_AT = "modified_at";
    protected static final String KEY_TIME = "time";
    protected static final String KEY_TRACK_ID = "track_id";
    protected static final String KEY_TRIP_BASE_NAME = "trip_base_name";
    protected static final String KEY_TRIP_CREATED_BY_ID = "trip_create_by_id";
    protected static final String KEY_VENDOR_ID = "vendor_id";
    public static final String KEY_CREATED_AT = "created_at";
    public static final String KEY_SYNC_DATE_TIME = "sync_date_time";

    public static final String TABLE_ACCOUNT = "account_details";
    public static final String TABLE_TRIP = "trip_table";
    public static final String TABLE_SUBJECT = "subject_table";
    public static final String TABLE_PICKUP_DROP_TRIP = "pickup_drop_trip";

    /**
     * Autoincrement primary key in the account, trip and pickup/drop tables; the subject table has
     * no id column.
     */
    public static final String KEY_ID = "id";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which here wipes
     * all stored rows.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "we_on_my_way.db";


    /**
     * Attendance defaults to 0 and created_at to the insert time when an insert leaves them out.
     */
    private static final String CREATE_TABLE_ACCOUNT = "CREATE TABLE "
            + TABLE_ACCOUNT + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_LOGIN_ID + " INTEGER,"
            + KEY_EMAIL_ID + " TEXT,"
            + KEY_LOGIN_USER_NAME + " TEXT,"
            + KEY_PHONE_NUNMBER + " TEXT,"
            + KEY_LOGIN_TYPE + " TEXT,"
            + KEY_GENDER + " TEXT,"
            + KEY_DOB + " TEXT,"
            + KEY_CORPORATE_INDICATOR + " TEXT,"
            + KEY_CORPORATE_PICKUP_POINT + " TEXT,"
            + KEY_CORPORATE_DROP_POINT + " TEXT,"
            + KEY_CORPORATE_PICKUP_TIME + " TEXT,"
            + KEY_CORPORATE_DROP_TIME + " TEXT,"
            + KEY_TRACK_ID + " INTEGER,"
            + KEY_ATTENDANCE + " INTEGER DEFAULT 0,"
            + KEY_CREATED_AT + " DATETIME DEFAULT CURRENT_TIMESTAMP" + ")";

    /**
     * Start and end times are declared DATETIME, which SQLite treats with numeric affinity, so
     * date strings that are not plain numbers are kept as text.
     */
    private static final String CREATE_TABLE_TRIP = "CREATE TABLE "
            + TABLE_TRIP + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_TRACK_ID + " INTEGER,"
            + KEY_TRIP_CREATED_BY_ID + " INTEGER,"
            + KEY_ROUTE_DESCRIPTION + " TEXT,"
            + KEY_ROUTE_START_DATETIME + " DATETIME,"
            + KEY_ROUTE_END_DATETIME + " DATETIME,"
            + KEY_PRODUCT_ID + " INTEGER,"
            + KEY_HUSER_GR_ID + " INTEGER,"
            + KEY_HLOCATION_GR_ID + " INTEGER,"
            + KEY_CORPORATE_INDICATOR + " TEXT,"
            + KEY_TRIP_BASE_NAME + " TEXT,"
            + KEY_CREATED_AT + " DATETIME DEFAULT CURRENT_TIMESTAMP" + ")";

    /**
     * With no primary key or unique constraint, inserting the same subject_id twice stores two
     * rows.
     */
    private static final String CREATE_TABLE_SUBJECT = "CREATE TABLE "
            + TABLE_SUBJECT + "(" + KEY_SUBJECT_ID + " INTEGER,"
            + KEY_SUBJECT_DESCRIPTION + " TEXT,"
            + KEY_SUBJECT_CREATED_AT + " DATETIME,"
            + KEY_SUBJECT_MODIFIED_AT + " DATETIME" + ")";

    /**
     * Each row records a place for a service trip and vendor, timestamped on insert.
     */
    private static final String CREATE_PICKUP_DROP_TRIP = "CREATE TABLE "
            + TABLE_PICKUP_DROP_TRIP + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_SERVICE_TRIP_ID + " INTEGER,"
            + KEY_VENDOR_ID + " INTEGER,"
            + KEY_PLACE + " TEXT,"
            + KEY_CREATED_AT + " DATETIME DEFAULT CURRENT_TIMESTAMP" + ")";


    /**
     * The application context keeps the long-lived singleton from holding an Activity, and
     * synchronized stops two first callers on different threads from each creating a helper.
     */
    public static synchronized DBHelper getInstance(Context ctx) {

        if (mInstance == null) {
            mInstance = new DBHelper(ctx.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * SQLiteOpenHelper does not open or create the file here; that happens on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not yet exist, inside a transaction opened by
        // SQLiteOpenHelper, so a failing statement leaves no partial schema.
        db.execSQL(CREATE_TABLE_ACCOUNT);
        db.execSQL(CREATE_TABLE_TRIP);
        db.execSQL(CREATE_TABLE_SUBJECT);
        db.execSQL(CREATE_PICKUP_DROP_TRIP);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // IF EXISTS keeps the drop from failing on a table that an older schema never had.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRIP);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBJECT);
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_PICKUP_DROP_TRIP);

        // Rebuilds the current schema empty; every row, including the stored account, is gone
        // afterwards.
        onCreate(db);
    }
}
