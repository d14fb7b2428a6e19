/*
 * Builds a fixed, sectioned list of product entries for one of three tabs and shows it in a
 * RecyclerView as header rows and item rows. The constructor fills the list once from tabIndex.
 * RecyclerView then calls getItemCount and getItemViewType to learn how many rows there are and
 * what kind each is, onCreateViewHolder to inflate the matching layout, and onBindViewHolder to
 * fill it. The view type taken from isHead decides which holder class is created, and binding
 * relies on that pairing when it casts. Item rows get their icon from a lookup on the numeric id,
 * and every item holder receives the click listener passed to the constructor.
 */
package belvarel.vitaly.promtests.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.ProductClass
import belvarel.vitaly.promtests.listeners.OnProductClickListeners

// Адаптер для списка приложений
class ProductAdapter(private var productListener: OnProductClickListeners, private var context: Context, tabIndex: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * These are the only two values getItemViewType returns and the only ones onCreateViewHolder
	 * tests for.
	 */
	companion object {
		private const val TYPE_HEADER = 0
		private const val TYPE_ITEM = 1
	}

	/**
	 * Written only in init and never changed afterwards, so the adapter needs no notify calls. The
	 * entry at index i is what row i of the RecyclerView shows.
	 */
	private val productClasses = mutableListOf<ProductClass>()

	/**
	 * Rows with isHead true are section titles, with id 0 and empty strings for the other text
	 * fields, and their place in the list marks where a section starts. Tab 0 gives one header and
	 * six items (7 rows), tab 1 gives four headers and eleven items (15 rows), and tab 2 gives one
	 * header and two items (3 rows). Any other tabIndex matches no branch and leaves the list
	 * empty, so getItemCount returns 0.
	 */
	init {
		when (tabIndex) {
			0 -> {
				productClasses.clear()
				// Item ids are in the 100s on this tab, the 200s on tab 1 and the 300s on tab 2,
				// which matches the groups of icon branches in onBindViewHolder.
				productClasses.add(ProductClass(0, "Приложения тестирования:", "", "", true))
				productClasses.add(ProductClass(101, "Тестирование частной охраны", "Приложение тестирования частных охранников 4-6 разряда", "com.example.dev.securitytestsmobile", false))
				productClasses.add(ProductClass(102, "Ведомственная охрана тесты", "Приложение тестирования работников ведомственной охраны", "com.example.dev.securitytestsmobilevohr", false))
				productClasses.add(ProductClass(103, "Электробезопасность тесты", "Приложение тестирования по актуальным категориям электробезопасности", "com.example.dev.electrotests", false))
				productClasses.add(ProductClass(104, "Промышленная безопасность тесты", "Приложение тестирования по актуальным категориям промышленной безопасности", "com.example.dev.promtests", false))
				productClasses.add(ProductClass(105, "Гражданское оружие тесты", "Приложение тестирования граждан на наличие навыков безопасного обращения с гражданским, охотничьим оружием", "com.example.dev.securitytestsmobilegrgun", false))
				productClasses.add(ProductClass(107, "Тест охраны юридических лиц", "Приложение тестирования работников юридических лиц с особыми уставными задачами", "com.example.dev.securitytestsmobilegazprom", false))
			}
			1 -> {
				productClasses.clear()
				productClasses.add(ProductClass(0, "Кодексы РФ:", "", "", true))
				productClasses.add(ProductClass(201, "Уголовный кодекс", "Уголовный кодекс Российской Федерации в виде удобного справочника", "com.example.dev.zakonukrf", false))
				productClasses.add(ProductClass(203, "КоАП РФ", "Кодекс Российской Федерации об административных правонарушениях в виде удобного справочника", "com.example.dev.zakonkoap", false))
				productClasses.add(ProductClass(204, "Уголовно-процессуальный кодекс", "Уголовно-процессуальный кодекс Российской Федерации в виде удобного справочника", "com.example.dev.zakonupk", false))
				productClasses.add(ProductClass(0, "Федеральные законы:", "", "", true))
				productClasses.add(ProductClass(206, "ФЗ о национальной гвардии", "Федеральный закон РФ «О войсках национальной гвардии Российской Федерации» в виде удобного справочника", "com.example.dev.zakongvardiya", false))
				productClasses.add(ProductClass(207, "ФЗ об оружии", "Федеральный закон РФ «Об оружии» в виде удобного справочника", "com.example.dev.zakonorujie", false))
				productClasses.add(ProductClass(208, "ФЗ о ведомственной охране", "Федеральный закон РФ «О ведомственной охране» в виде удобного справочника", "com.example.dev.zakonvohr", false))
				productClasses.add(ProductClass(209, "ФЗ о полиции", "Федеральный закон РФ «О полиции» в виде удобного справочника", "com.example.dev.zakonpolice", false))
				productClasses.add(ProductClass(211, "ФЗ о государственной охране", "Федеральный закон РФ «О государственной охране» в виде удобного справочника", "com.example.dev.zakongosohrana", false))
				productClasses.add(ProductClass(212, "ФЗ о ФСБ", "Федеральный закон РФ «О федеральной службе безопасности» в виде удобного справочника", "com.example.dev.zakonfsb", false))
				productClasses.add(ProductClass(0, "Законы РФ:", "", "", true))
				productClasses.add(ProductClass(215, "Закон о частной охране", "Закон «О частной детективной и охранной деятельности в РФ» в виде удобного справочника", "com.example.dev.zakonohrana", false))
				productClasses.add(ProductClass(0, "Приказы:", "", "", true))
				productClasses.add(ProductClass(217, "Приказ 664", "Приказ МВД России № 664 от 23.08.2017 в виде удобного справочника", "com.example.soft.prikaz", false))
			}
			2 -> {
				productClasses.clear()
				productClasses.add(ProductClass(0, "Правила дорожного движения:", "", "", true))
				productClasses.add(ProductClass(301, "ПДД и штрафы РФ", "Удобный и актуальный справочник по правилам дорожного движения РФ, знакам, штрафам", "com.example.soft.pdd", false))
				productClasses.add(ProductClass(302, "Билеты и экзамен ПДД", "Удобное и функциональное приложение тестирования по актуальным билетам ПДД", "com.example.soft.pddexam", false))
			}
		}
	}

	/**
	 * Header rows are counted too, so tab 1 reports 15.
	 */
	override fun getItemCount(): Int {
		return productClasses.size
	}

	/**
	 * For example, on tab 1 position 4 is the "Федеральные законы:" header and gives TYPE_HEADER,
	 * while position 5 is an item and gives TYPE_ITEM.
	 */
	override fun getItemViewType(position: Int): Int {
		return if (productClasses[position].isHead) {
			TYPE_HEADER
		} else {
			TYPE_ITEM
		}
	}

	/**
	 * A header row only gets its name text, and no listener is passed to it here.
	 */
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val pc = productClasses[position]
		if (holder is HeaderAppViewHolder) {
			holder.headerText.text = pc.name
		} else {
			// The cast holds because onCreateViewHolder builds an ItemAppViewHolder for every
			// viewType other than TYPE_HEADER. A holder of any other type reaching this line would
			// throw ClassCastException.
			holder as ItemAppViewHolder
			// The holder gets the row's ProductClass together with the listener given to the
			// constructor.
			holder.bind(pc, productListener)
			// Name and short description come straight from the entry. Both are set on every bind,
			// so a recycled holder shows no old text.
			holder.nameApp.text = pc.name
			holder.smallNameApp.text = pc.smallName
			// RecyclerView reuses holders, so every branch, else included, sets a drawable, and a
			// recycled row never keeps the icon of the row it showed before. For example, id 203
			// loads bk_koap, and an id with no branch falls through to svg_play. Header entries
			// never reach this lookup, so their id 0 is not matched here.
			when (pc.id) {
				101 -> {
					// Passing a null theme to ResourcesCompat.getDrawable loads the resource
					// without applying a theme. The context's resources are used instead of the
					// holder's view.
					holder.appImage.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.ts_ohrana, null))
				}
				102 -> {
					holder.appImage.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.ts_vohr, null))
				}
				103 -> {
					holder.appImage.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.ts_electro, null))
				}
				104 -> {
					holder.appImage.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.ts_prombez, null))
				}
				105 -> {
					holder.appImage.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.ts_gun, null))
				}
				106 -> {
					holder.appImage.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.ts_inkass, null))
				}
				107 -> {
					holder.appImage.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.ts_gazprom, null))
				}
				108 -> {
					holder.appImage.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.ts_pochta, null))
				}
				201 -> {
					holder.appImage.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.bk_ukrf, null))
				}
				202 -> {
					holder.appImage.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.bk_tkrf, null))
				}
				203 -> {
					holder.appImage.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.bk_koap, null))
				}
				204 -> {
					holder.appImage.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.bk_upk, null))
				}
				205 -> {
					holder.appImage.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.bk_const, null))
				}
				206 -> {
					holder.appImage.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.bk_gvardiya, null))
				}
				207 -> {
					holder.appImage.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.bk_orujie, null))
				}
				208 -> {
					holder.appImage.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.bk_vohr, null))
				}
				209 -> {
					holder.appImage.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.bk_police, null))
				}
				210 -> {
					holder.appImage.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.bk_road, null))
				}
				211 -> {
					holder.appImage.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.bk_gosohrana, null))
				}
				212 -> {
					holder.appImage.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.bk_fsb, null))
				}
				213 -> {
					holder.appImage.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.bk_personal, null))
				}
				214 -> {
					holder.appImage.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.bk_collector, null))
				}
				215 -> {
					holder.appImage.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.bk_ohrana, null))
				}
				216 -> {
					holder.appImage.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.bk_consumer, null))
				}
				217 -> {
					holder.appImage.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.bk_prikaz, null))
				}
				301 -> {
					holder.appImage.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.bk_pdd, null))
				}
				302 -> {
					holder.appImage.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.mipmap.bk_pddexam, null))
				}
				else -> holder.appImage.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.svg_play, null))
			}
		}
	}

	/**
	 * viewType is the value getItemViewType returned for the position being laid out. Anything
	 * other than TYPE_HEADER gets the item layout.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val holder: RecyclerView.ViewHolder
		if (viewType == TYPE_HEADER) {
			// With attachToRoot set to false, RecyclerView adds the view itself later. Passing
			// parent still lets the layout parameters from the XML root be applied.
			val view = LayoutInflater.from(parent.context).inflate(R.layout.product_header, parent, false)
			holder = HeaderAppViewHolder(view)
		} else {
			val view = LayoutInflater.from(parent.context).inflate(R.layout.product_item, parent, false)
			holder = ItemAppViewHolder(view)
		}
		// The holder's class matches viewType one to one, and the cast in onBindViewHolder depends
		// on that.
		return holder
	}
}
