/*
 * Shows a dialog listing the categories from getFilterCategories, with a search box that narrows
 * the list as the user types. A tap on a row passes that category to the listener set through
 * setOnChooseCategoryClickListeners and then closes the dialog. If no listener is set before the
 * tap, the choice is dropped without notice.
 */
package belvarel.vitaly.promtests.widgets

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.adapters.CategoryDialogAdapter
import belvarel.vitaly.promtests.classes.CategoryClass
import belvarel.vitaly.promtests.listeners.OnCategoryClickListeners
import belvarel.vitaly.promtests.services.getFilterCategories

//  Диалоговое окно. Выбор категории
class CategoryFilterDialog : AppCompatDialogFragment() {
    private var chooseListener: OnCategoryClickListeners? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater =
            requireActivity().layoutInflater.inflate(R.layout.category_filter_dialog, null)
        val list = inflater.findViewById<RecyclerView>(R.id.categoryDialogList)
        val editSearch = inflater.findViewById<EditText>(R.id.editDialogSearch)
        val clearBtn = inflater.findViewById<ImageButton>(R.id.clearDialog)

        list.setHasFixedSize(true)
        list.layoutManager = LinearLayoutManager(context)

        val categories = getFilterCategories(requireContext())

        // Calls the listener before dismissing, so the choice is delivered even though the dialog
        // then closes.
        val adapter = CategoryDialogAdapter(categories, object : OnCategoryClickListeners {
            override fun onClick(categoryClass: CategoryClass) {
                chooseListener?.onClick(categoryClass)
                this@CategoryFilterDialog.dismiss()
            }
        })
        list.adapter = adapter

        editSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {}
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // Reads the whole current text and trims it, so leading or trailing spaces do not
                // change the filter.
                adapter.filterData(editSearch.text.toString().trim())
            }
        })

        // The clear button works in two steps: the first tap empties a non-blank query, which
        // refilters through the watcher; a tap when the field is blank closes the dialog.
        clearBtn.setOnClickListener {
            if (editSearch.text.toString().isNotBlank()) {
                editSearch.text.clear()
            } else dismiss()
        }

        val alert = AlertDialog.Builder(requireActivity())
        alert.setView(inflater)
            .setTitle("Выберите категорию")
            .setPositiveButton("Закрыть", null)

        return alert.create()
    }

    /**
     * Dismissing on pause keeps the dialog from staying open once its host is paused.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
    }

    fun setOnChooseCategoryClickListeners(value: OnCategoryClickListeners) {
        chooseListener = value
    }

    companion object {
        fun newDialog() = CategoryFilterDialog()
    }
}
