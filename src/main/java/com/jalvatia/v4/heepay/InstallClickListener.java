/*
 * Handles the positive button of the install dialog. It closes the dialog, gives the apk file mode
 * 644 so the installer can read it, and opens the file with the system package installer.
 */
package com.jalvatia.v4.heepay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * "OK" of the install dialog: makes the apk readable for the package installer and opens it.
 */
final class InstallClickListener implements DialogInterface.OnClickListener {

    private final String apkPath;
    private final Context context;

    InstallClickListener(String apkPath, Context context) {
        this.apkPath = apkPath;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        AppUtils.setPermissions("644", this.apkPath);

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the activity start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(this.apkPath)),
                    "application/vnd.android.package-archive");
            this.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
