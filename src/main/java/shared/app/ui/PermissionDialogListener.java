/*
 * Dialog click listener that asks the activity for one runtime permission under a fixed request
 * code.
 */
package shared.app.ui;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/**
 * Positive button of a permission rationale dialog: asks for the permission under the request code.
 */
public class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String permission;
    public final int requestCode;

    public PermissionDialogListener(Activity activity, String permission, int requestCode) {
        this.activity = activity;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The clicked button (which) is ignored; the answer arrives in the activity's
        // onRequestPermissionsResult under requestCode.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
