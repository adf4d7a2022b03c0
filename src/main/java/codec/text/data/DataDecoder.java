package codec.text.data;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Decodes the account API's data field: Base64 of UTF-8 text. */
public final class DataDecoder {
    private DataDecoder() {
    }

    public static String decode(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
