package io.flutter.plugin.platform

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.zalredex.messenger.app.MainActivity

/**
 * Focus listener of MainActivity's hidden IME probe field. While the activity is stopped with the
 * keyboard up, the probe holds the focus; when it gains focus it asks the IME to stay shown for it.
 */
class ImeProbeFocusListener(
    kind: Int,
    private val field: EditText,
    private val activity: MainActivity,
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        // Posted, so the request runs once the field is attached and focused in its window.
        field.post { imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT) }
    }
}
