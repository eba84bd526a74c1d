/*
 * A WebView that carries state other classes share through it: a URL listener, the last URL, and
 * the pending file-chooser callback, kept as a plain Java field with a setter.
 */
package com.sebit.dinamikmat.UIObjects

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.webkit.ValueCallback
import android.webkit.WebView

class VCloudWebView(val activityContext: Context, attrs: AttributeSet?) : WebView(activityContext, attrs) {
    var urlListener: ((String?) -> Unit)? = null
    var lastUrlString: String? = null
    @JvmField var mFilePathCallback: ValueCallback<Array<Uri>>? = null

    fun setMFilePathCallback(callback: ValueCallback<Array<Uri>>?) {
        mFilePathCallback = callback
    }
}
