/*
 * Copies an asset stream into memory in 8 KiB chunks and decodes it once, at the end.
 */
package utils;

import com.free.base.helper.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads text files shipped in the app's assets.
 */
public class AssetUtils {

    /**
     * The whole file as UTF-8 text, or null when it cannot be read.
     */
    public static String readAsset(String name) {
        try (InputStream in = Utils.getApp().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding only after all bytes are in keeps intact a multi-byte UTF-8 character that
            // spans two chunks.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // The stack trace goes to standard error and the caller gets null; a missing asset
            // ends the same way.
            e.printStackTrace();
            return null;
        }
    }
}
