/*
 * Finds the file DownloadManager kept for the ring's URL and shows a toast and stops when that
 * file is missing. Otherwise it adds the file to the media store as ringtone audio, sets the
 * resulting URI as the default ringtone and calls onSuccess.
 */
package com.jp.wifi.lightspeed.ui.ring

import android.content.ContentValues
import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.jp.wifi.lightspeed.util.GSToastUtils
import download.lib.core.engine.DownloadManager
import java.io.File

/** Sets a downloaded ring as the phone's default ringtone, through the media store. */
object GSRingSetUtil {
    interface Listener {
        fun onSuccess()
    }

    @Suppress("DEPRECATION")
    fun setDefaultRing(context: Context, url: String?, title: String?, singer: String?, listener: Listener) {
        val file = DownloadManager.getFilePath(url)?.let { File(it) }
        if (file == null || !file.exists()) {
            GSToastUtils.showShort("铃声文件不存在")
            return
        }
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.TITLE, title)
            put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg")
            put(MediaStore.Audio.Media.ARTIST, singer)
            put(MediaStore.Audio.Media.IS_RINGTONE, true)
            // Before Android Q the entry points at the file through its DATA path. From Q on, the
            // bytes are copied into the new entry below instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) put(MediaStore.MediaColumns.DATA, file.absolutePath)
        }
        val resolver = context.contentResolver
        // If the media store insert returns null, the plain file URI is used instead.
        val uri: Uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values) ?: Uri.fromFile(file)
        // The copy runs only on Q and later, and only for a content URI, so the file-URI fallback
        // is never written to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && uri.scheme == "content") {
            resolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
        }
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri)
        // Exceptions from the insert, the copy or the settings write propagate to the caller, and
        // then onSuccess is not reached.
        listener.onSuccess()
    }
}
