/*
 * Shows one question in an alert dialog built from a serialized QuestionClass passed through the
 * fragment arguments. The dialog lists the answers with the correct ones highlighted, and can also
 * show search highlights, a theme header and an image from the assets. What the header button and
 * the neutral button do depends on the QuestionDialogEnum mode: toggle favorite or share, and
 * share or send an error report by email. The note button enters a notes mode and the back button
 * leaves it; in between, stored notes are shown with an input field, speech input and a delete
 * button that doubles as a one-step undo. The fields isEditMode, isDeleted and noteClasses carry
 * this state between the click handlers, and hosts learn of note changes through the listeners set
 * with the public setters.
 */
package belvarel.vitaly.promtests.widgets

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView

import java.io.InputStream
import java.util.Locale

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.AnswerClass
import belvarel.vitaly.promtests.classes.NoteClass
import belvarel.vitaly.promtests.classes.QuestionClass
import belvarel.vitaly.promtests.enums.QuestionDialogEnum
import belvarel.vitaly.promtests.listeners.OnBooleanListeners
import belvarel.vitaly.promtests.listeners.OnEmptyListener
import belvarel.vitaly.promtests.services.deleteNotes
import belvarel.vitaly.promtests.services.getNoteCount
import belvarel.vitaly.promtests.services.getNotesByGuid
import belvarel.vitaly.promtests.services.getNotesForUndo
import belvarel.vitaly.promtests.services.getThemeById
import belvarel.vitaly.promtests.services.saveNote
import belvarel.vitaly.promtests.services.setFavoriteQuestion
import belvarel.vitaly.promtests.services.getTextSizeSetting
import belvarel.vitaly.promtests.services.replaceSearchHTML
import belvarel.vitaly.promtests.services.setTextViewHTML

/**
 * Create instances through newDialog, because onCreateDialog reads and casts all three arguments
 * with requireArguments, which throws when no arguments bundle was set.
 */
class QuestionDialog : AppCompatDialogFragment() {

    //region Variables
    private var isFavorite: Boolean = false
    /**
     * True while the notes view is shown; both share handlers use it to send the note text instead
     * of the question text.
     */
    private var isEditMode: Boolean = false
    /**
     * Note input field, assigned in onCreateDialog and also read by onActivityResult to receive
     * recognized speech, so it is kept as a field rather than a local.
     */
    private var editNoteText: EditText? = null
    /**
     * Invoked only after a favorite toggle has been saved successfully.
     */
    private var starListener: OnEmptyListener? = null
    /**
     * Receives true when notes appear (first note added, or notes restored by undo) and false
     * after notes are deleted.
     */
    private var noteListener: OnBooleanListeners? = null
    /**
     * Notified after every add with non-blank text, whether or not the save succeeded.
     */
    private var addListeners: OnEmptyListener? = null

    /**
     * True between a successful delete and the next undo or add; while true, the delete button
     * acts as undo.
     */
    private var isDeleted: Boolean = false
    /**
     * Snapshot of the question's notes taken just before deletion, re-saved on undo and cleared
     * afterwards.
     */
    private var noteClasses: MutableList<NoteClass> = mutableListOf()

    companion object {
        private const val CONTENT_SEND = "CONTENT_SEND"
        private const val QUESTION_ENUM = "QUESTION_ENUM"
        private const val QUESTION_SEARCH = "QUESTION_SEARCH"
        // Request code used to recognize the speech recognizer's result in onActivityResult.
        private const val SPEECH_REQUEST_MODE = 101

        /**
         * Создаём новый диалог и передаём данные
         */
        fun newDialog(
            questionClass: QuestionClass,
            questionEnum: QuestionDialogEnum = QuestionDialogEnum.NORMAL,
            searchText: String = ""
        ): QuestionDialog {
            val args = Bundle()
            val fragment = QuestionDialog()
            // Keeps the same fragment instance across configuration changes, so fields such as
            // isDeleted and noteClasses survive rotation.
            fragment.retainInstance = true
            // putSerializable requires QuestionClass to be Serializable. The cast in
            // onCreateDialog reads it back under the same key.
            args.putSerializable(CONTENT_SEND, questionClass)
            args.putSerializable(QUESTION_ENUM, questionEnum)
            // An empty search text is treated like null later (isNullOrBlank), so the default
            // means no highlighting.
            args.putString(QUESTION_SEARCH, searchText)
            fragment.arguments = args
            return fragment
        }
    }
    //endregion

    //region На окончание записи распознавателем речи
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful speech result is handled; cancelled or unrelated results go straight
        // to super.
        if (requestCode == SPEECH_REQUEST_MODE && resultCode == Activity.RESULT_OK) {
            try {
                // A null intent throws here and is caught below, which shows the speech error
                // toast. A missing extra falls back to a single empty string, which clears the
                // input field.
                val speechList: ArrayList<String> = data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                    ?: arrayListOf("")
                // Only the first candidate is used. An empty list throws IndexOutOfBounds, which
                // the same catch turns into the error toast.
                val data2: String? = speechList[0]
                if (data2 != null) {
                    // Replaces what was typed rather than appending to it.
                    editNoteText?.setText(data2)
                }
            } catch (e: Exception) {
                Toast.makeText(requireActivity(), getString(R.string.speech_error), Toast.LENGTH_SHORT).show()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
    //endregion

    //region Создание диалога
    @SuppressLint("CutPasteId", "InflateParams", "SetTextI18n")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        //region Инициализируем переменные
        val questionDialogMainView: View = requireActivity().layoutInflater.inflate(R.layout.question_dialog, null)

        val questionDialogName: TextView = questionDialogMainView.findViewById(R.id.questionDialogName)
        val nameQuestionTextDialog: TextView = questionDialogMainView.findViewById(R.id.nameQuestionTextDialog)
        val questionSmallDialogName: TextView =
            questionDialogMainView.findViewById(R.id.questionSmallDialogName)
        val answerQuestionLayoutDialog: LinearLayout =
            questionDialogMainView.findViewById(R.id.answerQuestionLayoutDialog)
        val topQuestionPanelDialog: RelativeLayout =
            questionDialogMainView.findViewById(R.id.topQuestionPanelDialog)
        val topQuestionTextDialog: TextView = questionDialogMainView.findViewById(R.id.topQuestionTextDialog)
        val isMultipleQuestionText: TextView =
            questionDialogMainView.findViewById(R.id.isMultipleQuestionText)
        val starOrShareButton: ImageView = questionDialogMainView.findViewById(R.id.starOrShareButton)
        val deleteImageButton: ImageView = questionDialogMainView.findViewById(R.id.deleteImageButton)
        val backImageButton: ImageView = questionDialogMainView.findViewById(R.id.backImageButton)
        val noteTextView: TextView = questionDialogMainView.findViewById(R.id.noteTextView)
        val noteImagePanel: RelativeLayout = questionDialogMainView.findViewById(R.id.noteImagePanel)
        val noteTextPanel: ScrollView = questionDialogMainView.findViewById(R.id.noteTextPanel)
        val noteImageButton: ImageView = questionDialogMainView.findViewById(R.id.noteImageButton)
        val numberTextView: TextView = questionDialogMainView.findViewById(R.id.numberTextView)
        val noteAddPanel: RelativeLayout = questionDialogMainView.findViewById(R.id.noteAddPanel)
        val addViewBtn: ImageButton = questionDialogMainView.findViewById(R.id.addViewBtn)
        val voiceViewBtn: ImageButton = questionDialogMainView.findViewById(R.id.voiceViewBtn)
        val picQuestion: ImageView = questionDialogMainView.findViewById(R.id.picQuestion)
        // Stored in the field, not a local, so onActivityResult can write recognized text into it
        // later.
        editNoteText = questionDialogMainView.findViewById(R.id.addTextView)
        val nestedPanel: NestedScrollView = questionDialogMainView.findViewById(R.id.nestedPanel)
        val nothingPanelQuestion: ScrollView = questionDialogMainView.findViewById(R.id.nothingPanelQuestion)

        // Both casts throw if the arguments were not put by newDialog under these keys.
        val questionClass: QuestionClass = requireArguments().getSerializable(CONTENT_SEND) as QuestionClass
        val enumClass: QuestionDialogEnum = requireArguments().getSerializable(QUESTION_ENUM) as QuestionDialogEnum
        // May be null or blank; either case shows plain text without HTML highlighting.
        val searchSt = requireArguments().getString(QUESTION_SEARCH)
        //endregion

        //region Получаем данные о размере шрифта
        val textSizeSetting: Float = getTextSizeSetting(requireContext())
        //endregion

        //region Устанавливаем данные для заголовков
        isFavorite = questionClass.isFavorite
        // Example: num 12 in NORMAL mode gives " № 12" and the header "Вопрос № 12"; num 0 or
        // ERROR mode gives just "Вопрос". numSt is reused in the share text.
        val numSt = if (questionClass.num == 0 || enumClass == QuestionDialogEnum.ERROR) "" else " № ${questionClass.num}"
        val headText = "Вопрос$numSt"
        questionDialogName.text = headText

        // For multiple-answer questions the count of correct answers is shown, e.g.
        // trueAnswerCount 3 gives "3 правильных варианта ответа".
        if (questionClass.isMultipleAnswerQuestion) {
            val multipleText = questionClass.trueAnswerCount.toString() + " правильных варианта ответа"
            isMultipleQuestionText.text = multipleText
            isMultipleQuestionText.visibility = View.VISIBLE
        } else {
            isMultipleQuestionText.visibility = View.GONE
        }

        // isChange marks a question changed by the user; the same flag blocks the error report in
        // the neutral button handler.
        if (questionClass.isChange) {
            questionSmallDialogName.visibility = View.VISIBLE
            questionSmallDialogName.text = "Вопрос изменён"
        } else {
            questionSmallDialogName.visibility = View.GONE
        }
        //endregion

        //region Устанавливаем данные для вопроса и ответов
        nameQuestionTextDialog.textSize = textSizeSetting

        //Устанавливаем текст вопроса
        if (searchSt.isNullOrBlank()) {
            nameQuestionTextDialog.text = questionClass.name
        } else {
            // The question name is passed through replaceSearchHTML and rendered as HTML so that
            // matches of the search text stand out.
            setTextViewHTML(nameQuestionTextDialog, replaceSearchHTML(searchSt, questionClass.name))
        }

        //Устанавливаем текст для вариантов ответов
        answerQuestionLayoutDialog.removeAllViews()
        // The container is emptied first, so the answer rows are never duplicated. Each answer
        // becomes a new TextView styled like the question text.
        for (answerClass: AnswerClass in questionClass.answers) {
            val tv = TextView(requireContext())
            // Copies the question text's color so the answer rows follow the current theme.
            tv.setTextColor(nameQuestionTextDialog.currentTextColor)
            tv.typeface = ResourcesCompat.getFont(requireContext(), R.font.roboto)
            tv.textSize = textSizeSetting
            // Correct answers get the trueColor background and the others stay transparent, so the
            // dialog reveals the right answers.
            tv.background =
                if (answerClass.isTrue) ContextCompat.getDrawable(requireContext(), R.color.trueColor) else
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.color.transparentColor
                    )
            // Converts 16dp to pixels with rounding: at density 2.75, 16 × 2.75 + 0.5 = 44.5,
            // which truncates to 44 px.
            val dpAsPixels: Int = (16 * requireContext().resources.displayMetrics.density + 0.5f).toInt()
            tv.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels)
            val params = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
            )
            // 1 px top and bottom margins leave a thin gap between answer rows.
            params.setMargins(0, 1, 0, 1)
            tv.layoutParams = params
            // The "num. " prefix stays plain; only the answer name goes through search
            // highlighting before being rendered as HTML.
            if (searchSt.isNullOrBlank()) {
                val textText = "${answerClass.num}. ${answerClass.name}"
                tv.text = textText
            } else {
                val textText = "${answerClass.num}. ${
                    replaceSearchHTML(
                        searchSt,
                        answerClass.name
                    )
                }"
                setTextViewHTML(tv, textText)
            }
            answerQuestionLayoutDialog.addView(tv)
        }

        // A themeId of 0 means no theme, so the theme panel is hidden. The back handler repeats
        // this check when leaving notes mode.
        if (questionClass.themeId != 0) {
            topQuestionTextDialog.text = getThemeById(requireContext(), questionClass.themeId).name
            topQuestionPanelDialog.visibility = View.VISIBLE
        } else {
            topQuestionPanelDialog.visibility = View.GONE
        }

        // In NOTE mode the button toggles favorite status. The unstar icon is shown while the
        // question is a favorite (press to remove) and the star icon otherwise. In other modes the
        // button shares the question.
        if (enumClass == QuestionDialogEnum.NOTE) {
            questionDialogMainView.findViewById<TextView>(R.id.starOrShareWord).text = "Избранное"
            if (isFavorite) {
                starOrShareButton.setImageDrawable(
                    ResourcesCompat.getDrawable(requireContext().resources, R.drawable.svg_unstar_white, null)
                )
            } else {
                starOrShareButton.setImageDrawable(
                    ResourcesCompat.getDrawable(requireContext().resources, R.drawable.svg_star_white, null)
                )
            }
        } else {
            starOrShareButton.setImageDrawable(
                ResourcesCompat.getDrawable(requireContext().resources, R.drawable.svg_share, null)
            )
        }

        //Устанавливаем картинку, если она есть
        if (questionClass.data != null) {
            // A data value starting with "~" means no picture is shown. Any other value names the
            // asset img/<data>.png.
            if (questionClass.data!!.startsWith("~")) {
                picQuestion.visibility = View.GONE
            } else {
                try {
                    // A missing asset throws, and the catch hides the picture instead of crashing
                    // the dialog.
                    val ims: InputStream = requireContext().assets.open("img/${questionClass.data}.png")
                    // use closes the stream after decoding, even if decoding throws.
                    ims.use { picQuestion.setImageBitmap(BitmapFactory.decodeStream(it)) }
                    picQuestion.visibility = View.VISIBLE
                } catch (ex: Exception) {
                    picQuestion.visibility = View.GONE
                }
            }
        } else {
            picQuestion.visibility = View.GONE
        }
        //endregion

        //Отображение количество заметок
        setNoteCount(questionClass, numberTextView)

        //Обработка нажатия на кнопку "Звёздочка" и "Поделиться"
        starOrShareButton.setOnClickListener {
            // The same button behaves differently by mode: favorite toggle in NOTE mode,
            // plain-text share otherwise.
            if (enumClass == QuestionDialogEnum.NOTE) {
                // The negated state is persisted first; the icon, toast and fields change only
                // when setFavoriteQuestion reports success.
                if (setFavoriteQuestion(!isFavorite, requireContext(), questionClass.guid)) {
                    // isFavorite still holds the old value here: if the question was a favorite it
                    // has just been removed, so the plain star icon is shown.
                    if (isFavorite) {
                        starOrShareButton.setImageDrawable(
                            ResourcesCompat.getDrawable(requireContext().resources, R.drawable.svg_star_white, null)
                        )
                        Toast.makeText(requireActivity(), "Вопрос убран из избранного", Toast.LENGTH_SHORT).show()
                    } else {
                        starOrShareButton.setImageDrawable(
                            ResourcesCompat.getDrawable(
                                requireContext().resources,
                                R.drawable.svg_unstar_white,
                                null
                            )
                        )
                        Toast.makeText(requireActivity(), "Вопрос добавлен в избранное", Toast.LENGTH_SHORT).show()
                    }
                    // Flipped only after saving, and copied into questionClass so the passed-in
                    // object reflects the new state.
                    isFavorite = !isFavorite
                    questionClass.isFavorite = isFavorite

                    // Called only after a successful save, so a registered listener never sees a
                    // failed toggle.
                    starListener?.onEmptyEvent()
                } else {
                    Toast.makeText(requireActivity(), "Возникла ошибка при сохранении", Toast.LENGTH_SHORT).show()
                }
            } else {
                // In notes mode, a visible empty panel means there are no notes to share.
                if (isEditMode && nothingPanelQuestion.visibility == View.VISIBLE) {
                    Toast.makeText(requireActivity(), "Заметок нет", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // Builds a header line, the question line and one line per answer. Correct answers
                // get a "[+]" prefix, e.g. "[+] 3. Да"; wrong ones read " 3. Да".
                val result = java.lang.StringBuilder()
                result.append("Вопрос $numSt").appendLine()
                result.append(questionClass.name).appendLine()
                var res = ""
                for (answerClass: AnswerClass in questionClass.answers) {
                    res += if (answerClass.isTrue) "[+]" else ""
                    res += " ${answerClass.num}. ${answerClass.name}"
                    result.append(res).appendLine()
                    res = ""
                }

                // Для начала создадим объект Intent
                val intent = Intent(Intent.ACTION_SEND)
                // Установим тип передаваемых данных
                intent.type = "text/plain"

                // Создание переменной для хранения результата
                val shareBodyText: String =
                    if (isEditMode) noteTextView.text.toString() else result.toString()
                // Установим переменную subject для хранения значения
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                // Запишем данные в переменную extra
                intent.putExtra(Intent.EXTRA_TEXT, shareBodyText)
                // The chooser lets the user pick any app that accepts text/plain.
                startActivity(Intent.createChooser(intent, getString(R.string.app_name)))
            }
        }

        //Обработка нажатия на кнопку "Заметка"
        noteImageButton.setOnClickListener {
            // Enters notes mode: the question panels are hidden, the notes panel and input are
            // shown, and the small subtitle shows the question header while the main title becomes
            // "Мои заметки".
            isEditMode = true
            backImageButton.visibility = View.VISIBLE
            noteImageButton.visibility = View.GONE
            starOrShareButton.visibility = View.GONE
            questionSmallDialogName.visibility = View.VISIBLE
            numberTextView.visibility = View.GONE
            deleteImageButton.visibility = View.VISIBLE
            topQuestionPanelDialog.visibility = View.GONE
            nestedPanel.visibility = View.GONE
            noteImagePanel.visibility = View.GONE
            questionSmallDialogName.text = headText
            questionDialogName.text = "Мои заметки"
            noteAddPanel.visibility = View.VISIBLE
            // Clears any input left from an earlier visit to notes mode.
            editNoteText?.text?.clear()
            // generateEvent is false, so only opening the notes never notifies noteListener.
            setNoteData(questionClass.guid, noteTextView, noteTextPanel, nothingPanelQuestion, false)
        }

        //Обработка нажатия на кнопку "Назад"
        backImageButton.setOnClickListener {
            // Leaves notes mode and restores the question view. The isChange subtitle is
            // recomputed because notes mode overwrote it.
            isEditMode = false
            backImageButton.visibility = View.GONE
            noteImageButton.visibility = View.VISIBLE
            starOrShareButton.visibility = View.VISIBLE
            if (questionClass.isChange) {
                questionSmallDialogName.visibility = View.VISIBLE
                questionSmallDialogName.text = "Вопрос изменён"
            } else {
                questionSmallDialogName.visibility = View.GONE
            }
            deleteImageButton.visibility = View.GONE
            if (questionClass.themeId != 0) {
                topQuestionPanelDialog.visibility = View.VISIBLE
            }
            nestedPanel.visibility = View.VISIBLE
            noteImagePanel.visibility = View.VISIBLE
            noteTextPanel.visibility = View.GONE
            // The count is refreshed because notes may have been added or deleted in notes mode.
            setNoteCount(questionClass, numberTextView)
            questionDialogName.text = headText
            noteAddPanel.visibility = View.GONE
            editNoteText?.text?.clear()
            nothingPanelQuestion.visibility = View.GONE
            val imm: InputMethodManager =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Hides the soft keyboard that may have been opened for the note input.
            imm.hideSoftInputFromWindow(editNoteText?.windowToken, 0)
        }

        //Обработка нажатия кнопки добавления заметки
        addViewBtn.setOnClickListener {
            // Blank input is ignored entirely; saved text is trimmed.
            if (editNoteText != null && !editNoteText!!.text.toString().isBlank()) {
                if (saveNote(requireContext(), editNoteText!!.text.toString().trim(), questionClass.guid)) {
                    Toast.makeText(requireActivity(), "Новая заметка добавлена", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(requireActivity(), "Ошибка сохранения данных", Toast.LENGTH_SHORT).show()
                }
                // The list is refreshed even when saving failed. With generateEvent true,
                // noteListener gets true when the list now holds exactly one note, i.e. after the
                // first note is added.
                setNoteData(questionClass.guid, noteTextView, noteTextPanel, nothingPanelQuestion, true)
                editNoteText?.text?.clear()
                val imm: InputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(editNoteText?.windowToken, 0)
                // Adding a note ends undo mode and restores the delete icon. The old snapshot is
                // no longer offered and is replaced on the next delete.
                isDeleted = false
                deleteImageButton.setImageDrawable(ResourcesCompat.getDrawable(requireContext().resources, R.drawable.svg_delete, null))
                addListeners?.onEmptyEvent()
            }
        }

        //Кнопка распознователя речи
        voiceViewBtn.setOnClickListener {
            // The result arrives in onActivityResult under SPEECH_REQUEST_MODE. If no recognizer
            // app exists, the start throws and a toast is shown instead.
            try {
                val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                startActivityForResult(intent, SPEECH_REQUEST_MODE)
            } catch (e: Exception) {
                Toast.makeText(requireActivity(), getString(R.string.speech_text), Toast.LENGTH_SHORT).show()
            }
        }

        //Удаление заметки
        deleteImageButton.setOnClickListener {
            // The button has two states: when isDeleted is true it undoes the last delete,
            // otherwise it deletes all notes of the question.
            if (isDeleted) {
                if (noteClasses.isNotEmpty()) {
                    for (nc: NoteClass in noteClasses) {
                        // Re-saves each snapshot note with its own guid and original dateAdd,
                        // using the application context.
                        saveNote(requireActivity().applicationContext, nc.data, nc.guid, nc.dateAdd)
                    }
                    Toast.makeText(requireActivity(), "Заметки восстановлены", Toast.LENGTH_SHORT).show()
                    // generateEvent is false here; the listener is notified explicitly just below.
                    setNoteData(questionClass.guid, noteTextView, noteTextPanel, nothingPanelQuestion, false)
                    isDeleted = false
                    deleteImageButton.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            requireContext().resources,
                            R.drawable.svg_delete,
                            null
                        )
                    )
                    if (noteClasses.isNotEmpty()) {
                        noteListener?.onBooleanEvent(true)
                    }
                    // Clearing the snapshot makes undo a one-time action.
                    noteClasses.clear()
                }
            } else {
                // A visible empty panel means there is nothing to delete.
                if (nothingPanelQuestion.visibility == View.VISIBLE) {
                    Toast.makeText(requireActivity(), "Заметок нет", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                noteClasses.clear()
                // The snapshot must be taken before deleteNotes runs, or there would be nothing to
                // restore on undo.
                noteClasses = getNotesForUndo(requireContext(), questionClass.guid)
                // Only a successful delete switches the button to the undo icon and sets
                // isDeleted. On failure the state is left unchanged.
                if (deleteNotes(requireActivity().applicationContext, questionClass.guid)) {
                    Toast.makeText(requireActivity(), "Заметки удалены", Toast.LENGTH_SHORT).show()
                    isDeleted = true
                    noteTextPanel.visibility = View.GONE
                    nothingPanelQuestion.visibility = View.VISIBLE
                    deleteImageButton.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            requireContext().resources,
                            R.drawable.svg_undo,
                            null
                        )
                    )
                    noteListener?.onBooleanEvent(false)
                } else {
                    Toast.makeText(requireActivity(), "Ошибка удаления данных", Toast.LENGTH_SHORT).show()
                }
            }
        }

        //Создаём диалог
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(requireActivity())

        // The dialog content is the inflated question layout.
        alertDialog.setView(questionDialogMainView)

        val metrics = requireContext().resources.displayMetrics
        val width = metrics.widthPixels

        // Screens under 500 px wide get the shorter label. A null listener means the button only
        // closes the dialog.
        if (width < 500) {
            alertDialog.setPositiveButton("Ок", null)
        } else {
            alertDialog.setPositiveButton("Закрыть", null)
        }

        // The neutral label follows the mode; its real handler is attached after the dialog is
        // shown.
        if (enumClass == QuestionDialogEnum.NOTE) {
            alertDialog.setNeutralButton("Поделиться", null)
        } else {
            alertDialog.setNeutralButton("Сообщить об ошибке", null)
        }

        // getButton returns the button only once the dialog is shown, so the listener is set in
        // OnShowListener. A listener set directly on the button replaces the default dismissal,
        // which keeps the dialog open after pressing it.
        val dialogForNeutral: AlertDialog = alertDialog.create()

        // переназначаем обработчики
        dialogForNeutral.setOnShowListener {
            // получаем кнопку
            val neutralButton: Button = dialogForNeutral.getButton(DialogInterface.BUTTON_NEUTRAL)
            neutralButton.setOnClickListener {
                //Обработка нажатия на кнопку "Поделиться" или "Сообщить об ошибке"
                if (enumClass == QuestionDialogEnum.NOTE) {
                    // Same text share as the header button uses outside NOTE mode: note text in
                    // notes mode, question text otherwise.
                    if (isEditMode && nothingPanelQuestion.visibility == View.VISIBLE) {
                        Toast.makeText(requireActivity(), "Заметок нет", Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    val result = java.lang.StringBuilder()
                    result.append("Вопрос $numSt").appendLine()
                    result.append(questionClass.name).appendLine()
                    var res = ""
                    for (answerClass: AnswerClass in questionClass.answers) {
                        res += if (answerClass.isTrue) "[+]" else ""
                        res += " ${answerClass.num}. ${answerClass.name}"
                        result.append(res).appendLine()
                        res = ""
                    }

                    // Для начала создадим объект Intent
                    val intent = Intent(Intent.ACTION_SEND)
                    // Установим тип передаваемых данных
                    intent.type = "text/plain"

                    // Создание переменной для хранения результата
                    val shareBodyText: String =
                        if (isEditMode) noteTextView.text.toString() else result.toString()
                    // Установим переменную subject для хранения значения
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                    // Запишем данные в переменную extra
                    intent.putExtra(Intent.EXTRA_TEXT, shareBodyText)
                    // The chooser lets the user pick any app that accepts text/plain.
                    startActivity(Intent.createChooser(intent, getString(R.string.app_name)))
                } else {

                    // Questions changed by the user cannot be reported as errors.
                    if (questionClass.isChange) {
                        Toast.makeText(requireActivity(), "Вопрос изменён пользователем", Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    val intent = Intent(Intent.ACTION_SEND)
                    // The message/rfc822 type targets email apps. The recipient comes from a
                    // string resource.
                    intent.type = "message/rfc822"
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.email_text)))
                    // The subject carries the app name and the question guid, so the report
                    // identifies the question.
                    val subject = String.format(
                        Locale.getDefault(),
                        "Ошибка, ${getString(R.string.app_name)} 3.5.4, вопрос ${questionClass.guid}"
                    )

                    intent.putExtra(Intent.EXTRA_SUBJECT, subject)
                    intent.putExtra(Intent.EXTRA_TEXT, "")
                    // Asks Android to start the chosen email app in a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // If no app can handle the intent, the ActivityNotFoundException is caught and
                    // a toast is shown.
                    try {
                        startActivity(Intent.createChooser(intent, "Отправить email..."))
                    } catch (ex: ActivityNotFoundException) {
                        Toast.makeText(requireActivity(), "Не удалось отправить email", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        // The fragment shows this AlertDialog as its dialog.
        return dialogForNeutral
    }
    //endregion

    //region Установка количества заметок
    private fun setNoteCount(questionClass: QuestionClass, noteCountText: TextView) {

        // Example: 4 notes show "4", 12 notes show "9+", and 0 hides the badge.
        val countInt: Int = getNoteCount(requireContext(), questionClass.guid)
        if (countInt > 0) {
            noteCountText.visibility = View.VISIBLE
            if (countInt > 9) {
                noteCountText.text = "9+"
            } else {
                noteCountText.text = countInt.toString()
            }
        } else {
            noteCountText.visibility = View.GONE
        }
    }
    //endregion

    //region Установка данных для заметки
    @SuppressLint("SetTextI18n")
    private fun setNoteData(
        guid: String,
        noteData: TextView,
        notePanel: ScrollView,
        nothingScroll: ScrollView,
        generateEvent: Boolean
    ) {
        // Writes the notes as a bullet list with blank lines between them, e.g. ["a", "b"] becomes
        // "• a", blank line, "• b", blank line.
        val strBuild = StringBuilder()
        val notes: List<String> = getNotesByGuid(requireContext(), guid)
        if (notes.isNotEmpty()) {
            for (note: String in notes) {
                strBuild.append("• $note").appendLine().appendLine()
            }
            noteData.text = strBuild.toString()
            // Text size is re-read from the settings on every refresh.
            noteData.textSize = getTextSizeSetting(requireContext())
            notePanel.visibility = View.VISIBLE
            nothingScroll.visibility = View.GONE
        } else {
            notePanel.visibility = View.GONE
            nothingScroll.visibility = View.VISIBLE
        }
        // Fires only when exactly one note exists and the caller asked for events, i.e. right
        // after the first note is added; later adds do not fire it.
        if (notes.size == 1 && generateEvent) {
            noteListener?.onBooleanEvent(true)
        }
    }
    //endregion

    //region Listeners
    fun setOnAddNoteListeners(value: OnEmptyListener) {
        // The field is read at click time, so registering after the dialog is created still takes
        // effect.
        addListeners = value
    }

    /**
     * Same as above: the listener is read when notes change, not when the dialog is created.
     */
    fun setOnNoteListeners(value: OnBooleanListeners) {
        noteListener = value
    }
    //endregion
}
