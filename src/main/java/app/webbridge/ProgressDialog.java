/*
 * Full-screen dialog with a black theme that serves as the bridge's loading spinner. On creation
 * it removes the title bar, makes the window background transparent and shows the progress layout.
 */
package app.webbridge;

import android.view.Window;

import com.sebit.dinamikmat.R;

public final class ProgressDialog extends android.app.Dialog {

    public ProgressDialog(android.content.Context context) {
        super(context, android.R.style.Theme_Black);
    }

    @Override
    public void onCreate(android.os.Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.colorTransparent);
        setContentView(R.layout.dialog_progress_layout);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
