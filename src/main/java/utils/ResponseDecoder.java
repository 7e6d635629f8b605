/*
 * decode returns its argument unchanged, null included.
 */
package utils;

/**
 * Decodes a backend reply body. The backend sends plain JSON text, so the body is handed on as it
 * is.
 */
public class ResponseDecoder {

    public static String decode(String body) {
        return body;
    }
}
