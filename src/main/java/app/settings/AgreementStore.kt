package app.settings

import com.jp.wifi.lightspeed.util.GSSPUtils

/**
 * Stores the agreement flag in the "app_config" preferences through GSSPUtils.
 */
object AgreementStore {
    /**
     * Reads and writes must share this file name and key, or the flag reads back as false.
     */
    private const val FILE_NAME = "app_config"
    private const val KEY_AGREED = "agreement_status"

    /**
     * Reads the stored agreement flag, false when it was never written.
     */
    fun getAgreementStatus(): Boolean =
        GSSPUtils.getInstance(FILE_NAME).getBoolean(KEY_AGREED, false)

    /**
     * Writes the agreement flag.
     */
    fun setAgreementStatus(agreed: Boolean) {
        GSSPUtils.getInstance(FILE_NAME).put(KEY_AGREED, agreed)
    }
}
