// Stand-in for the download library's manager (download.lib.core.engine, not served): downloads a file with OkHttp
// into the app's storage and reports start, progress, completion or error; a file already there is reported at once.
package download.lib.core.engine

import android.app.ActivityThread
import download.lib.core.engine.task.DownloadListener
import download.lib.core.engine.task.DownloadTask
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread

object DownloadManager {
    const val ERROR_NO_URL = 1
    const val ERROR_FAILED = 2

    private val client = OkHttpClient()
    private val inFlight = HashSet<String>()

    /** The local file of an address, whether or not it was downloaded yet. */
    @JvmStatic
    fun getFilePath(url: String?): String? = url?.let { fileFor(it).absolutePath }

    @JvmStatic
    fun download(url: String?, listener: DownloadListener) {
        if (url.isNullOrEmpty()) {
            listener.onError(null, ERROR_NO_URL)
            return
        }
        val file = fileFor(url)
        if (file.exists()) {
            listener.onAlreadyDownload()
            return
        }
        synchronized(inFlight) { if (!inFlight.add(url)) return }
        val task = DownloadTask(url, file)
        listener.onPrepare(task)
        thread(name = "download") {
            try {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body()
                    if (!response.isSuccessful || body == null) throw IOException("HTTP " + response.code())
                    listener.onStart(task)
                    val total = body.contentLength()
                    val part = File(file.path + ".part")
                    body.byteStream().use { input ->
                        part.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            var done = 0L
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                done += n
                                if (total > 0) task.progress = done * 100f / total
                                listener.onDownloading(task)
                            }
                        }
                    }
                    if (!part.renameTo(file)) throw IOException("can't keep " + file)
                    task.progress = 100f
                    listener.onCompleted(task)
                }
            } catch (e: IOException) {
                listener.onError(task, ERROR_FAILED)
            } finally {
                synchronized(inFlight) { inFlight.remove(url) }
            }
        }
    }

    private fun fileFor(url: String): File {
        val app = ActivityThread.currentApplication()
        val dir = File(app.getExternalFilesDir(null) ?: app.filesDir, "download")
        dir.mkdirs()
        val name = url.substringAfterLast('/').substringBefore('?').ifEmpty { "file" }
        return File(dir, Integer.toHexString(url.hashCode()) + "_" + name)
    }
}
