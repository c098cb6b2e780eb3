/*
 * Asks the user for Android runtime permissions on behalf of an Activity. Each method first checks
 * which permissions are already granted, and some paths show an explanatory AlertDialog before the
 * system prompt. The single-permission path shows a camera rationale only when the platform asks
 * for one, except request code 3, which goes straight to the system request. The batch path
 * filters out granted permissions and shows a storage notice when write-external-storage is still
 * missing. Results come back through the activity's own permission callback, tagged with the given
 * request code.
 */
package renvolia.mobile.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class ADDPermissionHelper {

    /**
     * Does nothing when the permission is already granted; otherwise the path taken depends on
     * requestCode and on whether the platform wants a rationale shown.
     */
    public static void RequestPermission(final Activity context, final String permission, final int requestCode)
    {
        int permissionCheck = ContextCompat.checkSelfPermission(context, permission);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Request code 3 is requested directly without a rationale dialog.
            if(requestCode == 3)
                context.requestPermissions(new String[]{permission},
                        requestCode);
            else {
                // When this is false, the request is sent directly and no dialog appears.
                if (context.shouldShowRequestPermissionRationale(permission)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // The message always names the camera, whatever permission string was passed
                    // in.
                    builder.setMessage("This app requires permission to access the Camera for this function. " +
                                    "Please grant access by navigating to Settings>App>Permissions.")
                            .setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    context.requestPermissions(new String[]{permission},
                                            requestCode);
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // Declining closes the calling activity itself, not just the
                                    // dialog.
                                    context.finish();
                                }
                            })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                                    // Back, on key release, only cancels the dialog: nothing is
                                    // requested and the activity stays open without the
                                    // permission.
                                    if ((keyCode == KeyEvent.KEYCODE_BACK)
                                            && (event.getAction() == KeyEvent.ACTION_UP)
                                            && (!event.isCanceled())) {
                                        dialog.cancel();
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            });
                    builder.show();
                } else
                    context.requestPermissions(new String[]{permission},
                            requestCode);
            }
        }
    }

    /**
     * Returns true when at least one permission was missing and a request was set in motion. For
     * example, with two permissions of which one is granted, only the other is requested and true
     * is returned. An empty array, or one where every permission is granted, returns false.
     */
    public static boolean RequestPermissions(final Activity context, final String[] permissions, final int requestCode)
    {
        boolean isRequestSent = false;
        ArrayList<String> permissionList = new ArrayList<String>();
        for (String permission : permissions) {
            if (!HasPermission(context, permission)) {
                permissionList.add(permission);
            }
        }

        if (permissionList.size() > 0){
            // The notice appears if storage is among the missing permissions, and afterwards every
            // missing permission is requested, not only storage.
            if (permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                final ArrayList<String> finalPermissionList = permissionList;
                builder.setMessage("This app installs on your device’s storage to install. It will therefore prompt you for access to storage. Please allow access. We do not access other files on your storage, such as photos and media.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                context.requestPermissions(finalPermissionList.toArray(new String[finalPermissionList.size()]),
                                        requestCode);

                            }
                        })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                                // Unlike the single-permission dialog, back here still sends the
                                // request, so dismissing the notice cannot skip it.
                                if ((keyCode == KeyEvent.KEYCODE_BACK)
                                        && (event.getAction() == KeyEvent.ACTION_UP)
                                        && (!event.isCanceled())) {
                                    dialog.cancel();
                                    context.requestPermissions(finalPermissionList.toArray(new String[finalPermissionList.size()]),
                                            requestCode);
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });
                // Touches outside cannot dismiss the notice, which leaves OK or back as the only
                // exits, and both of them request.
                builder.show().setCanceledOnTouchOutside(false);
            }
            else
                context.requestPermissions(permissionList.toArray(new String[permissionList.size()]),
                        requestCode);
            // Set as soon as the dialog is shown, before the user has answered it.
            isRequestSent = true;
        }
        return isRequestSent;
    }
    /**
     * Reports only the current grant state for one permission and never prompts.
     */
    public static boolean HasPermission(final Activity context, final String permission)
    {
        boolean hasPermission = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;

        return hasPermission;
    }

}
