// Part of the permissions-helper stand-in (see Permissions): asks for the missing permissions and
// hands the answer to the waiting handler.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class PermissionsActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    /** Every handler still waiting for an answer: two screens may ask at once. */
    static final List<PermissionHandler> handlers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        List<PermissionHandler> waiting = new ArrayList<>(handlers);
        handlers.clear();
        finish();
        for (PermissionHandler handler : waiting) {
            if (denied.isEmpty()) {
                handler.onGranted();
            } else {
                // The library also reports permanently blocked permissions through further
                // callbacks; here every refusal goes to onDenied.
                handler.onDenied(this, denied);
            }
        }
    }
}
