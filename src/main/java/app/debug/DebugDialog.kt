/*
 * Builds a cancelable dialog that shows the given url in an editable field and passes the trimmed
 * edit to onUrlSelected on apply. It also lets the user flip the stored beta flag, which restarts
 * the main screen.
 */
package app.debug

import android.app.Dialog
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import app.data.AppConfig
import app.data.PrefsStore
import app.ui.BaseActivity
import com.sebit.dinamikmat.Activities.MainActivity
import com.sebit.dinamikmat.R

class DebugDialog(
    private val activity: BaseActivity,
    private val url: String,
    var onUrlSelected: ((String) -> Unit)?
) : Dialog(activity) {
    init {
        setContentView(R.layout.debug_dialog_layout)
        setCancelable(true)
        val urlInput = findViewById<EditText>(R.id.etUrl)
        urlInput.setText(url)
        findViewById<TextView>(R.id.tvClose)?.setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvApply)?.setOnClickListener {
            // The callback is a nullable var that can be replaced after construction. When it is
            // null, apply only dismisses the dialog.
            onUrlSelected?.invoke(urlInput.text.toString().trim())
            dismiss()
        }
        val tvBetaProd = findViewById<TextView>(R.id.tvBetaProd)
        // The label depends on the stored flag, so it changes after each toggle and restart.
        tvBetaProd.text = if (PrefsStore.instance.isBetaEnabled()) "Canliyi AC" else "BETAYI AC"
        // Toggles beta mode and restarts the main screen
        tvBetaProd.setOnClickListener {
            dismiss()
            activity.apply {
                PrefsStore.instance.putBoolean("isBetaEnabled", !PrefsStore.instance.isBetaEnabled())
                // AppConfig is read back from the value just written, so both agree before
                // MainActivity starts.
                AppConfig.instance.isBeta = PrefsStore.instance.isBetaEnabled()
                startActivity(Intent(activity, MainActivity::class.java))
                // Finishing the current activity lets the new main screen replace it instead of
                // stacking on top.
                finish()
            }
        }
    }
}
