/*
 * Static helpers: one shows a progress dialog that the caller must dismiss, the other changes a
 * file's mode by running chmod and waiting for it to finish.
 */
package com.jalvatia.v4.heepay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.IOException;

public final class AppUtils {

    private static DialogInterface.OnCancelListener cancelListener = new DismissCancelListener();

    public static ProgressDialog showProgressDialog(Context context,
            CharSequence message2Show) {

        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(null);
        dialog.setMessage(message2Show);
        dialog.setIndeterminate(false);
        // The back key cannot close it, so only code can end it.
        dialog.setCancelable(false);
        dialog.setOnCancelListener(cancelListener);

        dialog.show();

        return dialog;
    }
    
    protected static boolean setPermissions(String permission, String path) {
        boolean result = false;
        
        try {
            String command = "chmod " + permission + " " + path;  
            Runtime runtime = Runtime.getRuntime();  
            final Process p = runtime.exec(command);  
            // The exit status is ignored. True means chmod ran; false means exec failed or the
            // wait was interrupted.
            p.waitFor();
            result = true;  
        } catch (IOException e) {  
            e.printStackTrace();  
        } catch (InterruptedException e) {  
            e.printStackTrace();  
        }
        
        return result;
    }
}
