package app.platform

import java.io.File

// Mode 0 matches files last modified more than an hour before the cutoff;
// any other mode matches files modified no earlier than one second before it.
class FileAgeFilter(val cutoffMillis: Long, val mode: Int) : (Any?) -> Any? {
    /**
     * With a cutoff of 10,000,000, mode 0 matches below 6,400,000 and other modes match from
     * 9,999,000. A missing file reads as 0.
     */
    override fun invoke(item: Any?): Any? {
        val file = item as File
        return when (mode) {
            0 -> file.lastModified() < cutoffMillis - 3_600_000L
            else -> file.lastModified() >= cutoffMillis - 1_000L
        }
    }
}
