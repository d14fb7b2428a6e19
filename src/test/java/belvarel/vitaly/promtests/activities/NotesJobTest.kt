/*
 * Exercises NotesActivity, opened through the drawer's notes item. Before the screen opens, one
 * note is saved on the first question of the current category through the service layer. So the
 * list starts with that question's header, its note and a last row with no text. texts() turns the
 * rows into their note or header strings, and each step compares that list. The steps are: a
 * global note refused while empty, then added and edited; a note added from the question dialog;
 * search by typing and by voice; one deletion; and a delete-all.
 */
package belvarel.vitaly.promtests.activities

import android.app.Activity
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.Intent
import android.speech.RecognizerIntent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.promtests.AppRun
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.enums.NoteTypeEnum
import belvarel.vitaly.promtests.services.getAllNotes
import belvarel.vitaly.promtests.services.getAllQuestionGuidByCategoryId
import belvarel.vitaly.promtests.services.getCurrentCategory
import belvarel.vitaly.promtests.services.saveNote
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 13: drawer 8 → NotesActivity; global and question notes added, edited, searched (also by voice) and deleted. */
@RunWith(RobolectricTestRunner::class)
class NotesJobTest {

    /**
     * Each row is fetched through AppRun.row. A note row gives its noteDataText and a header row
     * its headerNotesText. Any other row gives null, like the last row in every expected list.
     */
    private fun texts(list: RecyclerView) = (0 until list.adapter!!.itemCount).map {
        AppRun.row(list, it).let { v -> (v.findViewById<TextView?>(R.id.noteDataText) ?: v.findViewById<TextView?>(R.id.headerNotesText))?.text?.toString() }
    }

    @Test
    fun notes() {
        val main = AppRun.startMain()
        val category = getCurrentCategory(main)
        saveNote(main, "Манометр проверить", getAllQuestionGuidByCategoryId(main, category.id)[0])
        AppRun.drawer(main, "МОИ ЗАМЕТКИ")
        val notes = AppRun.next(main, NotesActivity::class.java)
        val list = notes.findViewById<RecyclerView>(R.id.notesList)
        // Only the header's prefix is checked. The whole header is then reused as the expected
        // first row.
        val head = texts(list)[0]!!
        assertTrue(head.startsWith("Вопрос № "))
        assertEquals(listOf(head, "• Манометр проверить", null), texts(list))

        // A global note: an empty one is refused and the dialog stays; then added and edited
        notes.findViewById<View>(R.id.addFloatButton).performClick(); AppRun.settle()
        var dialog = AppRun.dialog()!!
        dialog.getButton(BUTTON_NEUTRAL).performClick()
        // An empty note is refused with a toast, and the dialog stays open for another try.
        assertEquals("Текст заметки пуст", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        // The trailing spaces are trimmed before saving: the next check expects the note without
        // them.
        dialog.findViewById<EditText>(R.id.noteAddData)!!.setText("Каска  ")
        dialog.getButton(BUTTON_NEUTRAL).performClick(); AppRun.settle()
        // The global section, with its own header, comes before the question's section.
        assertEquals(listOf("Общие заметки", "• Каска", head, "• Манометр проверить", null), texts(list))
        // Row 1 is now the global note. Tapping it opens the edit dialog with the saved text
        // already filled in.
        AppRun.pass(); AppRun.row(list, 1).performClick(); AppRun.settle()
        dialog = AppRun.dialog()!!
        val field = dialog.findViewById<EditText>(R.id.noteAddData)!!
        assertEquals("Каска", field.text.toString())
        field.setText("Каска с ремнём")
        dialog.getButton(BUTTON_NEUTRAL).performClick(); AppRun.settle()
        assertEquals("• Каска с ремнём", texts(list)[1])

        // The question's header opens its question dialog, whose notes view adds a note
        AppRun.pass(); AppRun.row(list, 2).performClick(); AppRun.settle()
        dialog = AppRun.dialog()!!
        dialog.findViewById<View>(R.id.noteImageButton)!!.performClick()
        dialog.findViewById<EditText>(R.id.addTextView)!!.setText("Давление 2 атм")
        dialog.findViewById<View>(R.id.addViewBtn)!!.performClick(); AppRun.settle()
        assertTrue(dialog.findViewById<TextView>(R.id.noteTextView)!!.text.contains("• Давление 2 атм"))
        dialog.dismiss()
        // Six rows: global header, global note, question header, the two question notes and the
        // last empty row.
        assertEquals(6, list.adapter!!.itemCount)

        // Search by text, then by voice: the recognizer's answer fills the search field
        AppRun.menu(notes, R.id.action_search_notes)
        assertEquals(View.VISIBLE, notes.findViewById<View>(R.id.searchLayoutNotes).visibility)
        // Lower-case "каск" still finds "Каска", and the question section, which has no match,
        // drops out of the list.
        notes.findViewById<EditText>(R.id.searchTextNotes).setText("каск")
        assertEquals(listOf("Общие заметки", "• Каска с ремнём", null), texts(list))
        notes.findViewById<View>(R.id.voiceButtonNotes).performClick()
        // The voice button starts the recognizer for a result. receiveResult hands back RESULT_OK
        // with one candidate, which fills the search field and filters the list again.
        val speech = shadowOf(notes).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.action)
        shadowOf(notes).receiveResult(speech.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("давление")))
        assertEquals("давление", notes.findViewById<EditText>(R.id.searchTextNotes).text.toString())
        assertEquals(listOf(head, "• Давление 2 атм", null), texts(list))
        // Clearing the search brings all six rows back.
        notes.findViewById<View>(R.id.clearButtonNotes).performClick()
        assertEquals(6, list.adapter!!.itemCount)

        // Delete one note, then all
        AppRun.pass(); AppRun.row(list, 1).findViewById<View>(R.id.deleteView).performClick(); AppRun.settle()
        AppRun.press()
        assertEquals(setOf(head, "• Давление 2 атм", "• Манометр проверить", null), texts(list).toSet())
        assertEquals(4, list.adapter!!.itemCount)
        AppRun.menu(notes, R.id.action_delete_notes)
        AppRun.press()
        // After delete-all, the service holds a single entry of type EMPTY, and the empty-list
        // view shows.
        assertEquals(listOf(NoteTypeEnum.EMPTY), getAllNotes(notes, category.id).map { it.type })
        assertEquals(View.VISIBLE, notes.findViewById<View>(R.id.nothingNotes).visibility)
    }
}
