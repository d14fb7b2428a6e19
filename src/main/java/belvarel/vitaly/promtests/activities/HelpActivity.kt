/*
 * Shows a help page for the section named by a HelpEnum from the intent. The page text is read
 * from the assets file at "help/" plus the enum's path and rendered as HTML with images in a
 * TextView, under a toolbar whose title depends on whether the enum is NEW. On Android 15 and
 * above the window is edge-to-edge and system bar insets become margins on the main layout. The
 * options menu opens a font-size dialog that saves the choice, resizes the text at once and
 * broadcasts "updateFont" locally. The dialog is kept so onDestroy can dismiss it.
 */
package belvarel.vitaly.promtests.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.io.IOException
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.databinding.ActivityHelpBinding
import belvarel.vitaly.promtests.enums.HelpEnum
import belvarel.vitaly.promtests.services.getSharedPrefBoolean
import belvarel.vitaly.promtests.services.getTextSizeSetting
import belvarel.vitaly.promtests.services.setSharedPrefInt
import belvarel.vitaly.promtests.services.setTextViewHTMLWithImage

class HelpActivity : AppCompatActivity() {

    private lateinit var binding: ActivityHelpBinding
    /**
     * Set once in onCreate from HELP_EXTRA and read again later by the posted toolbar block.
     */
    private lateinit var helpEnum: HelpEnum
    /**
     * Replaced each time the font dialog opens; only the latest one is dismissed in onDestroy.
     */
    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            enableEdgeToEdge()
        }
        binding = ActivityHelpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        //В Android15 и выше edge-to-edge
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Turns the system bar insets into margins on the main layout, for example a top inset
            // of 80 px gives a topMargin of 80. Returning CONSUMED stops the insets from reaching
            // child views.
            ViewCompat.setOnApplyWindowInsetsListener(binding.mainLayout) { v, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val layoutParams = v.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = systemBars.top
                layoutParams.leftMargin = systemBars.left
                layoutParams.bottomMargin = systemBars.bottom
                layoutParams.rightMargin = systemBars.right
                v.layoutParams = layoutParams
                WindowInsetsCompat.CONSUMED
            }
        }
        // The same FLAG_FULLSCREEN value is passed as flags and mask, so only that bit is changed.
        if (getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext)) {
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR);
            this.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        // Callers must put a HelpEnum under HELP_EXTRA, because the cast throws if the extra is
        // missing or of another type.
        helpEnum = intent.getSerializableExtra(HELP_EXTRA) as HelpEnum
        //Настройка toolbar
        setSupportActionBar(binding.toolBarHelp)
        // Runs on the UI thread after onCreate returns. NEW gets the title "Что нового" and no
        // subtitle. Any other value gets "О разделе" with its enumTag as subtitle.
        binding.toolBarHelp.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = if (helpEnum == HelpEnum.NEW)
                "Что нового"
            else "О разделе"
            if (helpEnum != HelpEnum.NEW) {
                supportActionBar!!.subtitle = helpEnum.enumTag.toString()
            }
        }
        // Stays as the shown text when the asset cannot be opened or read, since IOException is
        // caught silently.
        var string = "ошибка загрузки"
        try {
            val inputstream = applicationContext.assets.open("help/${helpEnum.enumPath}")
            // The buffer is sized by available(), and its bytes are decoded as UTF-8.
            val size = inputstream.available()
            val buffer = ByteArray(size)
            inputstream.read(buffer)
            inputstream.close()
            string = String(buffer, Charsets.UTF_8)
        } catch (e: IOException) {
        }
        // The saved text size is applied before the HTML text is set.
        binding.helpTextView.setTextSize(getTextSizeSetting(this.applicationContext))
        setTextViewHTMLWithImage(binding.helpTextView, string, applicationContext)
    }

    //Создание меню
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.help_menu, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
    }

    //Обработчик кнопок в меню
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_help_font -> {
                // Dialog positions 0, 1 and 2 map to stored values 1, 2 and 3 and to the SMALL,
                // MEDIUM and LARGE sizes. For example, picking the medium size stores 2.
                val items =
                    arrayOf<CharSequence>(
                        getString(R.string.small_font),
                        getString(R.string.medium_font),
                        getString(R.string.large_font)
                    )
                val builder =
                    AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                builder.setTitle("Выберите размер")
                // Here `item` is the clicked position and shadows the MenuItem. Each branch saves
                // the value, resizes this view, and broadcasts "updateFont" through
                // LocalBroadcastManager so receivers in the same app can refresh.
                builder.setItems(items) { _, item ->
                    if (item == 0) {
                        setSharedPrefInt(getString(R.string.FONT_PREF), 1, applicationContext)
                        binding.helpTextView.setTextSize(
                            resources.getInteger(R.integer.SMALL_TEXT_SIZE).toFloat()
                        )
                        LocalBroadcastManager.getInstance(this)
                            .sendBroadcast(Intent("updateFont"))
                    } else if (item == 1) {
                        setSharedPrefInt(getString(R.string.FONT_PREF), 2, applicationContext)
                        binding.helpTextView.setTextSize(
                            resources.getInteger(R.integer.MEDIUM_TEXT_SIZE).toFloat()
                        )
                        LocalBroadcastManager.getInstance(this)
                            .sendBroadcast(Intent("updateFont"))
                    } else if (item == 2) {
                        setSharedPrefInt(getString(R.string.FONT_PREF), 3, applicationContext)
                        binding.helpTextView.setTextSize(
                            resources.getInteger(R.integer.LARGE_TEXT_SIZE).toFloat()
                        )
                        LocalBroadcastManager.getInstance(this)
                            .sendBroadcast(Intent("updateFont"))
                    }
                }
                // The dialog is stored before show so onDestroy can close it.
                dialog = builder.create()
                dialog?.show()
                return true
            }

            // The toolbar's up arrow closes this screen.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Intent extra key under which callers pass the HelpEnum.
         */
        const val HELP_EXTRA = "HELP_EXTRA"
    }
}
