package belvarel.vitaly.promtests.services

import android.content.Context
import android.database.Cursor
import android.util.Log
import java.util.Calendar
import java.util.Date
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.databases.UserSqlite

/**
 * Inserts a change-true row for this id and returns false on any failure, which is logged under
 * code 129.
 */
fun updateAnswerTrue(context: Context, id: Int): Boolean {
    var result = false
    val db = UserSqlite(context).writableDatabase
    try {
        db.beginTransaction()
        val sql = "INSERT INTO CONTENTS (GUID,TYPE) VALUES ('${id}','${context.getString(R.string.CHANGE_TRUE_TYPE)}')"
        db.execSQL(sql, arrayOf())
        db.setTransactionSuccessful()
        // The insert is kept only because setTransactionSuccessful runs before endTransaction.
        db.endTransaction()
        result = true
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 129", e)
        appendLog(129, e.toString())
    } finally {
        perfectCloseDb(db)
    }
    return result
}

fun updateNote(context: Context, id: Int, text: String, date: Date?): Boolean {
    var result = false
    val db = UserSqlite(context).writableDatabase
    // Falls back to the current time when no date is given
    val date2 = if (date != null) date else Calendar.getInstance().time
    val dateFormat = convertDateForSQLite(date2)
    try {
        // Doubling single quotes keeps apostrophes inside the literal, so it's becomes 'it''s'.
        // The converted date goes in unquoted.
        val sql = "UPDATE CONTENTS SET DATA = '${text.replace("'", "''")}', DATA_BLOB = ${dateFormat} WHERE _ID = ${id}"
        db.execSQL(sql, arrayOf())
        result = true
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 140", e)
        appendLog(140, e.toString())
    } finally {
        perfectCloseDb(db)
    }
    return result
}

fun updateQuestionText(context: Context, guid: String, text: String, isChange: Boolean): Boolean {
    var result = false
    val db = UserSqlite(context).writableDatabase
    try {
        // When no row matches the guid and type, the update changes nothing and true is still
        // returned.
        if (isChange) {
            val sql = "UPDATE CONTENTS SET DATA = '${text.replace("'", "''")}' WHERE GUID = ? AND TYPE = '${context.getString(R.string.CHANGE_QUESTION_TYPE)}'"
            db.execSQL(sql, arrayOf(guid))
        } else {
            val sql1 = "INSERT INTO CONTENTS (GUID,DATA,TYPE) VALUES (?,'${text.replace("'", "''")}','${context.getString(R.string.CHANGE_QUESTION_TYPE)}')"
            db.execSQL(sql1, arrayOf(guid))
        }
        result = true
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 127", e)
        appendLog(127, e.toString())
    } finally {
        perfectCloseDb(db)
    }
    return result
}

// Stores the current category GUID, updating the existing row or inserting a new one
fun updateSaveCategory(context: Context, guid: String): Boolean {
    var result = false
    val db = UserSqlite(context).writableDatabase
    var isEx = false
    var cursor: Cursor? = null
    try {
        cursor = db.rawQuery("SELECT * FROM CONTENTS WHERE TYPE = '${context.getString(R.string.CURRENT_CATEGORY)}'", arrayOf())
        // Any existing row of this type counts, and the update then rewrites the GUID of every
        // such row.
        if (cursor != null && cursor.getCount() > 0) {
            isEx = true
        }
        if (isEx) {
            db.execSQL("UPDATE CONTENTS SET GUID = ? WHERE TYPE = '${context.getString(R.string.CURRENT_CATEGORY)}'", arrayOf(guid))
        } else {
            db.execSQL("INSERT INTO CONTENTS (TYPE,GUID) VALUES ('${context.getString(R.string.CURRENT_CATEGORY)}',?)", arrayOf(guid))
        }
        result = true
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 121", e)
        appendLog(121, e.toString())
    } finally {
        // The cursor is closed before the database is closed.
        if (cursor != null) {
            cursor.close()
        }
        perfectCloseDb(db)
    }
    return result
}
