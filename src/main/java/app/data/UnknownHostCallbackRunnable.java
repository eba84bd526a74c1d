/*
 * Runnable that tells a callback whether a stored exception was a failed host lookup.
 */
package app.data;

import java.net.UnknownHostException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class UnknownHostCallbackRunnable implements Runnable {
    public final Exception exception;
    public final Function1<? super Boolean, Unit> callback;

    public UnknownHostCallbackRunnable(Exception exc, Function1<? super Boolean, Unit> function1) {
        this.exception = exc;
        this.callback = function1;
    }

    public final void run() {
        // True for UnknownHostException or a subclass; any other exception, or a null one, gives
        // false.
        if (this.exception instanceof UnknownHostException) {
            this.callback.invoke(Boolean.TRUE);
        } else {
            this.callback.invoke(Boolean.FALSE);
        }
    }
}
