/*
 * Shows a dialog for writing a note: either a new global note, or an edit of an existing NoteClass
 * passed in through the fragment arguments. newDialog stores the note, or null, in the arguments.
 * onCreateDialog reads it back to set the headings, fill in the text and choose between
 * saveGlobalNote and updateNote. After a successful save it fires whichever optional listener the
 * caller set. The microphone button starts speech recognition from this fragment, and
 * onActivityResult writes the recognized text into the EditText that noteDataLink keeps.
 */
package belvarel.vitaly.promtests.widgets

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import java.io.Serializable
import java.text.DateFormat
import java.util.Calendar
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.NoteClass
import belvarel.vitaly.promtests.listeners.OnEmptyListener
import belvarel.vitaly.promtests.services.saveGlobalNote
import belvarel.vitaly.promtests.services.updateNote

class NoteDialog : AppCompatDialogFragment() {
    companion object {
        private const val CONTENT_SEND = "CONTENT_SEND"
        private const val SPEECH_REQUEST_MODE = 101

        /**
         * A null note means "add a global note"; a non-null note means "edit this note".
         * retainInstance keeps the same fragment object across configuration changes, so the
         * listener fields set by the caller survive with it.
         */
        fun newDialog(contentSend: NoteClass?): NoteDialog {
            val args = Bundle()
            val dialog = NoteDialog()
            dialog.retainInstance = true
            args.putSerializable(CONTENT_SEND, contentSend)
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Holds the same EditText that onCreateDialog shows, so the speech result, which arrives later
     * in onActivityResult, can be written into it.
     */
    private var noteDataLink: EditText? = null
    private var noteAddListeners: OnEmptyListener? = null
    private var noteUpdateListeners: OnEmptyListener? = null

    /**
     * Handles only successful results for request code 101, the code used when the microphone
     * button starts recognition; every result is still passed on to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SPEECH_REQUEST_MODE && resultCode == Activity.RESULT_OK)
            try {
                val result = data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                // Only the first alternative is used, and it replaces the whole field rather than
                // being appended; a missing result list gives an empty string, which clears the
                // field.
                val spoken: String? = if (result == null) "" else result[0]

                if (spoken != null) noteDataLink?.setText(spoken)

            } catch (error: Exception)
            {
                // Reached when the result Intent is null or the result list is empty, because the
                // !! or the [0] access throws.
                val text = getString(R.string.speech_error)
                val duration = Toast.LENGTH_SHORT
                val toast = Toast.makeText(requireActivity(), text, duration)
                toast.show()
            }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView: View = requireActivity().layoutInflater.inflate(R.layout.note_dialog, null)

        val contentGet: Serializable? = requireArguments().getSerializable(CONTENT_SEND)

        val headLink = dialogView.findViewById<TextView>(R.id.noteAddHead)
        val nameLink = dialogView.findViewById<TextView>(R.id.noteAddName)
        val dataLink = dialogView.findViewById<EditText>(R.id.noteAddData)
        val voiceLink = dialogView.findViewById<ImageView>(R.id.voiceAddButton)

        // Must be set before the dialog is shown, because a speech result can only reach the field
        // through this reference.
        noteDataLink = dataLink

        // With no note the header is a fixed label; with a note it is the note's dateAdd in the
        // device's default date-time format.
        headLink.text = if (contentGet == null) "Общая заметка" else DateFormat.getDateTimeInstance().format((contentGet as NoteClass).dateAdd)
        if (contentGet == null) nameLink.setVisibility(View.GONE) else {
            nameLink.setVisibility(View.VISIBLE)
            // A num of 0 gets the same label as a global note; any other value is shown as the
            // question number.
            nameLink.text = if ((contentGet as NoteClass).num != 0) "Вопрос ${contentGet.num}" else "Общая заметка"
            dataLink.setText(contentGet.originalData)
        }

        val dialog = this
        voiceLink.setOnClickListener{
            try {
                val voiceIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                @Suppress("DEPRECATION")
                dialog.startActivityForResult(voiceIntent, SPEECH_REQUEST_MODE)

            } catch (error: Exception) {
                val text = dialog.getString(R.string.speech_text)
                val duration = Toast.LENGTH_SHORT
                val toast = Toast.makeText(dialog.requireActivity(), text, duration)
                toast.show()
            }
        }

        val noteDialog = AlertDialog.Builder(requireActivity())
        noteDialog.setView(dialogView)
        // Both buttons are built with null listeners; the neutral one gets its real click handler
        // in the show listener below.
        noteDialog.setPositiveButton("Закрыть", null)
        if (contentGet == null) noteDialog.setNeutralButton("Добавить", null) else noteDialog.setNeutralButton("Сохранить", null)

        val dialogResult = noteDialog.create()
        // The neutral button can only be fetched once the dialog is shown. Replacing its click
        // listener stops AlertDialog from closing the dialog automatically, so blank text or a
        // failed save keeps the dialog open.
        dialogResult.setOnShowListener {
            val button = dialogResult.getButton(DialogInterface.BUTTON_NEUTRAL)
            button.setOnClickListener {
                if (dataLink.text.toString().isBlank()) {
                    val text = "Текст заметки пуст"
                    val duration = Toast.LENGTH_SHORT
                    val toast = Toast.makeText(dialog.requireActivity(), text, duration)
                    toast.show()
                } else {
                    val saveDate = Calendar.getInstance().time
                    // The blank check above uses the raw text, but the trimmed text is what is
                    // saved; "  hi " is stored as "hi".
                    val saveText = dataLink.text.toString().trim()
                    if (contentGet == null) {
                        if (saveGlobalNote(dialog.requireActivity().applicationContext, saveText, saveDate)) {
                            // The listener runs before dismiss, so the caller can refresh its list
                            // while the dialog is still attached.
                            noteAddListeners?.onEmptyEvent()
                            dialog.dismiss()

                            val text = "Заметка добавлена"
                            val duration = Toast.LENGTH_SHORT
                            val toast = Toast.makeText(dialog.requireActivity(), text, duration)
                            toast.show()
                        } else {
                            val text = "Ошибка сохранения заметки!"
                            val duration = Toast.LENGTH_SHORT
                            val toast = Toast.makeText(dialog.requireActivity(), text, duration)
                            toast.show()
                        }
                    } else {
                        // The edited note is matched by its id, and its date is replaced with the
                        // current time.
                        if (updateNote(dialog.requireActivity().applicationContext, (contentGet as NoteClass).id, saveText, saveDate)) {
                            noteUpdateListeners?.onEmptyEvent()
                            dialog.dismiss()

                            val text = "Заметка обновлена"
                            val duration = Toast.LENGTH_SHORT
                            val toast = Toast.makeText(dialog.requireActivity(), text, duration)
                            toast.show()
                        } else {
                            val text = "Ошибка сохранения заметки!"
                            val duration = Toast.LENGTH_SHORT
                            val toast = Toast.makeText(dialog.requireActivity(), text, duration)
                            toast.show()
                        }
                    }
                }
            }
        }

        return dialogResult
    }

    fun setOnNoteAddListeners(value: OnEmptyListener) {
        this.noteAddListeners = value
    }

    fun setOnNoteUpdateListeners(value: OnEmptyListener) {
        this.noteUpdateListeners = value
    }

}
