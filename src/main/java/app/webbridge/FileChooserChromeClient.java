/*
 * Connects the web page's file input to the system file chooser. When the page asks for a file,
 * the client stores the page's callback on the web view and launches a chooser for any openable
 * content type. Later the nested result callback reads that stored callback and returns the picked
 * URI, or null. The launcher is registered with the host activity in the constructor, so the
 * client must be created before the activity reaches the started state, as the AndroidX activity
 * result API requires. Console messages from the page go to the error log.
 */
package app.webbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.sebit.dinamikmat.R;

public final class FileChooserChromeClient extends android.webkit.WebChromeClient {
    public ActivityResultLauncher<Intent> fileChooserLauncher;
    public final app.ui.BaseActivity hostActivity;
    public final com.sebit.dinamikmat.UIObjects.VCloudWebView webView;

    public FileChooserChromeClient(app.ui.BaseActivity hostActivity, com.sebit.dinamikmat.UIObjects.VCloudWebView webView) {
        super();
        this.hostActivity = hostActivity;
        this.webView = webView;
        // Registered once per client; every chooser launch reuses this launcher and the same
        // result callback instance.
        this.fileChooserLauncher = hostActivity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new FileChooserResultCallback());
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams params) {
        // Kept on the web view rather than in this class so that the result callback, which runs
        // after the chooser activity returns, can find it.
        webView.setMFilePathCallback(filePathCallback);
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("*/*");
        fileChooserLauncher.launch(Intent.createChooser(intent, hostActivity.getString(R.string.file_choose)));
        // Returning true tells WebView that the chooser is handled and that the callback will be
        // answered later.
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.e("WebView", consoleMessage.message());
        // Returning true marks the message as handled, so WebView does not also log it itself.
        return true;
    }

    // Hands the chosen file back to the web view's pending file chooser callback.
    public final class FileChooserResultCallback implements ActivityResultCallback<ActivityResult> {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Any result other than OK, including a cancelled chooser, answers the page with null
            // so the pending file input is released.
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    // Only one URI is ever returned; the loop fills the single slot from the
                    // intent's data string.
                    Uri[] uris = new Uri[1];
                    int index = 0;
                    while (index < uris.length) {
                        uris[index] = Uri.parse(data.getDataString());
                        ++index;
                    }
                    ValueCallback filePathCallback = webView.mFilePathCallback;
                    filePathCallback.onReceiveValue(uris);
                } else {
                    ValueCallback filePathCallback = webView.mFilePathCallback;
                    filePathCallback.onReceiveValue(null);
                }
            } else {
                ValueCallback filePathCallback = webView.mFilePathCallback;
                filePathCallback.onReceiveValue(null);
            }
        }
    }
}
