package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Packs text into URL-safe Base64 (of its UTF-8 bytes) for fragment arguments, and back.
 */
public final class StringCodec {
    private static final int FLAGS = Base64.NO_WRAP | Base64.URL_SAFE;

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), FLAGS);
    }

    public static String decode(String encoded) {
        return new String(Base64.decode(encoded, FLAGS), StandardCharsets.UTF_8);
    }
}
