/*
 * Receives the result of the Firebase token request started by MessagingSetup. On success with a
 * non-null token it saves the token under "push_token" in the shared PrefsStore and subscribes the
 * device to the "all" and "aos" topics; a failed task or a null token leaves storage and
 * subscriptions untouched, with no error reported.
 */
package app.data;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import kotlin.jvm.internal.Intrinsics;

public final class PushTokenListener implements OnCompleteListener<String> {
    public final MessagingSetup messagingSetup;

    public PushTokenListener(MessagingSetup messagingSetup) {
        this.messagingSetup = messagingSetup;
    }

    @Override
    public final void onComplete(Task<String> task) {
        Intrinsics.checkNotNullParameter(task, "task");
        if (task.isSuccessful()) {
            String token = task.getResult();
            if (token != null) {
                // Same create-then-reread pattern as AppConfig: a fresh PrefsStore is used if the
                // shared one is missing.
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = new PrefsStore();
                }
                PrefsStore prefsStore = PrefsStore.instance;
                PrefsStore prefs = prefsStore == null ? new PrefsStore() : prefsStore;
                prefs.putString("push_token", token);
                FirebaseMessaging messaging = FirebaseMessaging.getInstance();
                Intrinsics.checkNotNullExpressionValue(messaging, "FirebaseMessaging.getInstance()");
                messaging.subscribeToTopic("all");
                messaging.subscribeToTopic("aos");
            }
        }
    }
}
