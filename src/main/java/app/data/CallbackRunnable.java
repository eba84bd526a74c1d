/*
 * Runnable that always passes false to its stored callback when run; a null callback makes run
 * throw.
 */
package app.data;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CallbackRunnable implements Runnable {
    public final Function1<? super Boolean, Unit> callback;

    public CallbackRunnable(Function1<? super Boolean, Unit> function1) {
        this.callback = function1;
    }

    public final void run() {
        this.callback.invoke(Boolean.FALSE);
    }
}
