/*
 * Wraps one private SharedPreferences file, named after the package with a "_data" suffix, behind
 * typed getters and setters. The preferences and a single editor are opened lazily and cached, and
 * every write goes through that shared editor and is applied at once with apply(), so the new
 * value is visible in memory immediately while the disk write happens in the background.
 * trimCredentials reads and rewrites the credentials entry through the same getString and
 * putString pair.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.NoSuchElementException;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import com.sebit.dinamikmat.Utils.AppDelegate;

public final class PrefsStore {
    public static volatile PrefsStore instance;
    /**
     * Both lazies must open the same file name so that writes through the editor are seen by reads
     * through preferencesLazy.
     */
    public final Lazy<SharedPreferences.Editor> editorLazy = LazyKt.lazy(EditorInitializer.INSTANCE);
    public final Lazy<SharedPreferences> preferencesLazy = LazyKt.lazy(PrefsInitializer.INSTANCE);

    private final static class EditorInitializer extends Lambda<SharedPreferences.Editor> implements Function0<SharedPreferences.Editor> {
        public static final EditorInitializer INSTANCE = new EditorInitializer();

        public EditorInitializer() {
            super(0);
        }

        public final SharedPreferences.Editor invoke() {
            return AppDelegate.getAppContext().getSharedPreferences(AppDelegate.getAppContext().getPackageName() + "_data", Context.MODE_PRIVATE).edit();
        }
    }

    private final static class PrefsInitializer extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
        public static final PrefsInitializer INSTANCE = new PrefsInitializer();

        public PrefsInitializer() {
            super(0);
        }

        public final SharedPreferences invoke() {
            return AppDelegate.getAppContext().getSharedPreferences(AppDelegate.getAppContext().getPackageName() + "_data", Context.MODE_PRIVATE);
        }
    }

    // Keeps only the part of the stored credentials before the first "|".
    public final void trimCredentials() {
        // Example: a stored "abc|xyz" becomes "abc|"; a value without "|" or an empty value is
        // written back unchanged, so this always performs a write.
        String str = getString("credentials", "");
        if (!(str.length() == 0) && StringsKt.contains(str, "|", false) && (!StringsKt.split(str, new String[]{"|"}, false, 0).isEmpty())) {
            StringBuilder sb = new StringBuilder();
            List parts = StringsKt.split(str, new String[]{"|"}, false, 0);
            Intrinsics.checkNotNullParameter(parts, "$this$first");
            if (parts.isEmpty()) {
                throw new NoSuchElementException("List is empty.");
            }
            sb.append((String) parts.get(0));
            sb.append("|");
            str = sb.toString();
        }
        putString("credentials", str);
    }

    public final String getString(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "key");
        Intrinsics.checkNotNullParameter(str2, "defValue");
        // Missing keys return the given default.
        String string = this.preferencesLazy.getValue().getString(str, str2);
        Intrinsics.checkNotNull(string);
        return string;
    }

    public final boolean isBetaEnabled() {
        return this.preferencesLazy.getValue().getBoolean("isBetaEnabled", false);
    }

    public final boolean isDebugEnabled() {
        return this.preferencesLazy.getValue().getBoolean("isDebugEnabled", false);
    }

    public final SharedPreferences.Editor getEditor() {
        return this.editorLazy.getValue();
    }

    public final void putString(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "key");
        Intrinsics.checkNotNullParameter(str2, "value");
        getEditor().putString(str, str2);
        // The editor is shared, so apply() also commits any other pending edits made through it.
        getEditor().apply();
    }

    /**
     * Removes every key in the file, including credentials, the push token and the beta and debug
     * flags.
     */
    public final void clear() {
        getEditor().clear();
        getEditor().apply();
    }

    public final void putBoolean(String str, boolean z) {
        Intrinsics.checkNotNullParameter(str, "key");
        getEditor().putBoolean(str, z);
        getEditor().apply();
    }
}
