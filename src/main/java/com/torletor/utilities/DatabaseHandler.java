/*
 * Stores app id and name pairs in the single app_master table of a local SQLite database and reads
 * them back as ApplicationBeanClass objects. The helper creates the table on first open and, when
 * the version rises, drops and recreates it, discarding every row. Each method opens the database
 * itself through getWritableDatabase; addApplication, getApplications and deleteAllApps close it
 * when done. checkDatabaseNull reports whether the table holds no rows.
 */
package com.torletor.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper{

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "db_statusvia";
    private static final String TABLE_APPLICATION = "app_master";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_APP_NAME = "app_name";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Neither column has a key or constraint, so the same app id can be stored more than once.
        String CREATE_APPLICATION_TABLE = "CREATE TABLE " + TABLE_APPLICATION + "("
                + KEY_APP_ID + " TEXT," + KEY_APP_NAME + " TEXT)";

        db.execSQL(CREATE_APPLICATION_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Rows do not survive a version change; nothing is migrated to the new table.
        if(newVersion > oldVersion) {
            // Drop older table if existed
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_APPLICATION);

            // Create tables again
            onCreate(db);
        }
    }

    public void addApplication(ApplicationBeanClass applicationBeanClass){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // A null id or name throws inside the try; the trace is printed and the insert still runs
        // with whatever was put, e.g. only app_id when the name is null.
        try{
            values.put(KEY_APP_ID, applicationBeanClass.getAppId().toString());
            values.put(KEY_APP_NAME, applicationBeanClass.getAppName().toString());
        }catch (Exception e){
            e.printStackTrace();
        }

        db.insert(TABLE_APPLICATION, null, values);
        db.close();
    }

    public List<ApplicationBeanClass> getApplications() {

        List<ApplicationBeanClass> application_list = new ArrayList<ApplicationBeanClass>();
        // Select All Query
        String selectQuery = "SELECT "+KEY_APP_ID+","+KEY_APP_NAME+" FROM " + TABLE_APPLICATION;

        // Columns are read by position, 0 for app_id and 1 for app_name, matching the order of the
        // select list.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ApplicationBeanClass application = new ApplicationBeanClass();
                // A null column throws on toString; the row is still added, with any field not yet
                // set left null.
                try {
                    application.setAppId(cursor.getString(0).toString());
                    application.setAppName(cursor.getString(1).toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Adding application to list
                application_list.add(application);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // return application list
        return application_list;
    }

    public boolean checkDatabaseNull(){
            // Defaults to empty, and only a count above zero turns it false; count(*) always
            // yields one row, so moveToFirst succeeds even on an empty table.
            boolean isDBNull = true;
            SQLiteDatabase db = this.getWritableDatabase();
            String countQuery = "SELECT count(*) FROM " + TABLE_APPLICATION;
            Cursor mcursor = db.rawQuery(countQuery, null);
            mcursor.moveToFirst();
            int icount = mcursor.getInt(0);
            if(icount>0){
                isDBNull = false;
            }
            mcursor.close();
        return isDBNull;
    }

    // Deleting all Applications
    public void deleteAllApps(){
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row while the table itself remains.
        db.delete(TABLE_APPLICATION, null, null);
        db.close();
    }
}
