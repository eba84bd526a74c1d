/*
 * Handles navigation for a VCloudWebView. After each page loads, it passes the app version to the
 * page script and notifies the view's urlListener. Report and PDF links are handed to
 * DownloadManager instead of being loaded. Other links are stored in lastUrlString, and trim the
 * stored credentials when they contain the package name and an earlier link was recorded.
 */
package app.webbridge

import android.Manifest
import android.app.DownloadManager
import android.app.DownloadManager.Request
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import app.data.AppConfig
import app.data.PrefsStore
import app.ui.DexterPermissionListener
import com.karumi.dexter.Dexter
import com.sebit.dinamikmat.R
import com.sebit.dinamikmat.UIObjects.VCloudWebView

class CustomWebViewClient(private val webView: VCloudWebView) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // The typeof guard stops a script error on pages without setAppVersion. The version is
        // placed inside single quotes as a string argument.
        webView.evaluateJavascript("if(typeof setAppVersion != 'undefined'){ " +
                "setAppVersion('" + AppConfig.instance.versionName + "'); }", null)
        // Clearing history on any url containing login stops the back button from reaching pages
        // opened before it.
        if(url != null && url.contains("login")) webView.clearHistory()
        webView.urlListener?.invoke(url)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        Log.e("OverrideUrl",request.url.toString())
        // These links always return true, so the WebView never loads them. This holds even when
        // nothing downloads because the context is null or permission is missing.
        if (request.url != null && (request.url.toString().contains("/report/file") || request.url.toString().endsWith(".pdf"))) {
            var shouldOverride = true
            val urlStr = request.url.toString()
            val context = webView.activityContext
            if (context != null) {
                // Below Android 10, saving to the public Downloads directory needs
                // WRITE_EXTERNAL_STORAGE. Without it, this tap only asks for the permission and
                // downloads nothing.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                    Dexter
                        .withContext(context)
                        .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(DexterPermissionListener())
                        .check()
                } else {
                    // The http copy is parsed only to read the name query parameter. The download
                    // itself uses the original url.
                    val tempUrlToParse = urlStr.replace("https://", "http://")
                    val uri = Uri.parse(tempUrlToParse)
                    val actualLink = Uri.parse(urlStr)
                    val r = DownloadManager.Request(actualLink)
                    var ext = ""
                    if (urlStr.endsWith(".pdf")) ext = ".pdf"
                    // For example, name=invoice, 1234 seconds and a .pdf url give the app name
                    // followed by -invoice-1234.pdf. Without a name, the middle part is dropped.
                    val title = uri?.let { nonNullUri ->
                        if (nonNullUri.getQueryParameter("name") != null) {
                            context.getString(R.string.app_name) + "-" + nonNullUri.getQueryParameter("name") + "-" + System.currentTimeMillis() / 1000 + ext
                        } else {
                            context.getString(R.string.app_name) + "-" + System.currentTimeMillis() / 1000 + ext
                        }
                    } ?: run {
                        context.getString(R.string.app_name) + "-" + System.currentTimeMillis() / 1000 + ext
                    }
                    r.setTitle(title)
                    // The download request sends only the stored sid as its cookie header.
                    val savedCookies = "sid=" + PrefsStore.instance.getString("sid", "")
                    val cookies = CookieManager.getInstance().getCookie(urlStr)
                    r.addRequestHeader("Cookie", savedCookies)
                    r.setAllowedNetworkTypes(
                        Request.NETWORK_MOBILE
                                or Request.NETWORK_WIFI
                    )
                    r.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    r.setVisibleInDownloadsUi(true)
                    // The title is also the file name in Downloads. Its timestamp in seconds keeps
                    // downloads made in different seconds apart.
                    r.setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS,
                        title
                    )
                    val dm = context
                        .getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    dm.enqueue(r)
                }
            }
            return shouldOverride
        }
        // Trimming needs a previous navigation, so the first url loaded that contains the package
        // name leaves the credentials unchanged.
        if(webView.lastUrlString != null&&request.url.toString().contains(AppConfig.instance.packageName)){
            PrefsStore.instance.trimCredentials()
        }
        webView.lastUrlString = request.url.toString()
        // Returning false lets the WebView load every other url itself.
        return false
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        if(request!=null&&request.url!=null) Log.e("Failed URL",request.url.toString())
    }
}
