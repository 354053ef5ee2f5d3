package widget

import android.content.Context
import android.widget.EditText

/**
 * Text field that takes rich content (such as images) an input method commits.
 */
class ContentEditText(context: Context) : EditText(context)
