package belvarel.vitaly.promtests.services

import android.content.Context
import android.database.Cursor
import android.util.Log
import java.util.Calendar
import java.util.Date
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.QuestionClass
import belvarel.vitaly.promtests.classes.StatisticClass
import belvarel.vitaly.promtests.databases.DataSqlite
import belvarel.vitaly.promtests.databases.UserSqlite

/**
 * Writes one THEME_STATISTICS row per pair for category guid; returns false after logging code 157
 * if any statement throws.
 */
fun saveCategoryThemeStatistic(context: Context, statisticClasses: List<Pair<String, StatisticClass>>, guid: String): Boolean {

    val dbWrite = UserSqlite(context).writableDatabase

    var cursor: Cursor? = null

    var query: String

    var count: Int
    var accept: Int

    var result = true

    try {
        // One transaction so all theme rows for this category are committed together; an empty
        // list commits nothing and returns true.
        dbWrite.beginTransaction()

        for(thisPair in statisticClasses) {
            query = "SELECT * FROM THEME_STATISTICS WHERE CATEGORY_GUID = '$guid' AND THEME_GUID = '${thisPair.first}'"

            cursor = dbWrite.rawQuery(query, emptyArray())

            // An existing category+theme row is overwritten with the new counts, not added to, so
            // repeated saves keep one row per theme.
            if (cursor != null && cursor.count > 0) { // Update data
                query = "UPDATE THEME_STATISTICS SET QUESTION_COUNT = ${thisPair.second.count}, ACCEPT_COUNT = ${thisPair.second.accept} WHERE CATEGORY_GUID = '$guid' AND THEME_GUID = '${thisPair.first}'"

                dbWrite.execSQL(query)
            } else { // Insert new data
                count = thisPair.second.count
                accept = thisPair.second.accept

                query = "INSERT INTO THEME_STATISTICS (CATEGORY_GUID, THEME_GUID, QUESTION_COUNT, ACCEPT_COUNT) VALUES ('$guid','${thisPair.first}',$count,$accept)"

                dbWrite.execSQL(query)
            }
        }

        dbWrite.setTransactionSuccessful()
        dbWrite.endTransaction()
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 157", e)

        appendLog(157, e.toString())

        result = false
    } finally {
        cursor?.close()

        perfectCloseDb(dbWrite!!)
    }

    return result
}

/**
 * Keeps one STATISTICS row per category guid: updated if found, inserted otherwise; false after
 * logging code 155.
 */
fun saveCategoryStatistic(context: Context, statisticClass: StatisticClass, guid: String): Boolean {
    var query: String

    val dbWrite = UserSqlite(context).writableDatabase

    var cursor: Cursor? = null

    var tempStatRecord = true

    try {
        query = "SELECT * FROM STATISTICS WHERE CATEGORY_GUID = '$guid'"

        cursor = dbWrite.rawQuery(query, emptyArray())

        if (cursor != null && cursor.count > 0) { // Update data
            query = "UPDATE STATISTICS SET TEST_COUNT = ${statisticClass.count}, ACCEPT_COUNT = ${statisticClass.accept} WHERE CATEGORY_GUID = '$guid'"

            dbWrite.execSQL(query)
        } else { // Insert new data
            query = "INSERT INTO STATISTICS (CATEGORY_GUID, TEST_COUNT, ACCEPT_COUNT) VALUES ('$guid',${statisticClass.count},${statisticClass.accept})"

            dbWrite.execSQL(query)
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 155", e)

        appendLog(155, e.toString())

        tempStatRecord = false
    } finally {
        cursor?.close()

        // The helper's database is closed on every path, including after a failed query.
        perfectCloseDb(dbWrite)
    }

    return tempStatRecord
}

/**
 * Stores a question note under guid; date defaults to the current time when null.
 */
fun saveNote(context: Context, text: String, guid: String, date: Date? = null): Boolean {

    val dbWrite = UserSqlite(context).writableDatabase

    // Goes into DATA_BLOB as a bare SQL literal, unquoted, unlike the text fields.
    val sqliteDateNote = convertDateForSQLite(date ?: Calendar.getInstance().time)

    try {
        // Single quotes are doubled so they stay inside the string literal, e.g. it's becomes
        // 'it''s'.
        val insertQuery = "INSERT INTO CONTENTS (TYPE,GUID,DATA,DATA_BLOB) VALUES ('${context.getString(R.string.QUESTION_NOTE)}','$guid','${text.replace("'", "''")}',$sqliteDateNote)"

        dbWrite.execSQL(insertQuery, emptyArray<String>())
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 124", ex)

        appendLog(124, ex.toString())

        return false
    } finally {
        perfectCloseDb(dbWrite)
    }

    return true
}

/**
 * Global note: same layout as saveNote but with a different TYPE and no question guid.
 */
fun saveGlobalNote(context: Context, text: String, date: Date?): Boolean {

    val dbWrite = UserSqlite(context).writableDatabase

    val sqliteDateNote = convertDateForSQLite(date ?: Calendar.getInstance().time)

    try {
        val insertQuery = "INSERT INTO CONTENTS (TYPE,DATA,DATA_BLOB,GUID) VALUES ('${context.getString(R.string.QUESTION_NOTE_GLOBAL)}','${text.replace("'", "''")}',$sqliteDateNote,'')"

        dbWrite.execSQL(insertQuery, emptyArray<String>())
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 139", ex)

        appendLog(139, ex.toString())

        return false
    } finally {
        perfectCloseDb(dbWrite)
    }

    return true
}

/**
 * Marks the category finished with DATA '1'; repeated calls keep a single row per guid.
 */
fun saveFinishEducate(context: Context, guid: String): Boolean {
    var query: String

    val dbWrite = UserSqlite(context).writableDatabase

    var cursor: Cursor? = null

    var result = true

    try {
        query = "SELECT * FROM CONTENTS WHERE GUID = '$guid' AND TYPE = '${context.getString(R.string.CATEGORY_FINISH_TYPE)}'"

        cursor = dbWrite.rawQuery(query, emptyArray())

        if (cursor != null && cursor.count > 0) { // Update data
            query = "UPDATE CONTENTS SET DATA = '1' WHERE GUID = '$guid' AND TYPE = '${context.getString(R.string.CATEGORY_FINISH_TYPE)}'"

            dbWrite.execSQL(query)
        } else { // Insert new data
            query = "INSERT INTO CONTENTS (DATA, GUID, TYPE) VALUES ('1','$guid','${context.getString(R.string.CATEGORY_FINISH_TYPE)}')"

            dbWrite.execSQL(query)
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 174", e)

        appendLog(174, e.toString())

        result = false
    } finally {
        cursor?.close()

        perfectCloseDb(dbWrite)
    }

    return result
}

/**
 * The stage number is kept as text in DATA, one row per guid.
 */
fun saveCurrentEducateStage(context: Context, guid: String, stage: Int): Boolean {
    var query: String

    val dbWrite = UserSqlite(context).writableDatabase

    var cursor: Cursor? = null

    var result = true

    try {
        query = "SELECT * FROM CONTENTS WHERE GUID = '$guid' AND TYPE = '${context.getString(R.string.CURRENT_STAGE_TYPE)}'"

        cursor = dbWrite.rawQuery(query, emptyArray())

        if (cursor != null && cursor.count > 0) { // Update data
            query = "UPDATE CONTENTS SET DATA = '$stage' WHERE GUID = '$guid' AND TYPE = '${context.getString(R.string.CURRENT_STAGE_TYPE)}'"

            dbWrite.execSQL(query)
        } else { // Insert new data
            query = "INSERT INTO CONTENTS (DATA, GUID, TYPE) VALUES ('$stage','$guid','${context.getString(R.string.CURRENT_STAGE_TYPE)}')"

            dbWrite.execSQL(query)
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 173", e)

        appendLog(173, e.toString())

        result = false
    } finally {
        cursor?.close()

        perfectCloseDb(dbWrite)
    }

    return result
}

/**
 * One row per guid and stage: stage sits in DATA_BLOB, percent in DATA. Stage 2 at 40% gives DATA
 * '40', DATA_BLOB '2'.
 */
fun savePercentEducateStage(context: Context, guid: String, stage: Int, percent: Int): Boolean {
    var query: String

    val dbWrite = UserSqlite(context).writableDatabase

    var cursor: Cursor? = null

    var result = true

    try {
        // DATA_BLOB is part of the match, so each stage of the same guid keeps its own percent.
        query = "SELECT * FROM CONTENTS WHERE GUID = '$guid' AND TYPE = '${context.getString(R.string.CURRENT_CATEGORY_PERCENT_TYPE)}' AND DATA_BLOB = '$stage'"

        cursor = dbWrite.rawQuery(query, emptyArray())

        if (cursor != null && cursor.count > 0) { // Update data
            query = "UPDATE CONTENTS SET DATA = '$percent' WHERE GUID = '$guid' AND TYPE = '${context.getString(R.string.CURRENT_CATEGORY_PERCENT_TYPE)}' AND DATA_BLOB = '$stage'"

            dbWrite.execSQL(query)
        } else { // Insert new data
            query = "INSERT INTO CONTENTS (DATA, DATA_BLOB, GUID, TYPE) VALUES ('$percent','$stage','$guid','${context.getString(R.string.CURRENT_CATEGORY_PERCENT_TYPE)}')"

            dbWrite.execSQL(query)
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 172", e)

        appendLog(172, e.toString())

        result = false
    } finally {
        cursor?.close()

        perfectCloseDb(dbWrite)
    }

    return result
}

/**
 * The answer id is stored as text in GUID.
 */
fun updateAnswerText(context: Context, id: Int, text: String, isChange: Boolean): Boolean {
    val dbWrite = UserSqlite(context).writableDatabase

    try {
        // The caller chooses insert or update. With isChange true and no stored row, the update
        // changes nothing and still returns true.
        if (!isChange) {
            val insertQuery = "INSERT INTO CONTENTS (GUID,DATA,TYPE) VALUES ('$id','${text.replace("'", "''")}','${context.getString(R.string.CHANGE_ANSWER_TYPE)}')"

            dbWrite.execSQL(insertQuery, emptyArray<String>())
        } else {
            val insertQuery = "UPDATE CONTENTS SET DATA = '${text.replace("'", "''")}' WHERE GUID = '$id' AND TYPE = '${context.getString(R.string.CHANGE_ANSWER_TYPE)}'"

            dbWrite.execSQL(insertQuery, emptyArray<String>())
        }
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 128", ex)

        appendLog(128, ex.toString())

        return false
    } finally {
        perfectCloseDb(dbWrite)
    }

    return true
}

/**
 * Removes the CHANGE_TRUE_TYPE rows for this answer id.
 */
fun updateAnswerFalse(context: Context, id: Int): Boolean {
    val dbWrite = UserSqlite(context).writableDatabase

    try {
        dbWrite.beginTransaction()

        val updateQuery = "DELETE FROM CONTENTS WHERE TYPE = '${context.getString(R.string.CHANGE_TRUE_TYPE)}' AND GUID = $id"

        dbWrite.execSQL(updateQuery, emptyArray<String>())

        dbWrite.setTransactionSuccessful()
        dbWrite.endTransaction()
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 129", ex)

        appendLog(129, ex.toString())

        return false
    } finally {
        perfectCloseDb(dbWrite)
    }

    return true
}

/**
 * Reverts a question to its defaults: its text override plus every answer's text and
 * CHANGE_TRUE_TYPE rows, all in one transaction.
 */
fun setDefaultQuestion(context: Context, questionClass: QuestionClass): Boolean {
    val dbWrite = UserSqlite(context).writableDatabase

    try {
        dbWrite.beginTransaction()

        var updateQuery = "DELETE FROM CONTENTS WHERE TYPE = '${context.getString(R.string.CHANGE_QUESTION_TYPE)}' AND GUID = '${questionClass.guid}'"

        dbWrite.execSQL(updateQuery, emptyArray<String>())

        val listID = mutableListOf<Int>()

        for (thisAnswer in questionClass.answers) {
            listID.add(thisAnswer.id)
        }

        // Answer ids become a quoted list, e.g. ids 5 and 7 give GUID IN ('5','7'), matching how
        // updateAnswerText stores them.
        updateQuery = "DELETE FROM CONTENTS WHERE TYPE = '${context.getString(R.string.CHANGE_ANSWER_TYPE)}' AND GUID IN ('${listID.joinToString("','")}')"

        dbWrite.execSQL(updateQuery, emptyArray<String>())

        updateQuery = "DELETE FROM CONTENTS WHERE TYPE = '${context.getString(R.string.CHANGE_TRUE_TYPE)}' AND GUID IN ('${listID.joinToString("','")}')"

        dbWrite.execSQL(updateQuery, emptyArray<String>())

        dbWrite.setTransactionSuccessful()
        dbWrite.endTransaction()
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 132", ex)

        appendLog(132, ex.toString())

        return false
    } finally {
        perfectCloseDb(dbWrite)
    }

    return true
}

/**
 * Drops only the question text override; answer overrides stay.
 */
fun setDefaultQuestionName(context: Context, questionClass: QuestionClass): Boolean {
    val dbWrite = UserSqlite(context).writableDatabase

    try {
        val updateQuery = "DELETE FROM CONTENTS WHERE TYPE = '${context.getString(R.string.CHANGE_QUESTION_TYPE)}' AND GUID = '${questionClass.guid}'"

        dbWrite.execSQL(updateQuery, emptyArray<String>())
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 134", ex)

        appendLog(134, ex.toString())

        return false
    } finally {
        perfectCloseDb(dbWrite)
    }

    return true
}

/**
 * Drops only this answer's text override.
 */
fun setDefaultAnswerName(context: Context, id: Int): Boolean {
    val dbWrite = UserSqlite(context).writableDatabase

    try {
        val updateQuery = "DELETE FROM CONTENTS WHERE TYPE = '${context.getString(R.string.CHANGE_ANSWER_TYPE)}' AND GUID = '$id'"

        dbWrite.execSQL(updateQuery, emptyArray<String>())
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 135", ex)

        appendLog(135, ex.toString())

        return false
    } finally {
        perfectCloseDb(dbWrite)
    }

    return true
}

/**
 * Drops CHANGE_TRUE_TYPE rows for every answer of the question, without a transaction or touching
 * text overrides.
 */
fun setDefaultAnswerTrue(context: Context, questionClass: QuestionClass): Boolean {
    val dbWrite = UserSqlite(context).writableDatabase

    try {
        val listID = mutableListOf<Int>()

        for (thisAnswer in questionClass.answers) {
            listID.add(thisAnswer.id)
        }

        val updateQuery = "DELETE FROM CONTENTS WHERE TYPE = '${context.getString(R.string.CHANGE_TRUE_TYPE)}' AND GUID IN ('${listID.joinToString("','")}')"

        dbWrite.execSQL(updateQuery, emptyArray<String>())
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 136", ex)

        appendLog(136, ex.toString())

        return false
    } finally {
        perfectCloseDb(dbWrite)
    }

    return true
}

/**
 * true inserts a FAVORITE_TYPE row without checking for one already there. false deletes every
 * such row for the guid.
 */
fun setFavoriteQuestion(isFavorite: Boolean, context: Context, guid: String): Boolean {

    val dbWrite = UserSqlite(context).writableDatabase

    try {
        if (isFavorite) {
            val insertQuery = "INSERT INTO CONTENTS (TYPE,GUID) VALUES ('${context.getString(R.string.FAVORITE_TYPE)}','$guid')"

            dbWrite.execSQL(insertQuery, emptyArray<String>())
        } else {
            val deleteQuery = "DELETE FROM CONTENTS WHERE TYPE = '${context.getString(R.string.FAVORITE_TYPE)}' AND GUID = '$guid'"

            dbWrite.execSQL(deleteQuery, emptyArray<String>())
        }
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 117", ex)

        appendLog(117, ex.toString())

        return false
    } finally {
        perfectCloseDb(dbWrite)
    }

    return true
}

/**
 * Writes to the DataSqlite database, not the user database, and only the BLOCKS row with _ID 1. If
 * that row is missing, nothing changes and true is still returned.
 */
fun setDataSQLiteFix(context: Context, fix: Int): Boolean {
    val dbContext = DataSqlite(context).writableDatabase

    try {
        val updateQuery = "UPDATE BLOCKS SET FIX = $fix WHERE _ID = 1"

        dbContext.execSQL(updateQuery)
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 190", ex)

        appendLog(190, ex.toString())

        return false
    } finally {
        perfectCloseDb(dbContext)
    }

    return true
}
