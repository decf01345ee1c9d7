/*
 * Copies the app's SQLite database file between its internal databases directory and folders on
 * external storage, and checks whether a candidate file opens as a database that has the expected
 * table. exportDb writes the internal ApiDatabase file to BackupDB/ApiDatabase.db, and restoreDb
 * copies RestoreDB/ApiDatabase.db over the internal file. Both need external storage to be
 * mounted, as reported by SdIsPresent, and both report success as a boolean instead of throwing.
 * checkDbIsValid and importIntoDb only open and query a file read-only; neither one copies
 * anything.
 */
package vn.com.zalmevex.backupDB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class ExportImportDB {

    public static final String TAG = ExportImportDB.class.getName();
    public static final String DATABASE_TABLE = "entryTable";
    public static final String PACKAGE_NAME = "vn.com.zalmevex.krexpressdeliveryvn";
    public static final String DATABASE_NAME = "ApiDatabase";
    protected static final File DATABASE_DIRECTORY = new File(
            Environment.getExternalStorageDirectory(),
            "BackupDB");

    protected static final File DATABASE_DIRECTORY_RESTORE = new File(
            Environment.getExternalStorageDirectory(),
            "RestoreDB");

    protected static final File IMPORT_FILE = new File(
            DATABASE_DIRECTORY_RESTORE, DATABASE_NAME + ".db");

    /**
     * The internal path is built by string concatenation from the data directory and the package
     * name, giving <data dir>/data/vn.com.zalmevex.krexpressdeliveryvn/databases/ApiDatabase.
     * Unlike the external copies, it has no .db suffix.
     */
    private static final File DATA_DIRECTORY_DATABASE = new File(
            Environment.getDataDirectory() + "/data/" + PACKAGE_NAME
                    + "/databases/" + DATABASE_NAME);


    // ==========================================================
    // Methods.
    // ==========================================================

    /**
     * Copies the internal application database to the backup directory on
     * external storage.
     */
    public static boolean exportDb() {
        // The result stays false when storage is not mounted or the copy throws IOException; only
        // a completed copyFile sets it to true.
        boolean result = false;
        if (SdIsPresent()) {
            File exportPath = DATA_DIRECTORY_DATABASE;


            File exportFile = new File(DATABASE_DIRECTORY, DATABASE_NAME + ".db");

            if (!DATABASE_DIRECTORY.exists()) {
                // Create folder
                DATABASE_DIRECTORY.mkdirs();
            }

            try {
                // Makes sure the target file exists. copyFile then opens it with FileOutputStream,
                // which truncates it, so an older BackupDB copy is replaced, not appended to.
                exportFile.createNewFile();

                copyFile(exportPath, exportFile);

                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
        return result;
    }

    /**
     * Copies the database file from the restore directory over the internal
     * application database.
     */
    public static boolean restoreDb() {
        boolean result = false;
        if (SdIsPresent()) {
            File exportPath = DATA_DIRECTORY_DATABASE;
            File importFile = new File(DATABASE_DIRECTORY_RESTORE, DATABASE_NAME + ".db");

            if (!DATABASE_DIRECTORY_RESTORE.exists()) {
                // Create folder
                DATABASE_DIRECTORY_RESTORE.mkdirs();
            }

            // When the import file is missing, the method returns false before the internal
            // database is touched.
            if (!importFile.exists()) {
                Log.d(TAG, "File does not exist");
                return result;
            }

            try {
                // Overwrites the internal database file with the import file's bytes; copyFile
                // truncates the existing content when it opens the file for output.
                exportPath.createNewFile();
                copyFile(importFile, exportPath);
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
        return result;
    }


    /**
     * Checks that the database file in the restore directory is valid and can
     * be queried.
     */
    protected static boolean importIntoDb(Context ctx) {
        boolean result = false;

        // Returns false when storage is not mounted. Otherwise it returns true only if
        // checkDbIsValid accepts IMPORT_FILE and a second read-only open and query of entryTable
        // also succeeds.
        if (!SdIsPresent()) {
            result = false;
        } else if (checkDbIsValid(IMPORT_FILE)) {
            try {

                SQLiteDatabase db = SQLiteDatabase.openDatabase(IMPORT_FILE.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                Cursor cursor = db.query(true, DATABASE_TABLE, null, null, null, null, null, null, null);
                cursor.close();
                db.close();
                result = true;

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        return result;
    }

    protected static boolean checkDbIsValid(File db) {
        boolean result = false;
        // Try to open the database and query the expected table. If either
        // fails, return false.

        try {
            // Opening read-only and running a distinct query on entryTable throws if the file is
            // not a SQLite database or lacks that table. Each caught exception type is logged and
            // leaves the result false.
            SQLiteDatabase database = SQLiteDatabase.openDatabase(
                    db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = database.query(true, DATABASE_TABLE, null, null, null, null, null, null, null);
            database.close();
            cursor.close();

            // ok to import
            result = true;
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "Database valid but not the right type");
            ex.printStackTrace();


        } catch (SQLiteException e) {
            Log.d(TAG, "Database file is invalid.");
            e.printStackTrace();

        } catch (Exception e) {
            Log.d(TAG, "checkDbIsValid encountered an exception");
            e.printStackTrace();
        }


        return result;
    }

    /**
     * Copies the whole source file with a single FileChannel.transferTo call, from offset 0 for
     * inChannel.size() bytes. Both channels are closed in the finally block, even when opening the
     * output or the transfer throws.
     */
    private static void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;
        try {
            outChannel = new FileOutputStream(dst).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * External storage counts as present only when its state equals MEDIA_MOUNTED. A read-only
     * mount reports a different state and fails this test.
     */
    public static boolean SdIsPresent() {

        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

}
