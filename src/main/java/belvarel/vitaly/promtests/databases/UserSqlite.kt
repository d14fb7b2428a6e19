/*
 * Keeps a second prebuilt SQLite database, copied from the assets, at the app's database path,
 * with CONTENTS as the marker table. The asset is copied only when the file is missing or the
 * CONTENTS table cannot be found. onUpgrade is empty and there is no update flag, so while
 * DB_VERSION stays at 1 a file that passes the check is left untouched.
 */
package belvarel.vitaly.promtests.databases

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class UserSqlite(private val mContext: Context) : SQLiteOpenHelper(mContext, DB_NAME, null, DB_VERSION) {

    companion object {
        private const val DB_NAME = "user_security.db"
        private const val DB_VERSION = 1
        private const val CHECK_TABLE = "CONTENTS"
    }

    init {
        if (!checkDatabase()) {
            copyDatabase()
        }
    }

    private fun checkCorrect(): Boolean {
        try {
            // Any exception while opening or reading, such as one from a damaged file, makes this
            // return false, which leads init to overwrite the file.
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
            Log.e("TISPROM","checkCorrect", e)
        }

        return false
    }

    private fun checkDatabase(): Boolean {
        return mContext.getDatabasePath(DB_NAME).exists() && checkCorrect()
    }

    private fun copyDatabase() {
        try {
            // Opening and then closing the helper lets SQLiteOpenHelper create the file and its
            // directory, so that FileOutputStream can open the path.
            readableDatabase
            close()
            val dbFile = mContext.getDatabasePath(DB_NAME)
            // The inner catch covers copy failures and the outer catch covers failures to open the
            // database. Both only log, so a failed copy does not propagate out of the constructor.
            try {
                copyDatabase(dbFile)
            } catch (e: Exception) {
                Log.e("TISPROM","Ошибка копирования файла базы данных - $DB_NAME", e)
            }
        } catch (e: Exception) {
            Log.e("TISPROM","Ошибка копирования файла базы данных - $DB_NAME", e)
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

    override fun onCreate(sqLiteDatabase: SQLiteDatabase) {

    }

    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }
}
