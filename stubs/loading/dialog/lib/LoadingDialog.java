// Stand-in for the progress-dialog library the app was written against (no registry serves it):
// a plain spinning dialog that shows a message.
package loading.dialog.lib;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        setMessage(message);
    }
}
