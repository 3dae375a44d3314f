/*
 * Calls the page's Android_WX function in MainActivity's static WebView and passes the stored text
 * as a single-quoted JavaScript string literal escaped by escapeJsString; the result is ignored.
 */
package app.push;

import android.webkit.ValueCallback;

import cn.com.hrtl.crm3.MainActivity;

public class ScriptEvaluator  implements Runnable {
    public final String script;
    public ScriptEvaluator(String script){
        this.script = script;
    }
    @Override
    public void run() {
        // A null script becomes the text null through String.valueOf.
        MainActivity.webView.evaluateJavascript("javascript:Android_WX('" + escapeJsString(String.valueOf(script)) + "')", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });

    }

    private static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    // Other control characters and U+2028/U+2029, which JavaScript treats as line
                    // terminators, become a backslash-u escape with four hex digits, so char 1
                    // turns into u0001 after the backslash.
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
