/*
 * Shows the user's notes as a list of headers, note rows and empty placeholders, with a text
 * filter. Two lists are kept: originalNotesClasses holds the full data and notesClasses holds what
 * is displayed. swap and swapFilter replace both lists, and filterData rebuilds the displayed list
 * from the full one. Each displayed item's type picks one of four view types, which
 * onCreateViewHolder maps to a layout and holder and onBindViewHolder fills. Counts and guids are
 * read from the full list, so they ignore the current filter.
 */
package belvarel.vitaly.promtests.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.text.DateFormat
import java.util.Locale

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.NoteClass
import belvarel.vitaly.promtests.enums.NoteTypeEnum
import belvarel.vitaly.promtests.listeners.OnNotesClickListeners
import belvarel.vitaly.promtests.services.getTextSizeSetting
import belvarel.vitaly.promtests.services.replaceSearchHTML
import belvarel.vitaly.promtests.services.setTextViewHTML

class NotesAdapter(
    private var noteClickListener: OnNotesClickListeners,
    private var context: Context,
    private var notesClasses: MutableList<NoteClass> = mutableListOf(),
    private var deleteListener: OnNotesClickListeners? = null,
    private var originalNotesClasses: MutableList<NoteClass> = mutableListOf()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts the full list from the constructor list; with stable ids on, each item's ids must be
     * unique.
     */
    init {
        originalNotesClasses.addAll(notesClasses)
        setHasStableIds(true)
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
        private const val TYPE_EMPTY = 2
        private const val TYPE_HEAD_GLOBAL = 3
    }

    override fun getItemCount(): Int = notesClasses.size

    override fun getItemId(position: Int): Long = notesClasses[position].ids.toLong()

    /**
     * The global-header test must come first, since a global header is also a HEAD.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            notesClasses[position].type == NoteTypeEnum.HEAD && notesClasses[position].isGlobal -> TYPE_HEAD_GLOBAL
            notesClasses[position].type == NoteTypeEnum.HEAD -> TYPE_HEADER
            notesClasses[position].type == NoteTypeEnum.EMPTY -> TYPE_EMPTY
            else -> TYPE_ITEM
        }
    }

    fun setOnDeleteClickListener(value: OnNotesClickListeners) {
        deleteListener = value
    }

    /**
     * data must not be the adapter's own displayed list, because clearing first would empty it
     * before the copy.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun swap(data: MutableList<NoteClass>) {
        notesClasses.clear()
        notesClasses.addAll(data)
        originalNotesClasses.clear()
        originalNotesClasses.addAll(data)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun swapFilter(data: MutableList<NoteClass>, query: String) {
        notesClasses.clear()
        notesClasses.addAll(data)
        originalNotesClasses.clear()
        originalNotesClasses.addAll(data)
        filterData(query)
    }

    fun filterData(queryInit: String) {
        val query = queryInit.lowercase(Locale.ROOT)

        notesClasses.clear()

        // An empty query restores every item and clears highlighting by copying data back into
        // searchData.
        if (query.isEmpty()) {
            originalNotesClasses.forEach { item ->
                item.searchData = item.data
            }

            notesClasses.addAll(originalNotesClasses)
        } else {
            // Holds the latest header until an item under it matches, so headers with no matches
            // are dropped; for example, the query "oil" over [H1, "Oil", "Gas", H2, "Water"]
            // yields [H1, "Oil"].
            var headItem: NoteClass? = null

            for (item in originalNotesClasses) {
                if (item.type == NoteTypeEnum.HEAD) {
                    headItem = item
                    continue
                }

                // Placeholders are kept whatever the query.
                if (item.type == NoteTypeEnum.EMPTY) {
                    notesClasses.add(item)
                    continue
                }

                // The match is a case-insensitive substring test on data, lowercased with the root
                // locale like the query.
                if (!item.data.lowercase(Locale.ROOT).contains(query)) continue

                if (headItem != null) {
                    notesClasses.add(headItem)
                    headItem = null
                }

                item.searchData = item.data
                item.searchData = replaceSearchHTML(query, item.searchData, true)

                notesClasses.add(item)
            }
        }

        notifyDataSetChanged()
    }

    /**
     * Counts headers and notes in the full list, skipping placeholders.
     */
    fun getOriginalItemCount() =  originalNotesClasses.filter {it.type != NoteTypeEnum.EMPTY}.size

    /**
     * Only non-global QUESTION notes from the full list count, and repeated guids collapse into
     * one.
     */
    fun getNoteGuids(): Set<String> {
        return originalNotesClasses
            .asSequence()
            .filter { it.type == NoteTypeEnum.QUESTION && !it.isGlobal }
            .map { it.guid }
            .toSet()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Placeholders have nothing to bind, so the method returns before the list is read.
        if (holder is EmptyViewHolder) return

        val item = notesClasses[position]

        if (holder is HeaderNotesViewHolder) {
            holder.headerText.text = item.data

            // Global headers bind with no listener.
            if (!item.isGlobal)
                holder.bind(item, noteClickListener)
            else
                holder.bind(item, null)
        } else {
            // Any holder that is neither placeholder nor header comes from the TYPE_ITEM branch of
            // onCreateViewHolder.
            val holderItem = holder as ItemNotesViewHolder

            holderItem.line.visibility = View.VISIBLE
            holderItem.deleteImage.visibility = View.VISIBLE

            holderItem.bind(item, noteClickListener)

            // searchData differs from data only after a filter highlight, so only highlighted text
            // goes through setTextViewHTML.
            if (item.data == item.searchData)
                holderItem.noteData.text = item.data
            else
                setTextViewHTML(holderItem.noteData, item.searchData)
            //Ставим размер текста заметки исходя из настроек пользователя
            val textSize = getTextSizeSetting(context)
            holderItem.noteData.textSize = textSize

            // Shows date and time in the device's default locale format.
            holderItem.noteSmallText.text =
                DateFormat.getDateTimeInstance().format(item.dateAdd)

            // deleteListener is read at tap time, so a listener set later through
            // setOnDeleteClickListener still applies.
            holderItem.deleteImage.setOnClickListener {
                if (deleteListener != null) deleteListener!!.onItemClick(item)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.notes_header_item, parent, false)
                HeaderNotesViewHolder(view)
            }
            TYPE_ITEM -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.notes_item, parent, false)
                ItemNotesViewHolder(view)
            }
            TYPE_HEAD_GLOBAL -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.notes_header_global, parent, false)
                HeaderNotesViewHolder(view)
            }
            else -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.empty_item, parent, false)
                EmptyViewHolder(view)
            }
        }
    }
}
