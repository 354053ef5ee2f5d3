// Stand-in for the video_trimmer plugin's export listener (package com.example.video_trimmer),
// written from its callers. In mode 0 [callback] is a coroutine waiting for the output path;
// otherwise it is a (path, errorCode) callback.
package com.example.video_trimmer

import java.io.File

class ExportListener(@JvmField val mode: Int, @JvmField val callback: Any, @JvmField val outputFile: File)
