/*
 * Opens a URL or bare scheme with an ACTION_VIEW intent and lets the system pick the app that
 * handles it.
 */
package app.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class UrlLauncher {
    public static volatile UrlLauncher instance;

    public final void openUrl(Context context, String str) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(str, "url");
        Intent intent = new Intent("android.intent.action.VIEW");
        // NEW_TASK allows starting from a non-activity context; together with CLEAR_TASK the
        // target starts in a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        String str2 = str;
        // A bare scheme is turned into a URI such as "scheme://".
        if (!StringsKt.contains(str2, "://", false)) {
            str2 = Intrinsics.stringPlus(str2, "://");
        }
        intent.setData(Uri.parse(str2));
        // Throws ActivityNotFoundException when no app handles the URI; callers decide how to
        // recover.
        context.startActivity(intent);
    }
}
