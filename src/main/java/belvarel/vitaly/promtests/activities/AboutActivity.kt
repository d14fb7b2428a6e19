/*
 * Shows the about screen, which has a toolbar with back navigation and cards that compose an
 * email, open a rating dialog, start ProductActivity, or open the privacy and developer pages by
 * URL. A line shows the database version. On API 35 and later the window is drawn edge to edge,
 * and system bar insets are turned into margins on the main layout. The full-screen preference is
 * read once, in onCreate. The rating dialog is kept in a field so onDestroy can dismiss it.
 */
package belvarel.vitaly.promtests.activities

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import java.util.Locale
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.databinding.ActivityAboutBinding
import belvarel.vitaly.promtests.services.getDataSQLiteFix
import belvarel.vitaly.promtests.services.getDataSQLitePragma
import belvarel.vitaly.promtests.services.getSharedPrefBoolean

class AboutActivity : AppCompatActivity() {
    private lateinit var binding: ActivityAboutBinding

    /** Диалоговое окно */
    private var dialog: AlertDialog? = null

    /**
     * Builds and shows a two-choice dialog. The positive button opens the http_link resource in a
     * viewing app. The neutral button composes a complaint email to the email_text address.
     */
    private fun likeOrNot() {
        val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        builder.setTitle("Пожалуйста, оцените приложение")
        builder.setMessage(
            """
            Нам очень важно Ваше мнение! Если приложение не понравилось, напишите почему, если приложение Вам понравилось, поставьте пожалуйста оценку
            """.trimIndent()
        )
        builder.setPositiveButton("ОЦЕНИТЬ") { _: DialogInterface?, _: Int ->
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.http_link))
                )
            )
        }
        builder.setNeutralButton("НЕ ПОНРАВИЛОСЬ") { _: DialogInterface?, _: Int ->
            val intent = Intent(Intent.ACTION_SEND)
            // The message/rfc822 type limits the chooser to apps that handle email messages.
            intent.type = "message/rfc822"
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.email_text)))
            var subject = "Приложение не понравилось, ${getString(R.string.app_name)}, версия - 3.5.4"
            subject = String.format(Locale.getDefault(), subject)
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, "")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // If no app can take the email intent, a short toast is shown and the activity is not
            // left.
            try {
                startActivity(Intent.createChooser(intent, "Отправить email..."))
            } catch (ex: ActivityNotFoundException) {
                val toast = Toast.makeText(this, "Не удалось отправить email", Toast.LENGTH_SHORT)
                toast.show()
            }
        }
        dialog = builder.create()
        dialog?.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //Enables Edge-To-Edge
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            enableEdgeToEdge()
        }
        binding = ActivityAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Insets become margins on mainLayout. For example, a top system bar inset of 24 px
            // gives topMargin 24. Returning CONSUMED keeps the insets from being passed on to
            // child views.
            ViewCompat.setOnApplyWindowInsetsListener(binding.mainLayout) { v, windowInsets ->
                val innerPadding = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                // The cast requires mainLayout's parent to supply MarginLayoutParams. Any other
                // parent throws ClassCastException here.
                val params = v.layoutParams as ViewGroup.MarginLayoutParams
                params.apply {
                    topMargin = innerPadding.top
                    leftMargin = innerPadding.left
                    bottomMargin = innerPadding.bottom
                    rightMargin = innerPadding.right
                }
                // Assigning the params back requests a new layout pass with the updated margins.
                v.layoutParams = params
                WindowInsetsCompat.CONSUMED
            }
        }

        //Полноэкранный режим
        val prefKey = getString(R.string.FULL_SCREEN_PREF)
        val stateFullScreen = getSharedPrefBoolean(prefKey, applicationContext)
        // Only when the stored flag is true does FLAG_FULLSCREEN hide the status bar for this
        // window. When it is false, the window flags are left unchanged.
        if (stateFullScreen) {
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        setSupportActionBar(binding.toolBarAbout)
        // The action bar setup is posted to the toolbar's queue, so it runs after onCreate
        // returns. The !! calls rely on setSupportActionBar having installed the toolbar as the
        // action bar.
        binding.toolBarAbout.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "О приложении"
        }

        // Uses the same email flow as the dialog's neutral button, with a general message subject
        // instead of a complaint.
        binding.emailCard.setOnClickListener {
            val intent = Intent(Intent.ACTION_SEND)
            intent.setType("message/rfc822")
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.email_text)))
            var subject = "Сообщение, ${getString(R.string.app_name)}, версия - 3.5.4"
            subject = String.format(Locale.getDefault(), subject)
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, "")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                startActivity(Intent.createChooser(intent, "Отправить email..."))
            } catch (ex: ActivityNotFoundException) {
                val toast = Toast.makeText(this, "Не удалось отправить email", Toast.LENGTH_SHORT)
                toast.show()
            }
        }

        binding.rateCard.setOnClickListener {
            likeOrNot()
        }

        binding.anotherCard.setOnClickListener {
            startActivity(
                Intent(
                    applicationContext,
                    ProductActivity::class.java
                )
            )
        }

        binding.privacyCard.setOnClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(applicationContext.getString(R.string.privacy_link)),
                )
            )
        }

        binding.developerCard.setOnClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(applicationContext.getString(R.string.developer_link)),
                )
            )
        }
        // Builds the version line from the two database helpers. A fix value of 1 is left out:
        // version 5 with fix 1 shows "База данных: версия 5", and with fix 3 it shows "База
        // данных: версия 5 фикс 3".
        val databaseVersion = getDataSQLitePragma(applicationContext)
        val databaseFix = getDataSQLiteFix(applicationContext)
        var text = "База данных: версия $databaseVersion"
        if (databaseFix != 1) {
            text = "$text фикс $databaseFix"
        }
        binding.databaseVersionText.text = text
    }

    /**
     * Dismissing the stored dialog keeps it from outliving the destroyed activity's window.
     */
    override fun onDestroy() {
        super.onDestroy()
        //Уничтожение диалогового окна
        if (dialog != null) dialog!!.dismiss()
    }

    /**
     * The home item is the toolbar's up arrow, which finishes this screen. Other items fall back
     * to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }
}
