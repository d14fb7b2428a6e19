package belvarel.vitaly.promtests.services

import android.content.Context
import android.database.Cursor
import android.util.Log
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.CategoryClass
import belvarel.vitaly.promtests.classes.ContentClass
import belvarel.vitaly.promtests.classes.StatisticClass
import belvarel.vitaly.promtests.classes.TicketClass
import belvarel.vitaly.promtests.databases.DataSqlite
import belvarel.vitaly.promtests.databases.UserSqlite

fun getCategoriesStringByQuestionId(context: Context, id: Int): String {
    val list = mutableListOf<String>()
    val dbHelper = DataSqlite(context)
    val readableDatabase = dbHelper.readableDatabase
    var cursor: Cursor? = null
    var text = ""
    try {
        // SHORT_NAME, NAME and STRING_DATE are joined with spaces into one NAME column. Rows are
        // ordered by DOUBLE_NUM, so the text follows the category numbering.
        val query = "SELECT CATEGORIES.SHORT_NAME || ' ' || CATEGORIES.NAME || ' ' || CATEGORIES.STRING_DATE as NAME FROM CATEGORIES INNER JOIN CATEGORIES_QUESTION ON CATEGORIES._ID = CATEGORIES_QUESTION.fk_CATEGORIES_ID WHERE CATEGORIES_QUESTION.fk_QUESTIONS_ID = $id ORDER BY CATEGORIES.DOUBLE_NUM"
        cursor = readableDatabase.rawQuery(query, arrayOf())
        if (cursor != null && cursor.count > 0) {
            cursor!!.moveToFirst()
            do {
                val currentName = cursor!!.getString(cursor!!.getColumnIndexOrThrow("NAME"))
                list.add(currentName)
            } while (cursor!!.moveToNext())
        }
        // Categories are separated by a blank line. A question with no categories gives an empty
        // string.
        text = list.joinToString("\n\n")
    } catch (ex: Exception) {
        val errorNumber = 150
        Log.e("TISPROM", "#error $errorNumber", ex)
        appendLog(errorNumber, ex.toString())
        // Partial text is never returned; any failure yields an empty string.
        text = ""
    } finally {
        cursor?.close()
        perfectCloseDb(readableDatabase)
    }
    return text
}

/**
 * Splits the questions linked to category id into numbered tickets. guid is used only to look up
 * each ticket's stage.
 */
fun getAllTicketByCategoryGuid(context: Context, guid: String, id: Int): List<TicketClass> {
    val list = mutableListOf<TicketClass>()
    val defaultCountStringId = R.string.TICKET_SIZE_PREF
    // A stored value of -1 falls back to 10 questions per ticket. A stored 0 would make the
    // division throw, which is caught and gives an empty list.
    val ticketSize = getSharedPrefInt(context.getString(defaultCountStringId), context).run {
        if (this != -1) this else 10
    }
    val dbHelper = DataSqlite(context)
    val readableDatabase = dbHelper.readableDatabase
    var cursor: Cursor? = null
    try {
        val query = "SELECT COUNT(*) as RESULT FROM CATEGORIES_QUESTION WHERE fk_CATEGORIES_ID = $id"
        var questionCount = 0
        cursor = readableDatabase.rawQuery(query, arrayOf())
        if (cursor != null && cursor!!.count > 0) {
            cursor!!.moveToFirst()
            questionCount = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("RESULT"))
        }
        var totalTicket = questionCount / ticketSize
        // The remainder of a division by ticketSize is at most ticketSize - 1, so the count stays
        // questionCount / ticketSize. For example, 25 questions with size 10 give 2 tickets, and
        // fewer than ticketSize questions give 0 tickets and an empty list.
        if (questionCount % ticketSize > ticketSize - 1) {
            totalTicket++
        }
        for (ind in 1..totalTicket) {
            // The last ticket also takes the questions left over after the division
            val size = if (ind != totalTicket) {
                ticketSize
            } else {
                if (questionCount % ticketSize > ticketSize - 1) {
                    questionCount % ticketSize
                } else {
                    // For example, 25 questions with size 10 make the sizes 10 and 15. When the
                    // division is exact, the last ticket keeps ticketSize.
                    ticketSize + questionCount % ticketSize
                }
            }
            // Ticket numbers start at 1 and are passed on as the index for the stage lookup.
            val stage = getStagePercentByCategoryGuid(context, guid, ind)
            val ticket = TicketClass(ind, size, stage)
            list.add(ticket)
        }
    } catch (ex: Exception) {
        val errorNumber = 183
        Log.e("TISPROM", "#error $errorNumber", ex)
        appendLog(errorNumber, ex.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(readableDatabase)
    }
    return list
}

fun getAnswerText(context: Context, id: Int): String {
    var answerText = ""
    val dbHelper = DataSqlite(context)
    val readableDatabase = dbHelper.readableDatabase
    var cursor: Cursor? = null
    try {
        // Returns an empty string when no answer has this id.
        val query = "SELECT NAME FROM ANSWERS WHERE _ID = $id"
        cursor = readableDatabase.rawQuery(query, arrayOf())
        if (cursor != null && cursor!!.count > 0) {
            cursor!!.moveToFirst()
            answerText = cursor!!.getString(cursor!!.getColumnIndexOrThrow("NAME"))
        }
    } catch (ex: Exception) {
        val errorNumber = 188
        Log.e("TISELECTRO", "#error $errorNumber", ex)
        appendLog(errorNumber, ex.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(readableDatabase)
    }
    return answerText
}

/**
 * When no row matches or the read fails, the default-constructed object is returned unchanged.
 */
fun getCategoryById(context: Context, categoryId: Int): CategoryClass {
    val cc = ContentClass()
    val dbHelper = DataSqlite(context)
    val readableDatabase = dbHelper.readableDatabase
    var cursor: Cursor? = null
    try {
        val query = "SELECT * FROM CATEGORIES WHERE _ID = $categoryId"
        cursor = readableDatabase.rawQuery(query, arrayOf())
        if (cursor != null && cursor!!.count > 0) {
            cursor!!.moveToFirst()
            cc.id = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("_ID"))
            cc.name = cursor!!.getString(cursor!!.getColumnIndexOrThrow("NAME"))
            // The search fields start out equal to the displayed values.
            cc.searchName = cc.name
            cc.shortName = cursor!!.getString(cursor!!.getColumnIndexOrThrow("SHORT_NAME"))
            cc.searchShortName = cc.shortName
            cc.stringDate = cursor!!.getString(cursor!!.getColumnIndexOrThrow("STRING_DATE"))
            cc.guid = cursor!!.getString(cursor!!.getColumnIndexOrThrow("GUID"))
            cc.num = cursor!!.getDouble(cursor!!.getColumnIndexOrThrow("DOUBLE_NUM"))
            cc.fkBlockId = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("fk_BLOCKS_ID"))
            cc.headId = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("fk_HEADERS_ID"))
            // Integer flags map to Boolean, and any nonzero value counts as true.
            cc.actual = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("IS_ACTUAL")) != 0
            cc.themeExist = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("THEME_EXIST")) != 0
        }
    } catch (ex: Exception) {
        val errorNumber = 161
        Log.e("TISPROM", "#error $errorNumber", ex)
        appendLog(errorNumber, ex.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(readableDatabase)
    }
    return cc
}

/**
 * Same mapping as getCategoryById, but it matches on GUID through a bound argument.
 */
fun getCategoryByGuid(context: Context, guidCategory: String): CategoryClass {
    val cc = ContentClass()
    val dbHelper = DataSqlite(context)
    val readableDatabase = dbHelper.readableDatabase
    var cursor: Cursor? = null
    try {
        val query = "SELECT * FROM CATEGORIES WHERE GUID = ?"
        cursor = readableDatabase.rawQuery(query, arrayOf(guidCategory))
        if (cursor != null && cursor!!.count > 0) {
            cursor!!.moveToFirst()
            cc.id = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("_ID"))
            cc.name = cursor!!.getString(cursor!!.getColumnIndexOrThrow("NAME"))
            cc.searchName = cc.name
            cc.shortName = cursor!!.getString(cursor!!.getColumnIndexOrThrow("SHORT_NAME"))
            cc.searchShortName = cc.shortName
            cc.stringDate = cursor!!.getString(cursor!!.getColumnIndexOrThrow("STRING_DATE"))
            cc.guid = cursor!!.getString(cursor!!.getColumnIndexOrThrow("GUID"))
            cc.num = cursor!!.getDouble(cursor!!.getColumnIndexOrThrow("DOUBLE_NUM"))
            cc.fkBlockId = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("fk_BLOCKS_ID"))
            cc.headId = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("fk_HEADERS_ID"))
            cc.actual = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("IS_ACTUAL")) != 0
            cc.themeExist = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("THEME_EXIST")) != 0
        }
    } catch (ex: Exception) {
        val errorNumber = 178
        Log.e("TISPROM", "#error $errorNumber", ex)
        appendLog(errorNumber, ex.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(readableDatabase)
    }
    return cc
}

/**
 * Reads only the first matching row. Returns null when there is no row or its test count is 0.
 */
fun getCategoryStatisticHead(context: Context, guid: String): StatisticClass? {
    var statistic: StatisticClass? = null
    val dbHelper = UserSqlite(context)
    val readableDatabase = dbHelper.readableDatabase
    var cursor: Cursor? = null
    try {
        val query = "SELECT TEST_COUNT as TEST, ACCEPT_COUNT as ACCEPT FROM STATISTICS WHERE CATEGORY_GUID = ?"
        cursor = readableDatabase.rawQuery(query, arrayOf(guid))
        if (cursor != null && cursor!!.count > 0) {
            cursor!!.moveToFirst()
            val testCount = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("TEST"))
            val acceptCount = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("ACCEPT"))
            if (testCount > 0) {
                statistic = StatisticClass(testCount, acceptCount)
            }
        }
    } catch (ex: Exception) {
        val errorNumber = 154
        Log.e("TISPROM", "#error $errorNumber", ex)
        appendLog(errorNumber, ex.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(readableDatabase)
    }
    return statistic
}

/**
 * The result holds the STATISTICS rows that have tests, then at most one summed entry over all
 * themes of the category.
 */
fun getCategoryStatistic(context: Context, guid: String): List<StatisticClass> {
    val list = mutableListOf<StatisticClass>()
    val dbHelper = UserSqlite(context)
    val readableDatabase = dbHelper.readableDatabase
    var cursor: Cursor? = null
    try {
        var query = "SELECT TEST_COUNT as TEST, ACCEPT_COUNT as ACCEPT FROM STATISTICS WHERE CATEGORY_GUID = ?"
        cursor = readableDatabase.rawQuery(query, arrayOf(guid))
        if (cursor != null && cursor!!.count > 0) {
            cursor!!.moveToFirst()
            do {
                val testCount = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("TEST"))
                val acceptCount = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("ACCEPT"))
                if (testCount > 0) {
                    list.add(StatisticClass(testCount, acceptCount))
                }
            } while (cursor!!.moveToNext())
        }
        // Closed here because the cursor variable is reused. The finally block only closes the
        // cursor that was opened last.
        cursor?.close()
        // An aggregate query always returns one row, even when no theme rows match. The
        // questionCount > 0 check is what keeps an empty category from adding an entry.
        query = "SELECT SUM(QUESTION_COUNT) as QUESTION, SUM(ACCEPT_COUNT) as ACCEPT FROM THEME_STATISTICS WHERE CATEGORY_GUID = ?"
        cursor = readableDatabase.rawQuery(query, arrayOf(guid))
        if (cursor != null && cursor!!.count > 0) {
            cursor!!.moveToFirst()
            do {
                val questionCount = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("QUESTION"))
                val acceptCount = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("ACCEPT"))
                if (questionCount > 0) {
                    list.add(StatisticClass(questionCount, acceptCount))
                }
            } while (cursor!!.moveToNext())
        }
    } catch (ex: Exception) {
        val errorNumber = 107
        Log.e("TISPROM", "#error $errorNumber", ex)
        appendLog(errorNumber, ex.toString())
        // Any rows collected before the failure are dropped. The finally block still closes the
        // cursor and the database before returning.
        return mutableListOf()
    } finally {
        cursor?.close()
        perfectCloseDb(readableDatabase)
    }
    return list
}

/**
 * One pair per theme row, keyed by THEME_GUID. Unlike getCategoryStatistic, rows with zero
 * questions are kept.
 */
fun getCategoryThemesStatistic(context: Context, guid: String): List<Pair<String, StatisticClass>> {
    val dbHelper = UserSqlite(context)
    val readableDatabase = dbHelper.readableDatabase
    val returnList = mutableListOf<Pair<String, StatisticClass>>()
    var cursor: Cursor? = null
    try {
        val rawQuery = "SELECT * FROM THEME_STATISTICS WHERE CATEGORY_GUID = ?"
        cursor = readableDatabase.rawQuery(rawQuery, arrayOf(guid))
        if (cursor != null && cursor!!.count > 0) {
            cursor!!.moveToFirst()
            do {
                // This shadows the guid parameter. Inside the loop, guid is the theme's GUID, not
                // the category's.
                val guid = cursor!!.getString(cursor!!.getColumnIndexOrThrow("THEME_GUID"))
                val stat = StatisticClass(
                    cursor!!.getInt(cursor!!.getColumnIndexOrThrow("QUESTION_COUNT")),
                    cursor!!.getInt(cursor!!.getColumnIndexOrThrow("ACCEPT_COUNT"))
                )
                returnList.add(Pair(guid, stat))
            } while (cursor!!.moveToNext())
        }
    } catch (ex: Exception) {
        val errorNumber = 156
        Log.e("TISPROM", "#error $errorNumber", ex)
        appendLog(errorNumber, ex.toString())
        return mutableListOf()
    } finally {
        cursor?.close()
        perfectCloseDb(readableDatabase)
    }
    return returnList
}

/**
 * Returns an empty string when no stored change exists for the answer id or the read fails.
 */
fun getChangeAnswer(context: Context, id: Int): String {
    var ret = ""
    val dbHelper = UserSqlite(context)
    val readableDatabase = dbHelper.readableDatabase
    var cursor: Cursor? = null
    try {
        // The int id is matched as text against GUID, the same form getChangeAnswersId parses
        // back.
        val query = "SELECT DATA FROM CONTENTS WHERE TYPE = '" + context.getString(R.string.CHANGE_ANSWER_TYPE) + "' AND GUID = '" + "$id" + "'"
        cursor = readableDatabase.rawQuery(query, arrayOf())
        if (cursor != null && cursor!!.count > 0) {
            cursor!!.moveToFirst()
            ret = cursor!!.getString(cursor!!.getColumnIndexOrThrow("DATA"))
        }
    } catch (ex: Exception) {
        val errorNumber = 131
        Log.e("TISPROM", "#error $errorNumber", ex)
        appendLog(errorNumber, ex.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(readableDatabase)
    }
    return ret
}

/**
 * Ids of every stored change-answer entry, in cursor order. Duplicates are kept as they appear.
 */
private fun getChangeAnswersId(context: Context): List<Int> {
    val list = mutableListOf<Int>()
    val dbHelper = UserSqlite(context)
    val readableDatabase = dbHelper.readableDatabase
    var cursor: Cursor? = null
    try {
        val query = "SELECT GUID FROM CONTENTS WHERE TYPE = '" + context.getString(R.string.CHANGE_ANSWER_TYPE) + "'"
        cursor = readableDatabase.rawQuery(query, arrayOf())
        if (cursor != null && cursor!!.count > 0) {
            cursor!!.moveToFirst()
            do {
                // The answer id is kept as text in GUID and parsed back here. A non-numeric value
                // throws, and the ids read before it are still returned.
                val answerId = cursor!!.getString(cursor!!.getColumnIndexOrThrow("GUID")).toInt()
                list.add(answerId)
            } while (cursor!!.moveToNext())
        }
    } catch (ex: Exception) {
        val errorNumber = 115
        Log.e("TISPROM", "#error $errorNumber", ex)
        appendLog(errorNumber, ex.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(readableDatabase)
    }
    return list
}
