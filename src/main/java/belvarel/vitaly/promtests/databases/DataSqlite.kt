/*
 * Keeps a prebuilt SQLite database, copied from the app assets, at the app's database path. The
 * constructor first checks that the file exists and holds the BLOCKS table. Opening the database
 * during that check lets SQLiteOpenHelper call onUpgrade when the stored version is below
 * DB_VERSION, which sets needUpdate. If the check fails or needUpdate is set, copyDatabase
 * overwrites the file with the asset copy and clears the flag.
 */
package belvarel.vitaly.promtests.databases

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class DataSqlite(private val mContext: Context) : SQLiteOpenHelper(mContext, DB_NAME, null, DB_VERSION) {

    companion object {
        private const val DB_NAME = "prom_db.db"
        /**
         * Raising this makes onUpgrade run on existing installs, which leads init to replace the
         * file with a fresh asset copy.
         */
        private const val DB_VERSION = 58
        private const val CHECK_TABLE = "BLOCKS"
    }

    /**
     * Declared above init, so it is already false when init reads it.
     */
    private var needUpdate = false

    init {
        // checkDatabase must be evaluated first, because needUpdate is set only as a side effect
        // of the database being opened inside it.
        if (!checkDatabase() || needUpdate) {
            copyDatabase()
        }
    }

    /**
     * Reads the table names from sqlite_master and reports whether CHECK_TABLE is among them. Any
     * exception, for example from a damaged file, yields false, which makes init copy the asset
     * again.
     */
    private fun checkCorrect(): Boolean {
        try {
            val db = this.readableDatabase
            val c = db.rawQuery(
                "SELECT * FROM sqlite_master where type='table'",
                emptyArray()
            )
            val tableNames = ArrayList<String>()
            if (c.count > 0) {
                c.moveToFirst()
                do {
                    val tableName = c.getString(c.getColumnIndexOrThrow("name"))
                    tableNames.add(tableName)
                } while (c.moveToNext())
            }
            c.close()
            db.close()

            return tableNames.contains(CHECK_TABLE)
        } catch (e: Exception) {
            Log.e("ZKKOAP", "checkCorrect", e)
        }

        return false
    }

    private fun checkDatabase(): Boolean {
        return mContext.getDatabasePath(DB_NAME).exists() && checkCorrect()
    }

    private fun copyDatabase() {
        try {
            try {
                // Opening and closing the helper first lets SQLiteOpenHelper create the file and
                // its directory, so that FileOutputStream can open the path.
                readableDatabase
                close()
                val dbFile = mContext.getDatabasePath(DB_NAME)
                copyDatabase(dbFile)
            } catch (e: Exception) {
                Log.e("TISPROM", "Ошибка копирования файла базы данных - $DB_NAME", e)
            }
        } finally {
            // Runs even when the copy fails, so a failed copy is not retried within this instance.
            if (needUpdate) {
                needUpdate = false
            }
        }
    }

    @Throws(IOException::class)
    private fun copyDatabase(dbFile: File) {
        val `is` = mContext.assets.open(DB_NAME)
        val os = FileOutputStream(dbFile)

        val buffer = ByteArray(1024)
        var length: Int
        // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
        while (`is`.read(buffer).also { length = it } > 0) {
            os.write(buffer, 0, length)
        }
        os.flush()
        os.close()
        `is`.close()
    }

    /**
     * Left empty because the schema and data come from the asset copy.
     */
    override fun onCreate(sqLiteDatabase: SQLiteDatabase) {

    }

    /**
     * Only flags that a fresh copy is needed; the copy itself runs in init after checkDatabase
     * returns.
     */
    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (newVersion > oldVersion) {
            needUpdate = true
        }
    }
}
