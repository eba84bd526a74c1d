package app.webbridge;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultRegistry$1;

import b.n.h;

import com.sebit.dinamikmat.R;

import java.util.Objects;

public final class FileChooserChromeClient extends android.webkit.WebChromeClient {
    public b.a.e.c_2<Intent> fileChooserLauncher;
    public final app.ui.BaseActivity hostActivity;
    public final com.sebit.dinamikmat.UIObjects.VCloudWebView webView;

    public FileChooserChromeClient(app.ui.BaseActivity hostActivity, com.sebit.dinamikmat.UIObjects.VCloudWebView webView) {
        super();
        int started = 0;
        this.hostActivity = hostActivity;
        this.webView = webView;
        final b.a.e.h.c_2 contract = new b.a.e.h.c_2();
        final FileChooserResultCallback resultCallback = new FileChooserResultCallback();
        final b.a.e.e registry = hostActivity.q;
        final String key = new StringBuilder().append("activity_rq#").append(hostActivity.p.getAndIncrement()).toString();
        Objects.requireNonNull(registry);
        final h lifecycle = hostActivity.l_2;
        if (lifecycle.b_4.compareTo(b.n.d_2.b_2.STARTED) >= 0) {
            started = 1;
        }
        if (started != 0) {
            StringBuilder message = new StringBuilder();
            message.append("LifecycleOwner ");
            message.append(hostActivity);
            message.append(" ");
            message.append("is attempting to register while current state is ");
            message.append(lifecycle.b_4);
            message.append(". LifecycleOwners must call register before they are STARTED.");
            throw new IllegalStateException(message.toString());
        } else {
            int requestCode = registry.d(key);
            b.a.e.e.c_2 container = registry.d.get(key);
            if (container == null) {
                container = new b.a.e.e.c_2(lifecycle);
            }
            final ActivityResultRegistry$1 observer = new ActivityResultRegistry$1(registry, key, resultCallback, contract);
            container.a.a(observer);
            container.b.add(observer);
            registry.d.put(key, container);
            final b.a.e.d_2 launcher = new b.a.e.d_2(registry, key, requestCode, contract);
            this.fileChooserLauncher = launcher;
            return;
        }
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams params) {
        webView.setMFilePathCallback(filePathCallback);
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("*/*");
        fileChooserLauncher.a(Intent.createChooser(intent, hostActivity.getString(R.string.file_choose)), null);
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.e("WebView", consoleMessage.message());
        return true;
    }

    // Hands the chosen file back to the web view's pending file chooser callback.
    public final class FileChooserResultCallback implements b.a.e.b_2 {
        @Override
        public void a(Object o) {
            b.a.e.a_2 result = (b.a.e.a_2) o;
            if (result.j == -1) {
                Intent data = result.k;
                if (data != null) {
                    Uri[] uris = new Uri[1];
                    int index = 0;
                    while (index < uris.length) {
                        uris[index] = Uri.parse(data.getDataString());
                        ++index;
                    }
                    ValueCallback filePathCallback = webView.mFilePathCallback;
                    filePathCallback.onReceiveValue(uris);
                }
            } else {
                ValueCallback filePathCallback = webView.mFilePathCallback;
                filePathCallback.onReceiveValue(null);
            }
        }
    }
}
