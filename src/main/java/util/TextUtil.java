/*
 * True for null or a zero-length string; whitespace still counts as text.
 */
package util;

public final class TextUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
