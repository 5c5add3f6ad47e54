/*
 * Stores one logged-in account, the synced trip list and a subject list in a SQLite database
 * obtained from DBHelper, and reads them back as model objects. The account_details table is kept
 * to a single row: insertUser clears it before inserting, and the updates with no WHERE clause
 * (attendance, corporate indicator, corporate place and time) rewrite every row, which is that one
 * row. Trip and subject syncing call isRowExist for each item to choose between update and insert,
 * and trip syncing then deletes rows missing from the received list. Every read closes its cursor
 * in a finally block, and deleteTableDatas drops the tables and hands the same handle to
 * DBHelper.onCreate.
 */
package customer.enterprise.keeveecs.webriver.in.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import customer.enterprise.keeveecs.webriver.in.retrofitmodel.CorporatePlaceTime;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.Login;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.Subject;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.Trip;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {

    /**
     * Source of every database handle; each method asks it for a handle on each call, and no
     * SQLiteDatabase is kept in a field.
     */
    private DBHelper dbHelper;

    public DatabaseManager(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Insert values into profile table and the table will have only one row.
     */
    public boolean insertUser(Login login) {
        // The delete runs before the insert, so the result is true only when SQLite returns a row
        // id other than -1. If the insert fails, the old row is already gone and isLoggedIn then
        // reports false.
        SQLiteDatabase sqldb = dbHelper.getWritableDatabase();
        //this delete query will delete all rows in the table.
        sqldb.delete("account_details", null, null);
        //this insert query will insert row into the table
        return sqldb.insert("account_details", null,
                getuserContentValues(login)) != -1L;

    }


    /**
     * Update the values of profile table
     */
    public void updateUser(Login login) {
        SQLiteDatabase sqldb = dbHelper.getWritableDatabase();
        // Matches on the login_id carried by the Login itself, so a Login whose id differs from
        // the stored row changes nothing. login_id is also in the values and is rewritten to the
        // same value.
        sqldb.update("account_details", getuserContentValues(login),
                "login_id=?", new String[]{String.valueOf(login.getLoginId())});
    }

    /*
   * Update attendance status when marking attendance or changing attendance
   * */
    public void updateAttendance(String trackId, String attendanceStatus) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("track_id", trackId);
        contentvalues.put("corporate_user_attendance", attendanceStatus);
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // A null WHERE clause updates all rows, which is the single account row. track_id is
        // stored next to the status so that getAttendanceStatus can match on it; if no account row
        // exists yet, nothing is saved.
        db.update("account_details", contentvalues, null, null);
    }

    public int getAttendanceStatus(String track_id) {
        SQLiteDatabase sqldb = dbHelper.getWritableDatabase();
        // Matches the account row by the track_id last written by updateAttendance, so asking
        // about any other trip finds no row.
        Cursor cursor = sqldb.query(
                "account_details",
                new String[]{
                        "corporate_user_attendance"
                },
                "track_id=?",
                new String[]{
                        track_id
                },
                null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("corporate_user_attendance"));
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Also reached when the table is empty, so 0 means both "no row for this track_id" and a
        // stored status of 0.
        return 0;
    }


    /**
     * The following method will add all values of the fields into ContentValues
     *
     * @return contentvalues
     */

    private ContentValues getuserContentValues(Login login) {

        // These columns are shared by insertUser and updateUser. The corporate and attendance
        // columns are left out, so updateUser leaves them as they were.
        ContentValues user_contentvalues = new ContentValues();
        user_contentvalues.put("login_id", login.getLoginId());
        user_contentvalues.put("email_id", login.getEmailId());
        user_contentvalues.put("user_name", login.getName());
        user_contentvalues.put("phone_number", login.getPhoneNumber());
        user_contentvalues.put("login_type", login.getLoginType());
        user_contentvalues.put("gender", login.getGender());
        user_contentvalues.put("dob", login.getDob());

        return user_contentvalues;
    }

    /**
     * Save the pickup and drop trips info into database
     * If the trip exists in table update the values
     * else insert the row into table
     */
    public void createTrip(List<Trip> trips) {
        SQLiteDatabase sqldb = dbHelper.getWritableDatabase();

        // With an empty list there are no ids to bind, so a fixed condition is used instead. It
        // removes every trip row except one whose track_id equals 0.
        if (trips.size() == 0) {
            sqldb.delete("trip_table", "track_id NOT IN (0)", null);
        } else {
            // Gets one "?" per trip, joined by commas; three trips give "?,?,?". trackIdArgs holds
            // the ids in the same order, so the final delete binds each id to its own placeholder.
            StringBuilder _trackIds = new StringBuilder();
            List<String> trackIdArgs = new ArrayList<>();
            for (Trip pickupDropTrip : trips) {
                if (_trackIds.length() > 0) {
                    _trackIds.append(',');
                }
                _trackIds.append('?');
                // If the list holds the same track id twice, the first pass inserts the row and
                // the second finds it and updates it, so the later trip's values win. The id is
                // still added twice to the NOT IN list, which is harmless.
                trackIdArgs.add(pickupDropTrip.getTrackId());
                // Every trip column, track_id included, is filled here. The existence check below
                // costs one extra query per trip before its update or insert.
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("track_id",
                        pickupDropTrip.getTrackId());
                contentvalues.put("trip_create_by_id",
                        pickupDropTrip.getTripCreateById());
                contentvalues.put("route_description",
                        pickupDropTrip.getRouteDescription());
                contentvalues.put("route_start_date_time",
                        pickupDropTrip.getRouteStartDateTime());
                contentvalues.put("route_end_date_time",
                        pickupDropTrip.getRouteEndDatTime());
                contentvalues.put("product_id",
                        pickupDropTrip.getProductId());
                contentvalues.put("huser_gr_id",
                        pickupDropTrip.getHuserGrId());
                contentvalues.put("hlocation_gr_id",
                        pickupDropTrip.getHlocationGrId());
                contentvalues.put("trip_base_name",
                        pickupDropTrip.getBaseInfo());
                contentvalues.put("corporate_indicator",
                        pickupDropTrip.getTripTypeIndicator());
                //check whether the row exists in table or not.
                if (isRowExist("trip_table", "track_id", pickupDropTrip.getTrackId())) {
                    //update the row values in table if it exits
                    sqldb.update("trip_table", contentvalues, "track_id=?",
                            new String[]{pickupDropTrip.getTrackId()});
                } else {
                    //insert a row into table if it not exits.
                    sqldb.insert("trip_table", null, contentvalues);
                }
            }
            // remove trips that are no longer in the received list
            sqldb.delete("trip_table", "track_id NOT IN (" + _trackIds.toString() + ")",
                    trackIdArgs.toArray(new String[0]));
        }


    }

    /**
     * Get the user trip details
     */
    public List<Trip> getUserNormalTrips() {
        List<Trip> personalTripList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Only trips marked "N" are returned. Trips marked "C" are read one at a time by
        // getUserCorporateTrip.
        String selection = "corporate_indicator=?";
        String[] selectionArgs = {
                "N"
        };
        // The sort compares the stored strings, so it follows time order only when every
        // route_start_date_time uses the same sortable text format.
        String sortOrder =
                "route_start_date_time ASC";
        Cursor cursor = db.query(
                "trip_table",   // The table to query
                null,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                sortOrder               // The sort order

        );
        // Returns an empty list, never null, when no trip matches.
        try {
            if (cursor.moveToFirst()) {
                do {
                    // The column-to-setter mapping mirrors the one in createTrip. The null
                    // projection selects all columns, so each index is looked up by name.
                    Trip trip = new Trip();
                    trip.setTrackId(cursor.getString(cursor.getColumnIndex("track_id")));
                    trip.setTripCreateById(cursor.getString(cursor.getColumnIndex("trip_create_by_id")));
                    trip.setRouteDescription(cursor.getString(cursor.getColumnIndex("route_description")));
                    trip.setRouteStartDateTime(cursor.getString(cursor.getColumnIndex
                            ("route_start_date_time")));
                    trip.setRouteEndDatTime(cursor.getString(cursor.getColumnIndex
                            ("route_end_date_time")));
                    trip.setProductId(cursor.getString(cursor.getColumnIndex("product_id")));
                    trip.setHuserGrId(cursor.getString(cursor.getColumnIndex("huser_gr_id")));
                    trip.setHlocationGrId(cursor.getString(cursor.getColumnIndex("hlocation_gr_id")));
                    trip.setBaseInfo(cursor.getString(cursor.getColumnIndex("trip_base_name")));
                    trip.setTripTypeIndicator(cursor.getString(cursor.getColumnIndex("corporate_indicator")));
                    personalTripList.add(trip);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return personalTripList;
    }

    public Trip getUserCorporateTrip() {
        Trip corporateTrip = null;
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        // LIMIT 1 with ascending start time picks only the earliest corporate trip. The filter
        // value is a fixed literal, so nothing needs binding.
        String tripQuery = "SELECT * FROM trip_table WHERE corporate_indicator='C'"
                + " ORDER BY route_start_date_time ASC LIMIT 1";
        Cursor cursorCorporate = db.rawQuery(tripQuery, null);
        try {
            if (cursorCorporate.moveToFirst()) {
                corporateTrip = new Trip();
                corporateTrip.setTrackId(cursorCorporate.getString(cursorCorporate.getColumnIndex
                        ("track_id")));
                corporateTrip.setTripCreateById(cursorCorporate.getString(cursorCorporate
                        .getColumnIndex("trip_create_by_id")));
                corporateTrip.setRouteDescription(cursorCorporate.getString(cursorCorporate
                        .getColumnIndex("route_description")));
                corporateTrip.setRouteStartDateTime(cursorCorporate.getString(cursorCorporate
                        .getColumnIndex("route_start_date_time")));
                corporateTrip.setRouteEndDatTime(cursorCorporate.getString(cursorCorporate
                        .getColumnIndex("route_end_date_time")));
                corporateTrip.setProductId(cursorCorporate.getString(cursorCorporate
                        .getColumnIndex("product_id")));
                corporateTrip.setHuserGrId(cursorCorporate.getString(cursorCorporate
                        .getColumnIndex("huser_gr_id")));
                corporateTrip.setHlocationGrId(cursorCorporate.getString(cursorCorporate
                        .getColumnIndex("hlocation_gr_id")));
                corporateTrip.setTripTypeIndicator(cursorCorporate.getString(cursorCorporate
                        .getColumnIndex("corporate_indicator")));
                corporateTrip.setBaseInfo(cursorCorporate.getString(cursorCorporate
                        .getColumnIndex("trip_base_name")));
            }
        } finally {
            if (cursorCorporate != null && !cursorCorporate.isClosed())
                cursorCorporate.close();
        }
        // Null when no "C" trip is stored, so callers must check before use.
        return corporateTrip;
    }

    /*
    * Insert subject list to database
    * */
    public void createSubjectTable(List<Subject> subjects) {
        SQLiteDatabase sqldb = dbHelper.getWritableDatabase();
        // Same update-or-insert pattern as createTrip, keyed on subject_id. Subjects missing from
        // the list are never deleted, so they remain until deleteTableDatas.
        for (Subject subject : subjects) {
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("subject_id", subject.getSubjectId());
            contentvalues.put("subject_description", subject
                    .getSubjectDescription());
            contentvalues.put("created_at", subject.getCreatedAt());
            contentvalues.put("modified_at", subject.getModifiedAt());

            if (isRowExist("subject_table", "subject_id", subject.getSubjectId())) {
                sqldb.update("subject_table", contentvalues, "subject_id=?",
                        new String[]{subject.getSubjectId()});
            } else {
                sqldb.insert("subject_table", null, contentvalues);
            }
        }
    }

    /*
    *Fetch the data from profile table
    * */
    public String getuserDetails(String fieldName) {
        SQLiteDatabase sqldb = dbHelper.getWritableDatabase();
        String query_result = "";
        // fieldName is used as the projection without binding, so it must be an existing column of
        // account_details or the query fails.
        Cursor cursor = sqldb.query(
                "account_details",
                new String[]{
                        fieldName
                },
                null,
                null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                // Reads the first row only, which is the only one insertUser keeps. A NULL column
                // yields null from getString, while an empty table leaves the "" default.
                query_result = cursor.getString(cursor.getColumnIndex(fieldName));
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return query_result;
    }

    public String getLoginId() {
        return getuserDetails("login_id");
    }

    public String getUserPhoneNumber() {
        return getuserDetails("phone_number");
    }

    public String getUserName() {
        return getuserDetails("user_name");
    }

    public String getEmailId() {
        return getuserDetails("email_id");
    }

    public String getGender() {
        return getuserDetails("gender");
    }

    public String getDOB() {
        return getuserDetails("dob");
    }

    /**
     * @return login type (normal/corporate)
     */
    public String getLoginType() {
        return getuserDetails("login_type");
    }

    /**
     * @return true if the user is a corporate user else false
     */
    public boolean isCorporateUser() {
        // Only the exact string "Y" counts. Null, "" (no account row), lowercase "y" or any other
        // value give false.
        String user_corporate = getuserDetails("corporate_indicator");
        return "Y".equals(user_corporate);
    }

    /*
    * Fetch Corporate user pickup and drop details
    * */
    public CorporatePlaceTime fetchCorporatePlaceTime() {
        // Null when no account row exists. Otherwise its fields are null until
        // updateUserCorporateDetails has stored them.
        CorporatePlaceTime corporatePlaceTime = null;
        SQLiteDatabase sqldb = dbHelper.getWritableDatabase();
        Cursor cursor = sqldb.query(
                "account_details",
                new String[]{
                        "corporate_pickup_point",
                        "corporate_drop_point",
                        "corporate_pickup_time",
                        "corporate_drop_time"
                },
                null,
                null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                corporatePlaceTime = new CorporatePlaceTime();
                corporatePlaceTime.setPickupPointName(cursor.getString(cursor.getColumnIndex("corporate_pickup_point")));
                corporatePlaceTime.setDropPointName(cursor.getString(cursor.getColumnIndex("corporate_drop_point")));
                corporatePlaceTime.setPickupPointArrivalTime(cursor.getString(cursor.getColumnIndex("corporate_pickup_time")));
                corporatePlaceTime.setDropPointArrivalTime(cursor.getString(cursor.getColumnIndex("corporate_drop_time")));
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return corporatePlaceTime;
    }

    /*
   * Update the user type in database. To decide the user is either corporate or normal
   * */
    public void updateUserCorporateIndicator(String isCorporate) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("corporate_indicator", isCorporate);

        // Updates every row, meaning the single account row. Called before insertUser, it affects
        // no rows and the value is lost.
        db.update("account_details", values, null, null);

    }


    /*
    * Update the corporate user details
    * */
    public void updateUserCorporateDetails(CorporatePlaceTime corporatePlaceTime) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("corporate_pickup_point", corporatePlaceTime
                .getPickupPointName());
        values.put("corporate_drop_point", corporatePlaceTime
                .getDropPointName());
        values.put("corporate_pickup_time", corporatePlaceTime
                .getPickupPointArrivalTime());
        values.put("corporate_drop_time", corporatePlaceTime
                .getDropPointArrivalTime());

        // Same single-row update as updateUserCorporateIndicator. A null getter value is stored as
        // SQL NULL and read back as null by fetchCorporatePlaceTime.
        db.update("account_details", values, null, null);
    }

    /*
    * Fetch the subjects list
    * */
    public List<Subject> getSubjects() {
        List<Subject> subjects = new ArrayList<>();
        SQLiteDatabase sqldb = dbHelper.getWritableDatabase();
        // No sort order is given, so the list follows SQLite's return order. The result is empty,
        // never null, when the table has no rows.
        Cursor cursor = sqldb.query(
                "subject_table",
                new String[]{
                        "subject_id",
                        "subject_description",
                        "created_at",
                        "modified_at"
                },
                null,
                null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    String subjectId = cursor.getString(cursor.getColumnIndex("subject_id"));
                    String subjectDes = cursor.getString(cursor.getColumnIndex("subject_description"));
                    String createdAt = cursor.getString(cursor.getColumnIndex("created_at"));
                    String modifiedAt = cursor.getString(cursor.getColumnIndex("modified_at"));
                    Subject subject = new Subject();
                    subject.setSubjectId(subjectId);
                    subject.setSubjectDescription(subjectDes);
                    subject.setCreatedAt(createdAt);
                    subject.setModifiedAt(modifiedAt);
                    subjects.add(subject);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return subjects;
    }

    /**
     * This method checks whether a row with the given field value exists or not
     */
    public boolean isRowExist(String TableName, String dbfield, String fieldValue) {
        boolean ret = false;
        SQLiteDatabase sqldb = dbHelper.getWritableDatabase();
        // TableName and dbfield are joined into the SQL text and only fieldValue is bound, so the
        // first two must be real table and column names.
        Cursor cursor = sqldb.query(
                TableName,
                null,
                dbfield + "=?",
                new String[]{
                        fieldValue
                },
                null, null, null);
        try {
            // Any number of matches, one or more, gives true. getCount forces the query to run
            // before the cursor is closed.
            if (cursor.getCount() > 0)
                ret = true;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * This method returns true if profile table contains row otherwise returns false
     */
    public boolean isLoggedIn() {
        boolean value = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Behaves the same as hasRows("account_details"). It is true from a successful insertUser
        // until deleteTableDatas drops the table.
        Cursor cursor = db.query(
                "account_details",
                null,
                null,
                null,
                null,
                null,
                null
        );
        try {
            if (cursor.getCount() > 0) {
                value = true;
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return value;
    }

    /**
     * This method returns true if the sqlite table has any rows, otherwise returns false
     *
     * @return true if the table has rows, otherwise returns false.
     */
    public boolean hasRows(String tableName) {
        boolean hasRows = false;
        SQLiteDatabase sqldb = dbHelper.getWritableDatabase();
        // tableName is not bound, so a name that does not exist makes the query throw rather than
        // return false.
        Cursor cursor = sqldb.query(
                tableName,
                null,
                null,
                null,
                null,
                null,
                null
        );
        try {
            if (cursor.getCount() > 0) {
                hasRows = true;
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return hasRows;
    }

    /**
     * This method first delete all tables and again recreate all tables
     */
    public void deleteTableDatas() {
        SQLiteDatabase sqldb = dbHelper.getWritableDatabase();
        // Drops four tables, including pickup_drop_trip, which no other method here reads or
        // writes. IF EXISTS keeps a repeated call from failing on tables already gone.
        sqldb.execSQL("DROP TABLE IF EXISTS account_details");
        sqldb.execSQL("DROP TABLE IF EXISTS trip_table");
        sqldb.execSQL("DROP TABLE IF EXISTS subject_table");
        sqldb.execSQL("DROP TABLE IF EXISTS pickup_drop_trip");
        // Relies on onCreate to create the tables again on the same handle. Without this, every
        // other method here would fail on a missing table until the helper rebuilt the schema.
        dbHelper.onCreate(sqldb);
    }
}
