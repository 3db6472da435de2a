package com.dranotix.app.whatsappbulksms;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.Toast;

import loading.dialog.lib.LoadingDialog;

public class Utils {

    public Utils() {
    }

    /**
     * Shows a progress dialog with the message and returns it, so the caller can dismiss it.
     */
    public static LoadingDialog showProgressDialog(Context context, String message) {
        LoadingDialog dialog = new LoadingDialog(context, message);
        dialog.show();
        return dialog;
    }

    /**
     * An empty field gets an error and gives false.
     */
    public static boolean isFieldFilled(EditText field) {
        // trim makes a field of only spaces count as empty.
        if (field.getText().toString().trim().isEmpty()) {
            field.setError("Field Empty");
            return false;
        }
        return true;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array gives true; the first permission not granted ends the check with false.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
