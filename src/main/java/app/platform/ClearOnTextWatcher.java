/*
 * Empties the edited text whenever it becomes non-empty. The length check ends the extra callback
 * that clear() triggers, since clearing is itself an edit.
 */
package app.platform;

import android.text.Editable;
import android.text.TextWatcher;

/** Clears any text entered into the watched field. */
public final class ClearOnTextWatcher implements TextWatcher {

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (editable != null && editable.length() != 0) {
            editable.clear();
        }
    }
}
