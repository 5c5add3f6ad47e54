/*
 * Keeps a local SQLite store holding the signed-in account, trips and subjects, and also creates a
 * pickup/drop table. getInstance hands out one shared helper. onCreate builds all four tables, and
 * deleteTableDatas and onUpgrade drop and rebuild them, erasing every row. The account table is
 * treated as a single row: its getters read the first row, and its corporate, attendance and
 * indicator updates carry no WHERE clause. Trip and subject lists are merged into their tables by
 * upsert through isRowExist. createTrip also deletes stored trips that are absent from the
 * incoming list.
 */
package customer.enterprise.keeveecs.webriver.in.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import customer.enterprise.keeveecs.webriver.in.retrofitmodel.CorporatePlaceTime;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.Login;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.Subject;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.Trip;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method asks the helper for the database on demand, and SQLiteOpenHelper keeps that open
 * connection for reuse. Cursors are closed in finally blocks, so an exception thrown while reading
 * still releases them.
 */
public class OldDBHelper extends SQLiteOpenHelper {

    // Database Name
    private static final String DATABASE_NAME = "we_on_my_way.db";

    // Table Names
    public static final String TABLE_ACCOUNT = "account_details";
    public static final String TABLE_SUBJECT = "subject_table";
    public static final String TABLE_TRIP = "trip_table";
    public static final String TABLE_PICKUP_DROP_TRIP = "pickup_drop_trip";

    // Common column names
    public static final String KEY_ID = "id";
    /**
     * This column belongs to the account, trip and pickup/drop tables, where it defaults to the
     * insert time. The subject table reuses the same column text through KEY_SUBJECT_CREATED_AT
     * but fills it from the subject's own value.
     */
    public static final String KEY_CREATED_AT = "created_at";
    public static final String KEY_SYNC_DATE_TIME = "sync_date_time";

    // Corporate column names
    protected static final String KEY_CORPORATE_INDICATOR = "corporate_indicator";

    /**
     * The four corporate place and time columns live on the account row. Only
     * updateUserCorporateDetails writes them, and fetchCorporatePlaceTime reads them back.
     */
    protected static final String KEY_CORPORATE_PICKUP_POINT = "corporate_pickup_point";

    protected static final String KEY_CORPORATE_DROP_POINT = "corporate_drop_point";

    protected static final String KEY_CORPORATE_PICKUP_TIME = "corporate_pickup_time";

    protected static final String KEY_CORPORATE_DROP_TIME = "corporate_drop_time";

    // KEY_CORPORATE_USER_ATTENDANCE
    protected static final String KEY_ATTENDANCE = "corporate_user_attendance";

    // Login Column names
    protected static final String KEY_LOGIN_ID = "login_id";
    protected static final String KEY_EMAIL_ID = "email_id";
    protected static final String KEY_PHONE_NUNMBER = "phone_number";
    protected static final String KEY_LOGIN_USER_NAME = "user_name";
    protected static final String KEY_LOGIN_TYPE = "login_type";
    protected static final String KEY_GENDER = "gender";
    protected static final String KEY_DOB = "dob";

    // Trip Column names
    protected static final String KEY_TRACK_ID = "track_id";
    protected static final String KEY_ROUTE_DESCRIPTION = "route_description";
    protected static final String KEY_TRIP_CREATED_BY_ID = "trip_create_by_id";
    /**
     * Start and end times are declared DATETIME but hold whatever string the Trip carries. SQLite
     * keeps values that are not plain numbers as text. The ASC ordering used by getUserVendorTrips
     * and getUserCorporateTrip is therefore a string comparison, which matches time order only for
     * a sortable format such as yyyy-MM-dd HH:mm.
     */
    protected static final String KEY_ROUTE_START_DATETIME = "route_start_date_time";
    protected static final String KEY_ROUTE_END_DATETIME = "route_end_date_time";
    protected static final String KEY_PRODUCT_ID = "product_id";

    protected static final String KEY_HUSER_GR_ID = "huser_gr_id";
    protected static final String KEY_HLOCATION_GR_ID = "hlocation_gr_id";

    // Subject Table Columns

    protected static final String KEY_SUBJECT_ID = "subject_id";
    protected static final String KEY_SUBJECT_DESCRIPTION = "subject_description";
    /**
     * This has the same column text as KEY_CREATED_AT. In the subject table, though, it has no
     * default and is set from Subject.getCreatedAt().
     */
    protected static final String KEY_SUBJECT_CREATED_AT = "created_at";
    protected static final String KEY_SUBJECT_MODIFIED_AT = "modified_at";

    // Pick Up Drop Table Columns
    protected static final String KEY_SERVICE_TRIP_ID = "service_trip_id";
    protected static final String KEY_TIME = "time";
    protected static final String KEY_PLACE = "place";
    protected static final String KEY_VENDOR_ID = "vendor_id";

    protected static final String KEY_TRIP_BASE_NAME = "trip_base_name";



    // Table create statement
    private static final String CREATE_TABLE_ACCOUNT =
            "CREATE TABLE "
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
                    + KEY_CREATED_AT + " DATETIME DEFAULT CURRENT_TIMESTAMP"
                    + ")";

    /**
     * Trip rows get their own AUTOINCREMENT id, yet createTrip identifies a trip only by track_id.
     * The schema does not make track_id unique, so one row per track id depends on the
     * exists-check in createTrip.
     */
    private static final String CREATE_TABLE_TRIP =
            "CREATE TABLE "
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
                    + KEY_CREATED_AT + " DATETIME DEFAULT CURRENT_TIMESTAMP"
                    + ")";


    /**
     * The subject table has no primary key or unique constraint. createSubjectTable keeps one row
     * per subject_id by calling isRowExist before each insert.
     */
    private static final String CREATE_TABLE_SUBJECT =
            "CREATE TABLE "
                    + TABLE_SUBJECT + "(" + KEY_SUBJECT_ID + " INTEGER,"
                    + KEY_SUBJECT_DESCRIPTION + " TEXT,"
                    + KEY_SUBJECT_CREATED_AT + " DATETIME,"
                    + KEY_SUBJECT_MODIFIED_AT + " DATETIME"
                    + ")";

    private static final String CREATE_PICKUP_DROP_TRIP =
            "CREATE TABLE "
                    + TABLE_PICKUP_DROP_TRIP + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_SERVICE_TRIP_ID + " INTEGER,"
                    + KEY_VENDOR_ID + " INTEGER,"
                    + KEY_PLACE + " TEXT,"
                    + KEY_CREATED_AT + " DATETIME DEFAULT CURRENT_TIMESTAMP"
                    + ")";

    /**
     * This version is handed to SQLiteOpenHelper. Raising it makes onUpgrade run on existing
     * installs, which drops and rebuilds every table.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * The shared instance is created lazily by getInstance and guarded by that method's
     * class-level lock.
     */
    private static OldDBHelper mInstance = null;

    /**
     * Opening is deferred: SQLiteOpenHelper creates the file and calls onCreate only on the first
     * getWritableDatabase or getReadableDatabase call.
     */
    public OldDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The method is synchronized on the class, so two threads calling at once cannot both see null
     * and build two helpers. It keeps the application context so that the helper does not hold on
     * to the caller's Activity or Service context.
     */
    public static synchronized OldDBHelper getInstance(Context ctx) {

        if (mInstance == null) {
            mInstance = new OldDBHelper(ctx.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This runs only when the database file does not yet exist. SQLiteOpenHelper runs it
        // inside a transaction, so a failing statement leaves none of the four tables created.
        db.execSQL(CREATE_TABLE_ACCOUNT);
        db.execSQL(CREATE_TABLE_TRIP);
        db.execSQL(CREATE_TABLE_SUBJECT);
        db.execSQL(CREATE_PICKUP_DROP_TRIP);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The upgrade discards all stored data, whatever oldVersion and newVersion are, and then
        // recreates the current schema. Afterwards isLoggedIn returns false because the account
        // table is empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRIP);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBJECT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PICKUP_DROP_TRIP);
        onCreate(db);
    }

    /**
     * Clears all four tables on demand by dropping and recreating them with the same statements as
     * onCreate. Afterwards isLoggedIn returns false, the list readers return empty lists and
     * getuserDetails returns "".
     */
    public void deleteTableDatas(){
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRIP);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBJECT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PICKUP_DROP_TRIP);
        onCreate(db);
    }
    /**
     * Adds a new account row without checking whether one is already present. The corporate and
     * track columns are not in the values, so they start as NULL. Attendance takes its column
     * default of 0.
     */
    public void insertUser(Login login){
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_ACCOUNT, null, getuserContentValues(login));
    }

    /**
     * Matches on login_id, converted to a string for the selection argument. Only the seven login
     * fields are rewritten, so the corporate details, track id and attendance already on the row
     * are kept. When no row has that login_id, nothing changes and no row is added.
     */
    public void updateUser(Login login) {
        SQLiteDatabase db = getWritableDatabase();
        db.update(TABLE_ACCOUNT,  getuserContentValues(login),KEY_LOGIN_ID + "=?",
                new String[]{String.valueOf(login.getLoginId())});
    }

    /**
     * There is no WHERE clause, so every account row gets both the given track_id and the given
     * attendance status. getAttendanceStatus later finds the row by that same track_id. The status
     * goes into an INTEGER column, where SQLite's integer affinity stores numeric text such as "1"
     * as the number 1.
     */
    public void updateAttendance(String trackId, String attendanceStatus) {
        ContentValues values = new ContentValues();
        values.put(KEY_TRACK_ID, trackId);
        values.put(KEY_ATTENDANCE, attendanceStatus);
        SQLiteDatabase db = getWritableDatabase();
        db.update(TABLE_ACCOUNT, values, null, null);
    }

    public int getAttendanceStatus(String trackId) {

        // The starting 0 is returned when no row has this track_id. That is also the column
        // default, so a status that was never set and a stored status of 0 look the same to
        // callers.
        int attentanceStatus = 0;
        SQLiteDatabase db = getWritableDatabase();

        Cursor userCursor = db.query(TABLE_ACCOUNT, new String[] {KEY_ATTENDANCE},
                KEY_TRACK_ID + "=?",
                new String[]{trackId}, null, null, null);
        try {
            // Only the first matching row is read.
            if (userCursor.moveToFirst()) {
                    attentanceStatus = userCursor.getInt(userCursor.getColumnIndex(KEY_ATTENDANCE));
                }
            return attentanceStatus;
        } finally {
            if (userCursor != null && !userCursor.isClosed()) {
                userCursor.close();
            }
        }
    }

    /**
     * Holds only the login fields shared by insertUser and updateUser. Keeping the corporate,
     * track and attendance columns out of it is what lets updateUser leave them untouched.
     */
    private ContentValues getuserContentValues(Login login) {
        ContentValues values = new ContentValues();
        values.put(KEY_LOGIN_ID,login.getLoginId());
        values.put(KEY_EMAIL_ID, login.getEmailId());
        values.put(KEY_LOGIN_USER_NAME, login.getName());
        values.put(KEY_PHONE_NUNMBER, login.getPhoneNumber());
        values.put(KEY_LOGIN_TYPE, login.getLoginType());
        values.put(KEY_GENDER, login.getGender());
        values.put(KEY_DOB, login.getDob());

        return values;
    }

    /**
     * Brings the trip table in line with the given list. Each trip is updated in place when its
     * track_id is already stored and inserted otherwise. Afterwards, any stored trip whose
     * track_id is not in the list is deleted. If the list repeats a track id, the first occurrence
     * inserts and the later one updates that row, so the later trip wins.
     */
    public void createTrip(List<Trip> tripList){
        SQLiteDatabase db = getWritableDatabase();
        if (tripList.size() == 0){
            // An empty list clears the stored trips. The condition track_id NOT IN (0) matches
            // every row except those whose track_id is 0. Rows whose track_id is NULL are also
            // kept, because NOT IN yields NULL for them in SQL.
            db.delete(TABLE_TRIP,KEY_TRACK_ID + " NOT IN (0)",null);
        } else {
            // Builds one placeholder per trip for the final delete. For example, track ids 5 and 9
            // give "?,?" with arguments ["5","9"], and the delete then removes every row whose
            // track_id is neither 5 nor 9. Passing the ids as arguments keeps them out of the SQL
            // text.
            StringBuilder trackIds = new StringBuilder();
            List<String> trackIdArgs = new ArrayList<>();
            for (Trip trip : tripList){
                if (trackIds.length() > 0) {
                    trackIds.append(',');
                }
                trackIds.append('?');
                trackIdArgs.add(trip.getTrackId());
                ContentValues values = new ContentValues();
                values.put(KEY_TRACK_ID, trip.getTrackId());
                values.put(KEY_TRIP_CREATED_BY_ID, trip.getTripCreateById());
                values.put(KEY_ROUTE_DESCRIPTION, trip.getRouteDescription());
                values.put(KEY_ROUTE_START_DATETIME, trip.getRouteStartDateTime());
                values.put(KEY_ROUTE_END_DATETIME, trip.getRouteEndDatTime());
                values.put(KEY_PRODUCT_ID, trip.getProductId());
                values.put(KEY_HUSER_GR_ID, trip.getHuserGrId());
                values.put(KEY_HLOCATION_GR_ID, trip.getHlocationGrId());
                values.put(KEY_TRIP_BASE_NAME, trip.getBaseInfo());
                values.put(KEY_CORPORATE_INDICATOR, trip.getTripTypeIndicator());

                // isRowExist runs its own query for each trip, so a list of n trips costs n
                // lookups plus n writes.
                if (isRowExist(TABLE_TRIP, KEY_TRACK_ID, trip.getTrackId())){
                    db.update(TABLE_TRIP, values, KEY_TRACK_ID + "=?",
                            new String[]{trip.getTrackId()});
                } else {
                    db.insert(TABLE_TRIP,null,values);
                }
            }

            // Remove trips that are no longer in the received list
            db.delete(TABLE_TRIP,KEY_TRACK_ID + " NOT IN (" + trackIds.toString() + ")",
                    trackIdArgs.toArray(new String[0]));
        }
    }

    /**
     * With isUser true, only trips whose indicator is "N" are returned; with false, every trip is
     * returned. Either way the earliest start time comes first, and the result is an empty list
     * rather than null when nothing matches.
     */
    public List<Trip> getUserVendorTrips(boolean isUser) {
        List<Trip> tripList = new ArrayList<Trip>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c;
        if (isUser) {
            c = db.query(TABLE_TRIP, null, KEY_CORPORATE_INDICATOR + "=?",
                    new String[]{"N"}, null, null, KEY_ROUTE_START_DATETIME + " ASC");
        } else {
            c = db.query(TABLE_TRIP, null, null, null,
                    null, null, KEY_ROUTE_START_DATETIME + " ASC");
        }

        try {
            // moveToFirst returns false on an empty result, so the do/while body runs only when
            // the cursor is on a real row.
            if (c.moveToFirst()) {

                do {
                    Trip trip = new Trip();
                    trip.setTrackId(c.getString(c.getColumnIndex(KEY_TRACK_ID)));
                    trip.setTripCreateById(c.getString(c.getColumnIndex(KEY_TRIP_CREATED_BY_ID)));
                    trip.setRouteDescription(c.getString(c.getColumnIndex(KEY_ROUTE_DESCRIPTION)));
                    trip.setRouteStartDateTime(c.getString(c.getColumnIndex(KEY_ROUTE_START_DATETIME)));
                    trip.setRouteEndDatTime(c.getString(c.getColumnIndex(KEY_ROUTE_END_DATETIME)));
                    trip.setProductId(c.getString(c.getColumnIndex(KEY_PRODUCT_ID)));
                    trip.setHuserGrId(c.getString(c.getColumnIndex(KEY_HUSER_GR_ID)));
                    trip.setHlocationGrId(c.getString(c.getColumnIndex(KEY_HLOCATION_GR_ID)));
                    trip.setBaseInfo(c.getString(c.getColumnIndex(KEY_TRIP_BASE_NAME)));
                    trip.setTripTypeIndicator(c.getString(c.getColumnIndex(KEY_CORPORATE_INDICATOR)));

                    tripList.add(trip);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return tripList;
    }

    /**
     * Returns the trip with indicator 'C' that has the smallest start string, or null when there
     * is none, so callers must handle null. When several trips share that start, the query does
     * not fix which one is chosen.
     */
    public Trip getUserCorporateTrip() {
        Trip trip = null;
        SQLiteDatabase db = getReadableDatabase();
        // The indicator values queried in this class are 'C' here and "N" in getUserVendorTrips.
        // Neither is the "Y" that isCorporateUser checks on the account table, even though both
        // tables use a column of the same name.
        String selectTrip = "SELECT * FROM " + TABLE_TRIP + " WHERE " +
                KEY_CORPORATE_INDICATOR + "='C'" +
                " ORDER BY " + KEY_ROUTE_START_DATETIME + " ASC LIMIT 1";
        Cursor c = db.rawQuery(selectTrip, null);

        try {
            if (c.moveToFirst()) {
                trip = new Trip();
                trip.setTrackId(c.getString(c.getColumnIndex(KEY_TRACK_ID)));
                trip.setTripCreateById(c.getString(c.getColumnIndex(KEY_TRIP_CREATED_BY_ID)));
                trip.setRouteDescription(c.getString(c.getColumnIndex(KEY_ROUTE_DESCRIPTION)));
                trip.setRouteStartDateTime(c.getString(c.getColumnIndex(KEY_ROUTE_START_DATETIME)));
                trip.setRouteEndDatTime(c.getString(c.getColumnIndex(KEY_ROUTE_END_DATETIME)));
                trip.setProductId(c.getString(c.getColumnIndex(KEY_PRODUCT_ID)));
                trip.setHuserGrId(c.getString(c.getColumnIndex(KEY_HUSER_GR_ID)));
                trip.setHlocationGrId(c.getString(c.getColumnIndex(KEY_HLOCATION_GR_ID)));
                trip.setTripTypeIndicator(c.getString(c.getColumnIndex(KEY_CORPORATE_INDICATOR)));
                trip.setBaseInfo(c.getString(c.getColumnIndex(KEY_TRIP_BASE_NAME)));
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return trip;
    }

    /**
     * Upserts subjects by subject_id. Unlike createTrip, it does not delete subjects missing from
     * the list, so an empty list changes nothing.
     */
    public void createSubjectTable(List<Subject> subjectList) {
        SQLiteDatabase db = getWritableDatabase();
        for(Subject subject : subjectList){
            ContentValues values = new ContentValues();
            values.put(KEY_SUBJECT_ID, subject.getSubjectId());
            values.put(KEY_SUBJECT_DESCRIPTION, subject.getSubjectDescription());
            values.put(KEY_SUBJECT_CREATED_AT, subject.getCreatedAt());
            values.put(KEY_SUBJECT_MODIFIED_AT, subject.getModifiedAt());

            if (isRowExist(TABLE_SUBJECT, KEY_SUBJECT_ID, subject.getSubjectId())){
                db.update(TABLE_SUBJECT, values, KEY_SUBJECT_ID + "=?",
                        new String[]{subject.getSubjectId()});
            } else {
                db.insert(TABLE_SUBJECT,null,values);
            }
        }
    }

    /**
     * Reads one column from the first account row. It returns "" when the table is empty and null
     * when the row exists but the column is NULL, so callers see two different empty results.
     * columnName goes into the SQL as an identifier, which is why the getters below pass KEY_
     * constants.
     */
    public String getuserDetails(String columnName) {

        String data = "";
        SQLiteDatabase db = getWritableDatabase();

        Cursor userCursor = db.query(TABLE_ACCOUNT, new String[]{columnName},
                null, null, null, null, null);
        try {
            if (userCursor.moveToFirst()) {
                data = userCursor.getString(userCursor.getColumnIndex(columnName));
            }
        } finally {
            if (userCursor != null && !userCursor.isClosed()) {
                userCursor.close();
            }
        }

        return data;
    }

    /**
     * login_id is stored as INTEGER but read back through getString, so for example 42 comes out
     * as "42".
     */
    public String getLoginId() {
        return getuserDetails(KEY_LOGIN_ID);
    }

    public String getUserPhoneNumber() {
        return getuserDetails(KEY_PHONE_NUNMBER);
    }

    public String getUserName() {
        return getuserDetails(KEY_LOGIN_USER_NAME);
    }

    public String getEmailId() {
        return getuserDetails(KEY_EMAIL_ID);
    }

    public String getGender() {
        return getuserDetails(KEY_GENDER);
    }

    public String getDOB() {
        return getuserDetails(KEY_DOB);
    }

    public String getLoginType() {
        return getuserDetails(KEY_LOGIN_TYPE);
    }

    public boolean isCorporateUser() {
        String corporateIndicator = getuserDetails(KEY_CORPORATE_INDICATOR);
        // Only the exact string "Y" counts. The "" from an empty table, a null, or any other value
        // all give false, and "Y".equals accepts null without throwing.
        return "Y".equals(corporateIndicator);
    }

    /**
     * Returns null when no account row exists. Otherwise it returns a CorporatePlaceTime whose
     * four fields stay null until updateUserCorporateDetails has stored them.
     */
    public CorporatePlaceTime fetchCorporatePlaceTime() {

        CorporatePlaceTime corporatePlaceTime = null;
        SQLiteDatabase db = getWritableDatabase();

        Cursor userCursor = db.query(TABLE_ACCOUNT, new String[]{KEY_CORPORATE_PICKUP_POINT, KEY_CORPORATE_DROP_POINT,
                                                    KEY_CORPORATE_PICKUP_TIME, KEY_CORPORATE_DROP_TIME
                                                    },
                null, null, null, null, null);
        try {
            if (userCursor.moveToFirst()) {
                corporatePlaceTime = new CorporatePlaceTime();
                corporatePlaceTime.setPickupPointName
                        (userCursor.getString(userCursor.getColumnIndex(KEY_CORPORATE_PICKUP_POINT)));
                corporatePlaceTime.setDropPointName
                        (userCursor.getString(userCursor.getColumnIndex(KEY_CORPORATE_DROP_POINT)));
                corporatePlaceTime.setPickupPointArrivalTime
                        (userCursor.getString(userCursor.getColumnIndex(KEY_CORPORATE_PICKUP_TIME)));
                corporatePlaceTime.setDropPointArrivalTime
                                (userCursor.getString(userCursor.getColumnIndex(KEY_CORPORATE_DROP_TIME)));
            }
            return corporatePlaceTime;
        } finally {
            if (userCursor != null && !userCursor.isClosed()) {
                userCursor.close();
            }
        }
    }

    /**
     * There is no WHERE clause, so every account row gets the indicator, and whichever row
     * getuserDetails reads first carries it.
     */
    public void updateUserCorporateIndicator(String corporateIndicator){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_CORPORATE_INDICATOR, corporateIndicator);
        db.update(TABLE_ACCOUNT, contentValues, null, null);
    }

    /**
     * Writes all four corporate columns on every account row. A null from a getter stores NULL,
     * which fetchCorporatePlaceTime later returns as null.
     */
    public void updateUserCorporateDetails(CorporatePlaceTime corporatePlaceTime){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_CORPORATE_PICKUP_POINT, corporatePlaceTime.getPickupPointName());
        contentValues.put(KEY_CORPORATE_DROP_POINT, corporatePlaceTime.getDropPointName());
        contentValues.put(KEY_CORPORATE_PICKUP_TIME, corporatePlaceTime.getPickupPointArrivalTime());
        contentValues.put(KEY_CORPORATE_DROP_TIME, corporatePlaceTime.getDropPointArrivalTime());
        db.update(TABLE_ACCOUNT, contentValues, null, null);
    }


    /**
     * No ORDER BY is given, so subjects come back in SQLite's storage order. An empty table gives
     * an empty list.
     */
    public List<Subject> getSubjects(){
        List<Subject> subjects = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();

        Cursor subjectCursor = db.query(TABLE_SUBJECT,
                new String[] {KEY_SUBJECT_ID, KEY_SUBJECT_DESCRIPTION, KEY_SUBJECT_CREATED_AT,
                                KEY_SUBJECT_MODIFIED_AT},
                null, null, null, null, null);
        try {
            if (subjectCursor.moveToFirst()) {
                do {
                    String subjectId, subjectDescription, subjectCreatedAt, subjectModifiedAt;

                    subjectId =
                            subjectCursor.getString(subjectCursor.getColumnIndex(KEY_SUBJECT_ID));
                    subjectDescription =
                            subjectCursor.getString(subjectCursor.getColumnIndex(KEY_SUBJECT_DESCRIPTION));
                    subjectCreatedAt =
                            subjectCursor.getString(subjectCursor.getColumnIndex(KEY_SUBJECT_CREATED_AT));
                    subjectModifiedAt =
                            subjectCursor.getString(subjectCursor.getColumnIndex(KEY_SUBJECT_MODIFIED_AT));

                    Subject subject = new Subject();
                    subject.setSubjectId(subjectId);
                    subject.setSubjectDescription(subjectDescription);
                    subject.setCreatedAt(subjectCreatedAt);
                    subject.setModifiedAt(subjectModifiedAt);

                    subjects.add(subject);
                } while (subjectCursor.moveToNext());
            }
        } finally {
            if (subjectCursor != null && !subjectCursor.isClosed()) {
                subjectCursor.close();
            }
        }
        return subjects;
    }

    /**
     * Returns true when at least one row has dbfield equal to fieldValue, by counting the rows of
     * the query result. The value is bound as a string. SQLite applies the column's affinity when
     * comparing, so "5" still matches a stored integer 5 in track_id or subject_id.
     */
    public boolean isRowExist(String TableName, String dbfield, String fieldValue) {
        // getWritableDatabase returns the helper's already-open database. Calling this from inside
        // createTrip or createSubjectTable therefore reuses the same connection.
        SQLiteDatabase sqldb = getWritableDatabase();
        boolean isExist = false;
        Cursor cursor = sqldb.query(TableName,
                null, dbfield + "=?",
                new String[]{fieldValue}, null, null, null);
        try {
            if (cursor.getCount() > 0) {
                isExist = true;
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return isExist;
    }

    /**
     * The user counts as logged in when the account table has any row at all. Both
     * deleteTableDatas and an upgrade make this false.
     */
    public boolean isLoggedIn() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor loginCursor = db.query(TABLE_ACCOUNT, null, null, null, null, null, null);
        try {
            return loginCursor.getCount() > 0;
        } finally {
            if (loginCursor != null && !loginCursor.isClosed()) {
                loginCursor.close();
            }
        }
    }

    /**
     * Applies the same row test as isLoggedIn to any table. tableName is placed directly into the
     * SQL by query(), so it must be an actual table name such as one of the TABLE_ constants.
     */
    public boolean hasRows(String tableName){
        SQLiteDatabase db = getWritableDatabase();
        Cursor loginCursor = db.query(tableName, null, null, null, null, null, null);
        try {
            return loginCursor.getCount() > 0;
        } finally {
            if (loginCursor != null && !loginCursor.isClosed()) {
                loginCursor.close();
            }
        }
    }
}
