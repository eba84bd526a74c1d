/*
 * Callback that, given a non-null URL, marks debug mode in the web view's session storage and then
 * loads the URL; a null argument does nothing.
 */
package app.ui;

import com.sebit.dinamikmat.Activities.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class WebViewLoader extends Lambda<Unit> implements Function1<String, Unit> {
    public final MainActivity activity;

    public WebViewLoader(MainActivity mainActivity) {
        super(1);
        this.activity = mainActivity;
    }

    @Override
    public Unit invoke(String str) {
        if (str != null) {
            MainActivity mainActivity = this.activity;
            // Runs in the page already loaded, before the new navigation starts, and only where
            // the page supports Web Storage.
            mainActivity.getWebView().evaluateJavascript("if (typeof(Storage) !== 'undefined') {sessionStorage.setItem('debugMode', 'true');}", null);
            this.activity.getWebView().loadUrl(str);
        }
        return Unit.INSTANCE;
    }
}
