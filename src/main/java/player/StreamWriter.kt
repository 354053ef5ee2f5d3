package player

import java.io.OutputStream

/**
 * Writes data out to [output].
 */
class StreamWriter(val output: OutputStream)
