package app.callshow

import android.view.View
import account.AccountFetcher
import account.AccountListener
import com.jp.wifi.lightspeed.util.GSMmkvUtil

// Sets a click listener that hands the clicked view to block as T.
fun <T : View> T.click(block: (T) -> Unit) {
    // The cast holds because the listener is set on this same view, so v is always the receiver.
    setOnClickListener { v -> block(v as T) }
}

// Makes sure the call-show access key is stored, fetching it when missing, then runs block.
fun <T> T.getAccountInfro(block: () -> Unit) {
    val local = GSMmkvUtil.getString("callshow_ak")
    // Null and empty both count as missing and trigger a fetch; any stored non-empty key skips it.
    if (local.isNullOrEmpty()) {
        AccountFetcher.fetchAccountsWithDefaults(
            "gswf",
            false,
            null,
            object : AccountListener() {
                override fun onAppKeyType3(appKey: String?) = onResult(appKey)

                override fun onRequestFailed() = onResult(null)

                fun onResult(internalAk: String?) {
                    if (!internalAk.isNullOrEmpty()) {
                        // Only a non-empty key is stored, so after a failed fetch the next call
                        // fetches again.
                        GSMmkvUtil.set("callshow_ak", internalAk)
                        block()
                    } else {
                        // Proceed even when no key was obtained
                        block()
                    }
                }
            },
            4,
            null,
        )
    } else {
        block()
    }
}
