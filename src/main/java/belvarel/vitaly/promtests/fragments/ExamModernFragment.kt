/*
 * Shows one page of exam categories in a RecyclerView, with the page chosen by the index given to
 * newInstance. onCreateView builds a header with the question and error limits, fills a
 * ContentAdapter from getContents(pagerIndex), and registers update and filter listeners on the
 * host, which must be ExamModernActivity. Those listeners, and pinning or unpinning a category,
 * call setList, which reloads the page, applies the activity's search text and toggles the
 * empty-state panel. The shared categoryHeadId drives the filter banner through setFilter, and the
 * context cached between onAttach and onDetach is the first source the helpers try.
 */
package belvarel.vitaly.promtests.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.activities.ExamModernActivity
import belvarel.vitaly.promtests.adapters.ContentAdapter
import belvarel.vitaly.promtests.classes.ContentClass
import belvarel.vitaly.promtests.listeners.OnContentClickListeners
import belvarel.vitaly.promtests.listeners.OnEmptyListener
import belvarel.vitaly.promtests.listeners.OnFixClickListeners
import belvarel.vitaly.promtests.services.addFixContent
import belvarel.vitaly.promtests.services.categoryHeadId
import belvarel.vitaly.promtests.services.examActivityReference
import belvarel.vitaly.promtests.services.getContents
import belvarel.vitaly.promtests.services.getErrorTextByNumber
import belvarel.vitaly.promtests.services.getHeadCategory
import belvarel.vitaly.promtests.services.getQuestionTextByNumber
import belvarel.vitaly.promtests.services.getSharedPrefBooleanInvertDefault
import belvarel.vitaly.promtests.services.getSharedPrefInt
import belvarel.vitaly.promtests.services.removeFromFixContent
import belvarel.vitaly.promtests.services.setTextViewHTML

class ExamModernFragment : Fragment() {

    /**
     * Read from the arguments in onCreate; selects which page of contents getContents returns.
     */
    private var pagerIndex = 0
    private var filterText: TextView? = null
    private var filterTextPanel: CardView? = null
    private var nothingPanelFragment: ScrollView? = null
    private var adapter: ContentAdapter? = null
    /**
     * Only seeds the adapter; later refreshes go through swapFilter and do not update this field.
     */
    private var contentClasses: MutableList<ContentClass> = ArrayList()
    private var privateContext: Context? = null

    private fun checkNothingShow() {
        // Needs adapter and nothingPanelFragment, which are set in onCreateView; calling it
        // earlier throws.
        if (adapter!!.itemCount == 0)
            nothingPanelFragment!!.visibility = View.VISIBLE
        else
            nothingPanelFragment!!.visibility = View.GONE
    }

    private fun fragmentActivity(): FragmentActivity {
        return activity ?: examActivityReference!! as FragmentActivity
    }

    private fun fragmentContext(): Context {
        // Same fallback order as the activity helper: cached context, host application context,
        // then examActivityReference.
        return privateContext ?: activity?.applicationContext ?: examActivityReference!!.applicationContext
    }

    private fun setFilter() {
        // categoryHeadId is shared state held outside this fragment; when set, the banner shows
        // the name taken from the second item of the pair that getHeadCategory returns.
        if (categoryHeadId != null) {
            val headId = categoryHeadId!!
            filterTextPanel!!.visibility = View.VISIBLE
            val namePair = getHeadCategory(fragmentContext(), headId)
            val name = namePair.second
            filterText!!.text = name
            // Rechecked because a head filter can leave this page with no items.
            checkNothingShow()
        }
        if (categoryHeadId == null) {
            filterTextPanel!!.visibility = View.GONE
        }
    }

    private fun setList() {
        // Always reloads this page from getContents and then lets the adapter apply the activity's
        // current search text, so pin changes and new searches both show up.
        adapter!!.swapFilter(fragmentContext().getContents(pagerIndex), (fragmentActivity() as ExamModernActivity).searchText)
        checkNothingShow()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without arguments, so instances must come from
        // newInstance.
        pagerIndex = requireArguments().getInt(INDEX)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_exam, container, false)
        val examList: RecyclerView = view.findViewById(R.id.examList)
        val topExamText: TextView = view.findViewById(R.id.topExamText)
        nothingPanelFragment = view.findViewById(R.id.nothingExam)
        filterTextPanel = view.findViewById(R.id.categoryHeadPanel)
        filterText = view.findViewById(R.id.categoryHeadText)

        examList.setHasFixedSize(true)

        val llm = LinearLayoutManager(fragmentContext())
        examList.layoutManager = llm

        val removeHeadFilterButton: ImageView = view.findViewById(R.id.removeHeadFilter)
        // Clearing and choosing the head filter are both handed to the host activity.
        removeHeadFilterButton.setOnClickListener {
            (fragmentActivity() as ExamModernActivity).setNullFilter()
        }
        filterTextPanel!!.setOnClickListener {
            (fragmentActivity() as ExamModernActivity).setHeadFilter()
        }

        val questionCount = getSharedPrefInt(getString(R.string.QUESTION_COUNT), fragmentContext())
        val errorCount = getSharedPrefInt(getString(R.string.ERROR_COUNT), fragmentContext())
        // A question count above zero is shown with a word form from getQuestionTextByNumber,
        // otherwise 20 is shown; an error count of 0 means none allowed, a positive count is
        // shown, and a negative one falls back to 2. For example, counts 10 and 1 give ten
        // questions with one error allowed, and -1 and -1 give 20 and 2.
        val topText = "Всего " + (if(questionCount > 0) "<b>$questionCount</b> ${getQuestionTextByNumber(questionCount)}" else "<b>20</b> вопросов") + ", " +
                if(errorCount == 0) "ошибки не допускаются" else
                    if(errorCount > 0) "допускается <b>$errorCount</b> ${getErrorTextByNumber(errorCount)}" else
                        "допускается <b>2</b> ошибки"
        setTextViewHTML(topExamText, topText)
        contentClasses = fragmentContext().getContents(pagerIndex)
        adapter = ContentAdapter(contentClasses,
                requireActivity(),
                object : OnContentClickListeners {
                    override fun onClick(contentClass: ContentClass) {
                        (fragmentActivity() as ExamModernActivity).contentClick(contentClass)
                    }
                },
                getSharedPrefBooleanInvertDefault(getString(R.string.EXAM_STATISTIC_PREF), fragmentContext()))
        adapter!!.setOnFixClickListener(object : OnFixClickListeners {
            override fun onClick(navigationClass: ContentClass, isFixed: Boolean) {
                // isFixed is the item's current state, so a pinned item is unpinned and an
                // unpinned one is pinned; the toast shows only when the service call returns true.
                if(isFixed) {
                    if(removeFromFixContent(fragmentContext(), navigationClass.guid)) {
                        Toast.makeText(requireActivity(), "Категория убрана из избранного", Toast.LENGTH_SHORT).show()
                    }
                }
                else {
                    if(addFixContent(fragmentContext(), navigationClass.guid)) {
                        Toast.makeText(requireActivity(), "Категория добавлена в избранное", Toast.LENGTH_SHORT).show()
                    }
                }
                // Runs in every case so the list and the empty panel reflect the change.
                setList()
            }

        })
        (fragmentActivity() as ExamModernActivity).setOnUpdateListeners(object : OnEmptyListener {
            override fun onEmptyEvent() {
                // Called through the activity's update listener; only reloads the list.
                setList()
            }
        })
        (fragmentActivity() as ExamModernActivity).setOnFilterListeners(object : OnEmptyListener {
            override fun onEmptyEvent() {
                setList()
                // Runs after setList so that its checkNothingShow sees the freshly filtered item
                // count.
                setFilter()
            }
        })
        examList.adapter = adapter

        // With no head filter the banner keeps its layout visibility until a filter event arrives.
        if (categoryHeadId != null) {
            setFilter()
        }

        return view
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so fragmentContext stops returning a context from an activity the fragment has
        // left.
        privateContext = null
    }

    override fun onAttach(inputContext: Context) {
        super.onAttach(inputContext)
        privateContext = inputContext
    }

    companion object {

        /**
         * Key for the page index in the fragment arguments.
         */
        private const val INDEX = "INDEX"

        fun newInstance(index: Int): ExamModernFragment {
            val examFragment = ExamModernFragment()
            val bundle = Bundle()
            // Stored in the arguments so the index survives the system recreating the fragment.
            bundle.putInt(INDEX, index)
            examFragment.arguments = bundle
            return examFragment
        }
    }
}
