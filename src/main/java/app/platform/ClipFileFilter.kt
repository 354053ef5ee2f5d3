package app.platform

import java.io.File
import java.io.FileFilter

// Accepts the clipboard temp files by their name prefix.
class ClipFileFilter : FileFilter {
    /**
     * Case-sensitive prefix match on the bare file name, not the path.
     */
    override fun accept(file: File): Boolean {
        return file.getName().startsWith("wivo_clip_")
    }
}
