// Stand-in for the download library's task (download.lib.core.engine, not served): see DownloadManager.
package download.lib.core.engine.task

import java.io.File

/** One download: its address, its local file and its progress (0-100). */
class DownloadTask(val url: String, val file: File) {
    @Volatile
    var progress: Float = 0f
}
