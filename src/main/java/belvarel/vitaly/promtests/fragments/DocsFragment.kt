/*
 * Shows a fixed list of documents as tappable cards and opens each one outside the app. When the
 * view is created, loadDocumentList fills documentList, then setDocumentPanel inflates one
 * doc_item card per entry, picks an icon from DocEnum and attaches a click handler. LINK entries
 * go straight to a VIEW intent, while PLAY entries first ask in a dialog and then open the store
 * page, with a web page as fallback. The context is cached between onAttach and onDetach, and the
 * helpers fall back to the host activity and then to mainActivityReference when it is missing.
 */
package belvarel.vitaly.promtests.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import java.util.ArrayList

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.activities.MainActivity
import belvarel.vitaly.promtests.classes.DocClass
import belvarel.vitaly.promtests.enums.DocEnum
import belvarel.vitaly.promtests.enums.MainFragmentEnum
import belvarel.vitaly.promtests.services.mainActivityReference

class DocsFragment : Fragment() {

    /**
     * Rebuilt on every view creation, and its order is the order the cards appear on screen.
     */
    private val documentList: MutableList<DocClass> = ArrayList()
    private var dialog: AlertDialog? = null
    private var privateContext: Context? = null


    /**
     * Prefers the current host; once detached it falls back to mainActivityReference, and throws
     * if that is null too.
     */
    private fun getFragmentActivity(): FragmentActivity {
        return activity ?: mainActivityReference!! as FragmentActivity
    }

    private fun getFragmentContext(): Context {
        // Tries the context cached in onAttach, then the host's application context, then the main
        // activity reference, in that order.
        return privateContext ?: activity?.applicationContext ?: mainActivityReference!!.applicationContext
    }

    private fun loadDocumentList() {
        // Clearing first keeps a second onCreateView, for example when the view is rebuilt from
        // the back stack, from doubling the entries.
        documentList.clear()
        documentList.add(DocClass("1. Сайт РТН",
                "Официальные экзаменационные билеты",
                "https://gosnadzor.ru/service/list/Safety%20certification/voprosy-testirovaniya-s-1-sentyabrya-2024-g-/index.php", DocEnum.LINK))
        documentList.add(DocClass("2. Сайт разработчика приложения", "Официальный сайт разработчика", "http://www.developer.example", DocEnum.LINK))
    }

    private fun setDocumentPanel(linearPanel: LinearLayout) {
        // Cards left from an earlier call are dropped so none are added twice.
        linearPanel.removeAllViews()
        for (dc in documentList) {
            // Inflated with no parent, so the XML layout params are not applied; they are set by
            // hand below.
            val view: View = LayoutInflater.from(getFragmentActivity()).inflate(R.layout.doc_item, null, false)

            val textView: TextView = view.findViewById(R.id.docText)
            val smallTextView: TextView = view.findViewById(R.id.smallDocText)
            val picView: ImageView = view.findViewById(R.id.viewDocPic)

            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            // 4dp margin converted to pixels
            val scale: Float = getFragmentContext().resources.displayMetrics.density
            // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75, 4 * 2.75
            // + 0.5 = 11.5, which becomes 11 px.
            val margins: Int = (4 * scale + 0.5f).toInt()
            params.setMargins(margins, margins, margins, margins)
            view.layoutParams = params

            when (dc.type) {
                DocEnum.PLAY -> {
                    picView.visibility = View.VISIBLE
                    picView.setImageDrawable(ContextCompat.getDrawable(getFragmentContext(), R.drawable.svg_play))
                }
                DocEnum.LINK -> {
                    picView.visibility = View.VISIBLE
                    picView.setImageDrawable(ContextCompat.getDrawable(getFragmentContext(), R.drawable.svg_http))
                }
                else -> {
                    // Any other type gets no icon, and its click branch below does nothing.
                    picView.visibility = View.GONE
                }
            }

            textView.text = dc.name
            smallTextView.text = dc.smallName

            view.setOnClickListener {
                when (dc.type) {
                    DocEnum.PLAY -> {
                        // For PLAY entries link holds an app package id, not a URL, and the user
                        // must confirm before leaving the app.
                        val builder = AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialogStyle)
                        builder.setMessage("Открыть страницу приложения в магазине?")
                                .setPositiveButton("ДА") { _, _ ->
                                    val uri = Uri.parse("market://details?id=${dc.link}")
                                    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                                    // If no app handles the market scheme, startActivity throws
                                    // and the same id is opened as a web store page instead.
                                    try {
                                        startActivity(goToMarket)
                                    } catch (_: Exception) {
                                        startActivity(Intent(Intent.ACTION_VIEW,
                                                Uri.parse("http://play.google.com/store/apps/details?id=${dc.link}")))
                                    }
                                }
                                .setNegativeButton("НЕТ") { _, _ -> }
                        // Kept in a field so onDestroy can close a prompt that is still on screen.
                        dialog = builder.create()
                        dialog?.show()
                    }
                    DocEnum.LINK -> {
                        // LINK entries hold a full URL that is passed to whichever app handles
                        // VIEW.
                        val browserIntent = Intent(Intent.ACTION_VIEW,
                                Uri.parse(dc.link))
                        startActivity(browserIntent)
                    }
                    else -> {
                    }
                }
            }
            linearPanel.addView(view)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The host must be MainActivity, because the cast below throws for any other activity.
        val view: View = inflater.inflate(R.layout.fragment_docs, container, false)
        val layout: LinearLayout = view.findViewById(R.id.docLinearPanel)
        (getFragmentActivity() as MainActivity).setSubtitlesBottomImage(MainFragmentEnum.DOCS)
        loadDocumentList()
        setDocumentPanel(layout)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so getFragmentContext stops returning a context from an activity the fragment no
        // longer belongs to.
        privateContext = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        privateContext = context
    }

    companion object {
        fun newFragment(): DocsFragment = DocsFragment()
    }
}
