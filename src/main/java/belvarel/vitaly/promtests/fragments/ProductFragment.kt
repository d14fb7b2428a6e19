/*
 * Shows one tab's products in a RecyclerView and, when a product is tapped, asks for confirmation
 * before opening that product's store page. The tab index goes from newFragment into the arguments
 * bundle, is read back in onCreate, and is then handed to ProductAdapter together with a context
 * and the click listener. While the fragment is attached it uses its own context; otherwise it
 * falls back to an application context. The most recently shown dialog is kept so that onDestroy
 * can dismiss it.
 */
package belvarel.vitaly.promtests.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.adapters.ProductAdapter
import belvarel.vitaly.promtests.classes.ProductClass
import belvarel.vitaly.promtests.listeners.OnProductClickListeners
import belvarel.vitaly.promtests.services.productActivityReference

class ProductFragment : Fragment() {

    private var adapter: ProductAdapter? = null
    private var tabIndex = 0
    private var dialog: AlertDialog? = null

    private var privateContext: Context? = null
    /**
     * Tries the attached context first, then the hosting activity's application context, then the
     * application context of productActivityReference; the last step throws if that reference is
     * null.
     */
    private val fragmentContext get() = privateContext ?: activity?.applicationContext ?: productActivityReference!!.applicationContext

    companion object {
        private const val TAB_INDEX = "TAB_INDEX"

        /**
         * The index is stored in arguments rather than passed to a constructor, so it comes back
         * when the system recreates the fragment.
         */
        fun newFragment(index: Int) : ProductFragment {
            return ProductFragment().apply {
                arguments = Bundle().apply { putInt(TAB_INDEX, index) }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        privateContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was built without newFragment; getInt returns 0
        // if the key is absent.
        tabIndex = requireArguments().getInt(TAB_INDEX)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_product, container, false)
        val rv = view.findViewById<RecyclerView>(R.id.productRecyclerView).also {
            it.setHasFixedSize(true)
            it.layoutManager = LinearLayoutManager(fragmentContext)
        }
        adapter = ProductAdapter(object : OnProductClickListeners{
            override fun onClick(productClass: ProductClass) {
                val builder = AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialogStyle)
                builder.setMessage("Открыть страницу приложения в магазине?")
                    .setPositiveButton("ДА") { _, _ ->
                        try {
                            // The market URI goes to the store app. If no activity can handle it,
                            // startActivity throws and the catch retries with a web URL built from
                            // the same link.
                            startActivity(Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=${productClass.link}")).also { it.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NO_HISTORY) })
                        } catch (_: Exception){
                            // Store app is missing, open the store page in a browser
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=${productClass.link}")))
                        }
                    }.setNegativeButton("НЕТ") { _, _ -> }
                // Each tap replaces this reference, so onDestroy dismisses only the latest dialog.
                dialog = builder.create()
                dialog?.show()
            }
        }, fragmentContext, tabIndex)
        rv.adapter = adapter
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
    }

    override fun onDetach() {
        super.onDetach()
        // Once this is cleared, fragmentContext uses its fallbacks.
        privateContext = null
    }
}
