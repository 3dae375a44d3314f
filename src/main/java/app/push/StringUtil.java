/*
 * Appends four strings to the builder in argument order.
 */
package app.push;

public final class StringUtil {
    public static void appendAll(final StringBuilder sb, final String s, final String s2, final String s3, final String s4) {
        sb.append(s);
        sb.append(s2);
        sb.append(s3);
        sb.append(s4);
    }
}
