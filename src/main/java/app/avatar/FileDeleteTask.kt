/*
 * Removes files on whatever thread runs it, with the mode fixed at construction. The results of
 * delete are not checked, so a file that cannot be removed stays without notice.
 */
package app.avatar

import java.io.File

// mode 0 deletes the target itself, any other mode deletes the files inside it
class FileDeleteTask(target: File?, mode: Int) : Runnable {
    val mode: Int
    val target: File?

    init {
        this.mode = mode
        this.target = target
    }

    override fun run() {
        when (this.mode) {
            0 -> {
                // Mode 0 needs a non-null target. As with File.delete, a directory is removed only
                // if it is already empty.
                this.target!!.delete()
                return
            }
            else -> {
                val file = this.target
                if (file != null) {
                    try {
                        // Only direct children are deleted, so non-empty subdirectories stay. A
                        // missing target or one that is not a directory gives a null list and
                        // nothing happens.
                        val listFiles: Array<File?>? = file.listFiles()
                        if (listFiles != null) {
                            for (arrayelement in  listFiles)
                            {
                                arrayelement!!.delete()
                            }
                        }
                    } catch (th: Throwable) {
                    }
                }
                return
            }
        }
    }
}
