/*
 * Supplies app-wide settings taken from the installed package: package name, version name, a
 * product code and a platform name, each computed once on first access through kotlin Lazy values.
 * Three of these share one ConfigInitializer class whose index picks the computation, and the
 * product code and platform name read the other lazies back through this object. The constructor
 * makes sure the shared PrefsStore exists and copies its beta flag into isBeta, which
 * buildLoginUrl then uses to choose the beta or production login page.
 */
package app.data;

import com.sebit.dinamikmat.Utils.AppDelegate;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AppConfig {
    /**
     * Public singleton slot; nothing in this class assigns it.
     */
    public static volatile AppConfig instance;
    /**
     * Snapshot of the stored beta flag taken once in the constructor; later changes to the
     * preference are not picked up here.
     */
    public boolean isBeta;
    public final Lazy<String> packageNameLazy = LazyKt.lazy(PackageNameInitializer.INSTANCE);
    public final Lazy<String> versionNameLazy = LazyKt.lazy(new ConfigInitializer(0, this));
    public final Lazy<String> productCodeLazy;
    public final Lazy<String> platformNameLazy;

    private final static class ConfigInitializer extends Lambda<String> implements Function0<String> {
        final AppConfig config;
        private final int index;

        public ConfigInitializer(int index, AppConfig config) {
            super(0);
            this.index = index;
            this.config = config;
        }

        public final String invoke() {
            String str = "vcloud";
            // Index 0 reads the version name, 1 maps the package name to a product code and 2
            // yields the platform name; any other index throws a NullPointerException through
            // throw null.
            switch (this.index) {
                case 0:
                    String versionName;
                    try {
                        PackageInfo packageInfo = AppDelegate.getAppContext().getPackageManager()
                                .getPackageInfo(AppDelegate.getAppContext().getPackageName(), 0);
                        Intrinsics.checkNotNullExpressionValue(packageInfo, "AppDelegate.appContext.p\u2026ppContext.packageName, 0)");
                        versionName = packageInfo.versionName;
                        Intrinsics.checkNotNullExpressionValue(versionName, "pInfo.versionName");
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        // An unknown package name yields an empty version string instead of an
                        // exception.
                        versionName = "";
                    }
                    return versionName;
                case 2:
                    String currentVersion = this.config.getVersionName();
                    if (currentVersion.hashCode() == -333017399) {
                        currentVersion.equals("com.sebit.dinamikmat");
                    }
                    // The platform name is "vcloud" whatever the version name is.
                    return "vcloud";
                case 1:
                    String packageName = this.config.getPackageName();
                    // The string hash is compared first and then equals, so "14" or "16" is
                    // returned only on an exact match with one of the two package names, and
                    // "vcloud" otherwise.
                    int hashCode2 = packageName.hashCode();
                    if (hashCode2 != -333017399) {
                        if (hashCode2 == 1354788489 && packageName.equals("com.sebit.minimat")) {
                            str = "16";
                        }
                    } else if (packageName.equals("com.sebit.dinamikmat")) {
                        str = "14";
                    }
                    return str;
                default:
                    throw null;
            }
        }
    }

    private final static class PackageNameInitializer extends Lambda<String> implements Function0<String> {
        public static final PackageNameInitializer INSTANCE = new PackageNameInitializer();

        public PackageNameInitializer() {
            super(0);
        }

        public final String invoke() {
            return AppDelegate.getAppContext().getPackageName();
        }
    }

    public AppConfig() {
        this.productCodeLazy = LazyKt.lazy(new ConfigInitializer(1, this));
        this.platformNameLazy = LazyKt.lazy(new ConfigInitializer(2, this));
        // Creates the shared PrefsStore if absent, then rereads the volatile field and falls back
        // to a fresh PrefsStore if it was cleared meanwhile.
        if (PrefsStore.instance == null) {
            PrefsStore.instance = new PrefsStore();
        }
        PrefsStore prefsStore = PrefsStore.instance;
        this.isBeta = (prefsStore == null ? new PrefsStore() : prefsStore).isBetaEnabled();
    }

    public final String getVersionName() {
        return this.versionNameLazy.getValue();
    }

    /**
     * Example: with isBeta false, buildLoginUrl(null) gives the production page address followed
     * by the current package name; a non-null argument adds a sessionRedirectUrl parameter,
     * appended as given without encoding.
     */
    public final String buildLoginUrl(String str) {
        String str2;
        if (this.isBeta) {
            str2 = "https://test.login-portal.example/beta/VCollabSite/webview-login.jsp?packageName=";
        } else {
            str2 = "https://www.login-portal.example/webview-login.jsp?packageName=";
        }
        StringBuilder builder = new StringBuilder(str2);
        // The package name here comes straight from the context, not through packageNameLazy.
        builder.append(AppDelegate.getAppContext().getPackageName());
        String sb = builder.toString();
        if (str != null) {
            sb = Intrinsics.stringPlus(sb, "&sessionRedirectUrl=" + str);
        }
        return sb;
    }

    public final String getPackageName() {
        return this.packageNameLazy.getValue();
    }
}
