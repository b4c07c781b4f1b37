package com.brirorel.carbuddy.utils;

import android.content.Context;

import org.litepal.LitePal;

import java.io.File;

/**
 * Copies the app's database to external storage and back.
 */
public class DataBackup {

    // The file LitePal keeps for the dbname "carbuddy" of assets/litepal.xml.
    private static final String DB_NAME = "carbuddy.db";

    private Context context;
    private File dbFile;
    private File backupFile;

    public DataBackup(Context context) {
        this.context = context;
        dbFile = context.getDatabasePath(DB_NAME);
        backupFile = new File(FileUtils.getSDPath() + "/carbuddy/carbuddy_backup.db");
    }

    public boolean doBackup() {
        return FileUtils.makeDir(backupFile.getParentFile()) && FileUtils.copy(dbFile, backupFile);
    }

    /**
     * Puts the last backup in place of the database; false when there is none. LitePal closes the
     * database first and opens the restored file on its next query.
     */
    public boolean doRestore() {
        if (!backupFile.exists()) {
            return false;
        }
        LitePal.initialize(context);
        return FileUtils.copy(backupFile, dbFile);
    }
}
