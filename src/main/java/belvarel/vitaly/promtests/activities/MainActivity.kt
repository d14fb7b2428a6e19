/*
 * Hosts the app's main screen: a drawer whose list entries open other activities or dialogs, a
 * bottom bar that swaps three fragments (home, docs, statistics) in one frame, and back-key
 * handling. Fragment switching goes through setFragment, which records the active screen in
 * currentFragment. Fragments report back through setSubtitlesBottomImage, which updates the
 * toolbar subtitle and the bottom-bar icons. The most recent dialog is kept in one field so
 * onDestroy can dismiss it. The activity publishes itself through mainActivityReference while
 * resumed and clears it when destroyed.
 */
package belvarel.vitaly.promtests.activities

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import com.apkmanager.dialog.abror
import java.util.Locale
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.adapters.NavigationAdapter
import belvarel.vitaly.promtests.adapters.getNavigationItems
import belvarel.vitaly.promtests.classes.CategoryClass
import belvarel.vitaly.promtests.classes.NavigationClass
import belvarel.vitaly.promtests.databinding.ActivityMainBinding
import belvarel.vitaly.promtests.enums.MainFragmentEnum
import belvarel.vitaly.promtests.fragments.DocsFragment
import belvarel.vitaly.promtests.fragments.HomeFragment
import belvarel.vitaly.promtests.fragments.StatisticFragment
import belvarel.vitaly.promtests.listeners.OnCategoryClickListeners
import belvarel.vitaly.promtests.listeners.OnNavigationClickListeners
import belvarel.vitaly.promtests.services.clearCurrentCategoryStatistics
import belvarel.vitaly.promtests.services.getDatabaseActual
import belvarel.vitaly.promtests.services.getSharedPrefBoolean
import belvarel.vitaly.promtests.services.getSharedPrefBooleanInvertDefault
import belvarel.vitaly.promtests.services.phantomCreateDb
import belvarel.vitaly.promtests.services.mainActivityReference
import belvarel.vitaly.promtests.services.updateSaveCategory
import belvarel.vitaly.promtests.widgets.CategoryFilterDialog

class MainActivity : AppCompatActivity() {

	/**
	 * Arms the double-press exit. It is set by the first back press and cleared only in onResume,
	 * not by any timer.
	 */
	private var exitEnable = false
	/**
	 * Holds only the most recently created dialog. Each new dialog overwrites it, so onDestroy
	 * dismisses just that one.
	 */
	private var dialog: AlertDialog? = null
	private lateinit var binding: ActivityMainBinding

	/**
	 * Starts as HOME. On recreation it is rebuilt from the tag of the first fragment in the
	 * manager.
	 */
	private var currentFragment = MainFragmentEnum.HOME

	/**
	 * The menu key is routed straight to onKeyDown or onKeyUp by its action, without passing
	 * through super.dispatchKeyEvent, so that onKeyDown can toggle the drawer.
	 */
	override fun dispatchKeyEvent(event: KeyEvent): Boolean {
		if (event.keyCode == KeyEvent.KEYCODE_MENU)
			return if (event.action == KeyEvent.ACTION_DOWN) onKeyDown(event.keyCode, event) else onKeyUp(event.keyCode, event)
		return super.dispatchKeyEvent(event)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		abror.sD(this)
		super.onCreate(savedInstanceState)

		// Edge-to-edge drawing and the inset handling below both run only on API 35 and newer.
		// Older devices keep the default window fitting.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			enableEdgeToEdge()
		}

		binding = ActivityMainBinding.inflate(layoutInflater)
		setContentView(binding.getRoot())

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			ViewCompat.setOnApplyWindowInsetsListener(
				binding.appDrawer,
			) { v: View, windowInsets: WindowInsetsCompat ->
				val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

				// The drawer gets margins equal to the system bar insets on every side, so its
				// content stays clear of the status and navigation bars. Returning CONSUMED stops
				// the insets from reaching child views, which would otherwise pad them a second
				// time.
				val params = v.layoutParams as MarginLayoutParams
				params.topMargin = insets.top
				params.leftMargin = insets.left
				params.bottomMargin = insets.bottom
				params.rightMargin = insets.right
				v.layoutParams = params

				WindowInsetsCompat.CONSUMED
			}
		}

		// The callback is created enabled and stays enabled, so every back press reaches it. An
		// open drawer is closed first, and nothing else happens on that press.
		val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
			override fun handleOnBackPressed() {
				try {
					if (binding.appDrawer.isDrawerOpen(GravityCompat.START)) {
						binding.appDrawer.closeDrawer(GravityCompat.START)
						return
					}
				} catch (e: Exception) {
					Log.d("TISOHRANA", "Ошибка закрытия главного меню", e)
				}

				// If EXIT_PREF is true, exit needs two presses: the first only shows a toast, and
				// the second finishes the activity. Otherwise a yes/no confirmation dialog is
				// shown.
				if (getSharedPrefBoolean(
						getString(R.string.EXIT_PREF),
						applicationContext
					)
				) {
					if (exitEnable)
						closeApp()
					else {
						exitEnable = true
						Toast.makeText(
							this@MainActivity,
							"Нажмите снова, чтобы выйти",
							Toast.LENGTH_SHORT
						).show()
					}
				} else {

					val alertDialog = AlertDialog.Builder(
						this@MainActivity,
						R.style.AppCompatAlertDialogStyle
					)
					alertDialog.setTitle("Выйти из приложения?")
					alertDialog.setPositiveButton("Да") { _: DialogInterface, _: Int -> closeApp() }
					alertDialog.setNegativeButton("Нет", null)
					// The dialog is stored in the shared field so onDestroy can dismiss it if the
					// activity goes away while it is still showing.
					dialog = alertDialog.create()
					if (dialog != null) {
						dialog!!.show()
					} else {
						closeApp()
					}
				}
			}
		}

		onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

		// Runs before the database name is read for the drawer header subtitle.
		phantomCreateDb(applicationContext)

		val subtitle =
			"База данных: " + getDatabaseActual(applicationContext)
		binding.headerLayout.actualNavigationText.text = subtitle

		setSupportActionBar(binding.toolBarMain)
		// toolbar title and drawer menu icon
		binding.toolBarMain.post {
			supportActionBar!!.setTitle(getString(R.string.app_name))
			supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_menu)
			supportActionBar!!.setDisplayHomeAsUpEnabled(true)
		}

		binding.navigationRecycler.setHasFixedSize(true)
		binding.navigationRecycler.layoutManager = LinearLayoutManager(
			applicationContext
		)
		val navigationAdapter = NavigationAdapter(
			getNavigationItems(),
			applicationContext,
			object : OnNavigationClickListeners {
				override fun onClick(navigationClass: NavigationClass) {
					// Positive numbers and -1 or -3 open an activity and then close the drawer. -2
					// and -4 show a dialog and leave the drawer open. Any other number does
					// nothing.
					when (navigationClass.number) {

						1 -> {
							// Chooses between the two exam screens by OLD_CATEGORY_PREF, read
							// through the inverted-default helper.
							if (getSharedPrefBooleanInvertDefault(
									getString(R.string.OLD_CATEGORY_PREF),
									applicationContext
								)
							) {
								startActivity(Intent(applicationContext, ExamModernActivity::class.java))
							} else {
								startActivity(Intent(applicationContext, ExamActivity::class.java))
							}
							binding.appDrawer.closeDrawer(GravityCompat.START)
						}

						2 -> {
							startActivity(Intent(applicationContext, QuestionActivity::class.java))
							binding.appDrawer.closeDrawer(GravityCompat.START)
						}

						3 -> {
							startActivity(Intent(applicationContext, TicketActivity::class.java))
							binding.appDrawer.closeDrawer(GravityCompat.START)
						}

						4 -> {
							startActivity(Intent(applicationContext, MarathonActivity::class.java))
							binding.appDrawer.closeDrawer(GravityCompat.START)
						}

						5 -> {
							startActivity(Intent(applicationContext, SearchActivity::class.java))
							binding.appDrawer.closeDrawer(GravityCompat.START)
						}

						6 -> {
							startActivity(Intent(applicationContext, FavoriteActivity::class.java))
							binding.appDrawer.closeDrawer(GravityCompat.START)
						}

						7 -> {
							startActivity(Intent(applicationContext, ErrorActivity::class.java))
							binding.appDrawer.closeDrawer(GravityCompat.START)
						}

						8 -> {
							startActivity(Intent(applicationContext, NotesActivity::class.java))
							binding.appDrawer.closeDrawer(GravityCompat.START)
						}

						9 -> {
							startActivity(Intent(applicationContext, EducateActivity::class.java))
							binding.appDrawer.closeDrawer(GravityCompat.START)
						}

						10 -> {
							startActivity(Intent(applicationContext, ThemeActivity::class.java))
							binding.appDrawer.closeDrawer(GravityCompat.START)
						}

						-1 -> {
							startActivity(Intent(applicationContext, SettingsActivity::class.java))
							binding.appDrawer.closeDrawer(GravityCompat.START)
						}


						-2 -> likeOrNot()

						-3 -> {
							startActivity(Intent(applicationContext, ProductActivity::class.java))
							binding.appDrawer.closeDrawer(GravityCompat.START)
						}

						-4 -> noAdsLink()

					}

				}
			})
		binding.navigationRecycler.setAdapter(navigationAdapter)


		binding.homeButton.setOnClickListener { setFragment(MainFragmentEnum.HOME) }
		binding.likeButton.setOnClickListener { likeOrNot() }
		binding.docsButton.setOnClickListener { setFragment(MainFragmentEnum.DOCS) }
		binding.statisticButton.setOnClickListener { setFragment(MainFragmentEnum.STATISTIC) }


		// On a fresh start, HomeFragment is added under the HOME tag. After recreation, the
		// fragment manager has already restored its fragments, so only currentFragment needs
		// rebuilding. Any tag other than DOCS or STATISTIC leaves it at HOME.
		if (savedInstanceState == null)
			supportFragmentManager
				.beginTransaction()
				.add(R.id.appFrame, HomeFragment.newFragment(), MainFragmentEnum.HOME.enumTag)
				.addToBackStack(null).commit()
		else {
			val container = supportFragmentManager.fragments
			if (container.isNotEmpty()) {
				when (supportFragmentManager.fragments[0].tag) {
					MainFragmentEnum.DOCS.enumTag -> currentFragment = MainFragmentEnum.DOCS
					MainFragmentEnum.STATISTIC.enumTag -> currentFragment = MainFragmentEnum.STATISTIC
				}
			}
		}


	}

	override fun onDestroy() {
		super.onDestroy()
		// Dismisses the last stored dialog so its window does not outlive the activity. The shared
		// reference set in onResume is then cleared.
		if (dialog != null) dialog!!.dismiss()
		mainActivityReference = null
	}

	/**
	 * The menu key toggles the drawer and is always reported as handled. Errors from the drawer
	 * are only logged.
	 */
	override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			try {
				if (binding.appDrawer.isDrawerOpen(GravityCompat.START))
					binding.appDrawer.closeDrawer(GravityCompat.START)
				else
					binding.appDrawer.openDrawer(GravityCompat.START)
			} catch (e: Exception) {
				Log.d("TISPROM", "Ошибка закрытия/открытия главного меню", e)
			}
			return true
		}
		return super.onKeyDown(keyCode, event)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// android.R.id.home is the toolbar's up button, which onCreate shows with the menu icon,
		// so it behaves as a drawer toggle.
		if (item.itemId == android.R.id.home) {
			if (binding.appDrawer.isDrawerOpen(GravityCompat.START))
				binding.appDrawer.closeDrawer(GravityCompat.START)
			else
				binding.appDrawer.openDrawer(GravityCompat.START)
			return true
		}
		return super.onOptionsItemSelected(item)
	}

	override fun onPostResume() {
		super.onPostResume()

		// While statistics is the selected screen, each resume replaces it with a fresh
		// StatisticFragment. ignoreCurrent skips the same-screen check.
		if (currentFragment == MainFragmentEnum.STATISTIC) {
			setFragment(MainFragmentEnum.STATISTIC, true)
		}
	}

	/**
	 * Clearing exitEnable here means a press made before leaving the activity never counts as the
	 * first of a double press.
	 */
	override fun onResume() {
		super.onResume()

		mainActivityReference = this
		exitEnable = false
	}

	/**
	 * Checks only the first fragment in the manager's list. An empty manager returns false.
	 */
	private fun advancedFragmentCheck(fragmentEnum: MainFragmentEnum): Boolean {
		val container = supportFragmentManager.fragments
		return container.isNotEmpty() && supportFragmentManager.fragments[0].tag == fragmentEnum.enumTag
	}

	private fun closeApp() {
		finish()
	}

	/**
	 * A null category is ignored. After a confirmed and successful clear, the statistics fragment
	 * is rebuilt to show the emptied data. On failure, only a toast is shown.
	 */
	fun clearCurrentStatistic(currentCategory: CategoryClass?) {

		if (currentCategory == null) return

		val alertDialog = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
		alertDialog.setTitle("Очистить статистику категории?")
		alertDialog.setPositiveButton("Да") { _: DialogInterface, _: Int ->

			if (clearCurrentCategoryStatistics(applicationContext, currentCategory.guid)) {
				setFragment(MainFragmentEnum.STATISTIC, true)
				Toast.makeText(this, "Статистика очищена", Toast.LENGTH_SHORT).show()
			} else Toast.makeText(this, "Ошибка очищения статистики", Toast.LENGTH_SHORT).show()
		}
		alertDialog.setNegativeButton("Нет", null)
		dialog = alertDialog.create()
		dialog!!.show()
	}

	/**
	 * The rating button opens the http_link resource with ACTION_VIEW, and no error is caught on
	 * that path. The dislike button sends an email through a chooser.
	 */
	private fun likeOrNot() {
		val alertDialog =
			AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
		alertDialog.setTitle("Пожалуйста, оцените приложение")
		alertDialog.setMessage("Нам очень важно Ваше мнение! Если приложение не понравилось, напишите почему, если приложение Вам понравилось, поставьте пожалуйста оценку")
		alertDialog.setPositiveButton("ОЦЕНИТЬ") { _: DialogInterface?, _: Int ->
			startActivity(
				Intent(
					Intent.ACTION_VIEW, getString(R.string.http_link).toUri()
				)
			)
		}
		alertDialog.setNeutralButton("НЕ ПОНРАВИЛОСЬ") { _: DialogInterface?, _: Int ->
			val intent = Intent(Intent.ACTION_SEND)
			intent.setType("message/rfc822")
			intent.putExtra(
				Intent.EXTRA_EMAIL, arrayOf(
					getString(R.string.email_text)
				)
			)
			// The subject is formatted with the default locale and the app name from resources.
			val subject = String.format(
				Locale.getDefault(),
				"Приложение не понравилось, %s, версия - 3.5.4",
				getString(R.string.app_name)
			)
			intent.putExtra(Intent.EXTRA_SUBJECT, subject)
			intent.putExtra(Intent.EXTRA_TEXT, "")
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			// The chooser start is wrapped because ActivityNotFoundException can be thrown when no
			// activity can handle the intent. In that case a toast is shown instead.
			try {
				startActivity(Intent.createChooser(intent, "Отправить email..."))
			} catch (ex: ActivityNotFoundException) {
				Toast.makeText(this@MainActivity, "Не удалось отправить email", Toast.LENGTH_SHORT)
					.show()
			}
		}
		dialog = alertDialog.create()
		if (dialog != null) {
			dialog!!.show()
		}
	}

	private fun noAdsLink() {
		// A non-null launch intent means the named package is installed. In that case the dialog
		// offers to launch it directly. Otherwise it offers the http_noads_link page.
		val launchIntent = packageManager.getLaunchIntentForPackage(
			"com.example.promtestsnoads"
		)
		if (launchIntent != null) {
			val alertDialog =
				AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
			alertDialog.setMessage("Открыть приложение Промышленная безопасность тест (без рекламы)?")
			alertDialog.setPositiveButton("ДА") { _: DialogInterface, _: Int ->
				startActivity(
					launchIntent
				)
			}
			alertDialog.setNegativeButton("НЕТ") { _: DialogInterface, _: Int -> }
			dialog = alertDialog.create()
			if (dialog != null) {
				dialog!!.show()
			}
		} else {
			val alertDialog =
				AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
			alertDialog.setMessage(
				"Открыть страницу приложения Промышленная безопасность тест " +
						"(без рекламы) в магазине RuStore?"
			)
			alertDialog.setPositiveButton("ДА") { _: DialogInterface, _: Int ->
				startActivity(
					Intent(
						Intent.ACTION_VIEW, getString(R.string.http_noads_link).toUri()
					)
				)
			}
			alertDialog.setNegativeButton("НЕТ") { _: DialogInterface, _: Int -> }
			dialog = alertDialog.create()
			if (dialog != null) {
				dialog!!.show()
			}
		}
	}

	/**
	 * Exactly one of the three bottom buttons gets its chosen icon. The else branch covers HOME
	 * and any other enum value.
	 */
	private fun setBottomImage(fragmentEnum: MainFragmentEnum) {
		when (fragmentEnum) {
			MainFragmentEnum.DOCS -> {
				setHomeButton()
				setDocsButton(true)
				setStatisticButton()
			}

			MainFragmentEnum.STATISTIC -> {
				setHomeButton()
				setDocsButton()
				setStatisticButton(true)
			}

			else -> {
				setHomeButton(true)
				setDocsButton()
				setStatisticButton()
			}
		}
	}

	private fun setDocsButton(isChoose: Boolean = false) {
		if (isChoose) binding.docsButton.setImageDrawable(
			ContextCompat.getDrawable(
				applicationContext,
				R.drawable.svg_docs_choose
			)
		)
		else binding.docsButton.setImageDrawable(
			ContextCompat.getDrawable(
				applicationContext,
				R.drawable.svg_docs
			)
		)
	}

	/**
	 * Without ignoreCurrent, a request for the already-current screen returns early only if that
	 * fragment really is first in the manager. For example, with DOCS current and shown, tapping
	 * docs does nothing. With HOME current, tapping docs replaces the frame with a new
	 * DocsFragment and sets currentFragment to DOCS.
	 */
	private fun setFragment(fragmentEnum: MainFragmentEnum, ignoreCurrent: Boolean = false) {

		if (!ignoreCurrent) {
			if (fragmentEnum == currentFragment) {
				if (advancedFragmentCheck(fragmentEnum)) return
			}
		}

		val fragmentTransaction = supportFragmentManager
			.beginTransaction()
			.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)


		val fragment = when (fragmentEnum) {
			MainFragmentEnum.DOCS -> DocsFragment.newFragment()
			MainFragmentEnum.STATISTIC -> StatisticFragment.newFragment()
			else -> HomeFragment.newFragment()
		}

		// Each switch replaces the frame and adds a back-stack entry, including forced refreshes.
		fragmentTransaction
			.replace(R.id.appFrame, fragment, fragmentEnum.enumTag)
			.addToBackStack(null)
			.commit()

		currentFragment = fragmentEnum
	}

	private fun setHomeButton(isChoose: Boolean = false) {
		if (isChoose) binding.homeButton.setImageDrawable(
			ContextCompat.getDrawable(
				applicationContext,
				R.drawable.svg_home_choose
			)
		)
		else binding.homeButton.setImageDrawable(
			ContextCompat.getDrawable(
				applicationContext,
				R.drawable.svg_home
			)
		)
	}

	/**
	 * Shows the category picker and then attaches its listener. Choosing a category saves its
	 * guid. On success, the statistics fragment is rebuilt so it reflects the new category; on
	 * failure, a toast is shown.
	 */
	fun setCurrentCategory() {

		val dialogFragment: CategoryFilterDialog = CategoryFilterDialog.newDialog()

		dialogFragment.show(supportFragmentManager, "FAVORITE_CATEGORY_TAG")

		dialogFragment.setOnChooseCategoryClickListeners(object : OnCategoryClickListeners {
			override fun onClick(categoryClass: CategoryClass) {

				if(updateSaveCategory(applicationContext, categoryClass.guid)) {
					setFragment(MainFragmentEnum.STATISTIC, true)
				}
				else Toast.makeText(this@MainActivity, "Ошибка загрузки категории", Toast.LENGTH_SHORT).show()
			}

		})

	}

	private fun setStatisticButton(isChoose: Boolean = false) {
		if (isChoose) binding.statisticButton.setImageDrawable(
			ContextCompat.getDrawable(
				applicationContext,
				R.drawable.svg_statistic_choose
			)
		)
		else binding.statisticButton.setImageDrawable(
			ContextCompat.getDrawable(
				applicationContext,
				R.drawable.svg_statistic
			)
		)
	}

	/**
	 * Sets the toolbar subtitle for the given screen, using an empty string for any other enum
	 * value, and refreshes the bottom-bar icons. The subtitle is posted, and the action bar is
	 * null-checked before use.
	 */
	fun setSubtitlesBottomImage(fragmentEnum: MainFragmentEnum) {
		val subtitle = when (fragmentEnum) {
			MainFragmentEnum.HOME -> "Версия 3.5.4"
			MainFragmentEnum.DOCS -> "Документация"
			MainFragmentEnum.STATISTIC -> "Статистика"
			else -> ""
		}


		binding.toolBarMain.post {
			if(supportActionBar != null) supportActionBar!!.setSubtitle(subtitle)
		}


		setBottomImage(fragmentEnum)
	}


}
