/*
 * Fixes the parent listener to MainActivity, the read-external-storage permission and request code
 * 101, so the dialog's button asks for exactly that.
 */
package app.eraser.common;

import com.callarex.bgeraser.MainActivity;

import shared.app.ui.PermissionDialogListener;

/**
 * OK of MainActivity's rationale dialog: asks for the read permission under 101.
 */
public class StoragePermissionListener extends PermissionDialogListener {
    public StoragePermissionListener(MainActivity mainActivity) {
        super(mainActivity, "android.permission.READ_EXTERNAL_STORAGE", 101);
    }
}
