/*
 * Shared do-nothing callback for evaluateJavascript when the script's result is not needed;
 * callers reuse its single static instance.
 */
package app.webbridge;

import android.webkit.ValueCallback;

public final class NoOpCallback implements ValueCallback<String> {
    public static final NoOpCallback instance;

    static {
        instance = new NoOpCallback();
    }

    public NoOpCallback() {
        super();
    }

    @Override
    public void onReceiveValue(String value) {
        // The script result is ignored.
    }
}
