/*
 * Constructing it turns on Firebase Messaging auto-initialisation and requests the current push
 * token, handing the asynchronous result to PushTokenListener, which stores the token and
 * subscribes to topics.
 */
package app.data;

import com.google.firebase.messaging.FirebaseMessaging;

import kotlin.jvm.internal.Intrinsics;

public final class MessagingSetup {
    public MessagingSetup() {
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        Intrinsics.checkNotNullExpressionValue(messaging, "FirebaseMessaging.getInstance()");
        messaging.setAutoInitEnabled(true);
        messaging.getToken().addOnCompleteListener(new PushTokenListener(this));
    }
}
