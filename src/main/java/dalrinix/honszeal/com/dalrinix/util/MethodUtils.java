/*
 * Shares one loading dialog among all screens, held in a static field, plus a one-line short
 * toast. A call while the dialog is already showing over the same activity only changes its
 * message, so repeated requests do not stack dialogs. loadingDialogDismiss closes whichever dialog
 * the field holds.
 */
package dalrinix.honszeal.com.dalrinix.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * The loading dialog and the toast that the screens share.
 */
public class MethodUtils {
    private static ProgressDialog loadingDialog;

    // 显示加载框; a dialog still showing over the same activity takes the new message
    public static void LoadingDialog(Context context, String message) {
        // The owner-activity check keeps a dialog from one screen from being reused for another; a
        // dialog still showing elsewhere is left open and is no longer tracked.
        if (loadingDialog != null && loadingDialog.isShowing() && loadingDialog.getOwnerActivity() == context) {
            loadingDialog.setMessage(message);
            return;
        }
        loadingDialog = ProgressDialog.show(context, null, message);
    }

    public static void loadingDialogDismiss() {
        // Safe to call repeatedly or before any dialog exists.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public static void MyToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
