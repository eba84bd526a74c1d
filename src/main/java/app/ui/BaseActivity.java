/*
 * Base for screens that open other apps and show a blocking no-connection prompt. openApp checks
 * through the package manager whether an app is installed, then opens a link in it via the shared
 * UrlLauncher, falls back to the app's launch intent, or sends the user to the store page.
 * showNoInternetDialog asks the user to retry or quit, routing both buttons through
 * DialogClickListener back to this activity's retryConnection or finish.
 */
package app.ui;

import app.data.UrlLauncher;
import app.webbridge.ProgressDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseActivity extends AppCompatActivity {
    public ProgressDialog progressDialog;

    /**
     * Maps each dialog button to an action by index: 0 retries the connection, 1 finishes the
     * activity.
     */
    public final static class DialogClickListener implements DialogInterface.OnClickListener {
        final BaseActivity activity;
        private final int index;

        public DialogClickListener(int index, BaseActivity activity) {
            this.index = index;
            this.activity = activity;
        }

        public final void onClick(DialogInterface dialogInterface, int i) {
            switch (this.index) {
                case 0:
                    this.activity.retryConnection();
                    return;
                case 1:
                    this.activity.finish();
                    return;
                default:
                    // Any index other than 0 or 1 throws a NullPointerException.
                    throw null;
            }
        }
    }

    /**
     * Called from the dialog's positive button; subclasses supply the actual retry.
     */
    public abstract void retryConnection();

    // Opens the link when the app is installed, otherwise its store page.
    public final void openApp(String link, String appId) {
        // The package counts as installed unless getPackageInfo throws NameNotFoundException.
        boolean installed;
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(appId, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException unused) {
            installed = false;
        }
        if (installed) {
            try {
                if (UrlLauncher.instance == null) {
                    UrlLauncher.instance = new UrlLauncher();
                }
                // The volatile field is reread into a local; if it was cleared meanwhile, an
                // unshared UrlLauncher is used.
                UrlLauncher urlLauncher = UrlLauncher.instance;
                if (urlLauncher == null) {
                    urlLauncher = new UrlLauncher();
                }
                urlLauncher.openUrl(this, link);
            } catch (Exception unused2) {
                try {
                    Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage(appId);
                    if (launchIntentForPackage != null) {
                        launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(launchIntentForPackage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (UrlLauncher.instance == null) {
                UrlLauncher.instance = new UrlLauncher();
            }
            UrlLauncher urlLauncher2 = UrlLauncher.instance;
            if (urlLauncher2 == null) {
                urlLauncher2 = new UrlLauncher();
            }
            Intrinsics.checkNotNullParameter(this, "context");
            Intrinsics.checkNotNullParameter(appId, "appId");
            urlLauncher2.openUrl(this, "market://details?id=" + appId);
        }
    }

    public final void showNoInternetDialog() {
        AlertDialog create = new AlertDialog.Builder(this).create();
        // Not cancelable, so the dialog closes only through one of its two buttons.
        create.setCancelable(false);
        create.setMessage("Uygulamayı kullanabilmen için aktif bir internet bağlantının olması gerekli. Lütfen internet bağlantını kontrol et.");
        // Positive retries the connection and negative finishes the activity.
        create.setButton(DialogInterface.BUTTON_POSITIVE, "KONTROL ET", new DialogClickListener(0, this));
        create.setButton(DialogInterface.BUTTON_NEGATIVE, "VAZGEÇ", new DialogClickListener(1, this));
        create.show();
    }
}
