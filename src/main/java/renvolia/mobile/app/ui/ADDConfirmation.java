/*
 * Shows confirmation dialogs and toast status messages. The two framework show overloads find the
 * ADDScreenActivity from a composite or a container and delegate to a third overload. That
 * overload builds an AlertDialog whose buttons report through MessageBoxHandler and shows it
 * through the screen, using the kind as the dialog id. showDialogWithActionCustomText instead
 * picks an activity and shows the dialog directly, calling back 0 for the positive button and 1
 * for the negative one. showStatus shows a toast at once, while showStatus1 posts it through the
 * app's Enqueue.
 */
package renvolia.mobile.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.composite.IDevComposite;
import renvolia.mobile.framework.composite.IDevConfirmation;
import renvolia.mobile.framework.ui.IDevContainer;

public class ADDConfirmation implements IDevConfirmation {

    @Override
    public int show(String msg, int kind, ICallBack callback, IDevComposite composite) {
        ADDComposite addcomposite = (ADDComposite)composite;
        ADDScreenActivity screen = (ADDScreenActivity)addcomposite._activity;
        return show(msg, kind, callback, screen);
    }

    @Override
    public int show(String msg, int kind, ICallBack callback, IDevContainer container) {
        ADDContainer addcontainer = (ADDContainer)container;

        ADDScreenActivity screen = (ADDScreenActivity)addcontainer.screen.getScreenActivity();

        return show(msg, kind, callback, screen);
    }

    /**
     * Only kinds 4, 6 and 7 show a dialog, and the return value is always 0, so the result arrives
     * only through the callback. Kind 6 gets just OK. Kind 7 gets Continue, then becomes 4, so it
     * also gets Cancel and uses dialog id 4.
     */
    public int show(String msg, int kind, ICallBack callback, ADDScreenActivity screen) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(screen);
            // The second argument separates the positive handler (0) from the negative one (1).
            DialogInterface.OnClickListener continueListener = new MessageBoxHandler(callback, 0);
            DialogInterface.OnClickListener cancelListener = new MessageBoxHandler(callback, 1);

            if (kind == 4 || kind == 6 || kind == 7) {
                // Alert Dialog will show positive button before negative button.
                if (kind == 7) {
                    // Continue/Cancel variant: different positive button text, then handled as OK/Cancel.
                    builder.setMessage(msg).setCancelable(false).setPositiveButton("Continue", continueListener);
                    kind = 4;
                }
                else {
                    // The default case otherwise.
                    builder.setMessage(msg).setCancelable(false).setPositiveButton("OK", continueListener);
                }

                if (kind == 4) {
                    builder.setNegativeButton("Cancel", cancelListener);
                }
                AlertDialog alert = builder.create();
                alert.setOwnerActivity(screen);
                // Stored on the screen before showDialog(kind) runs.
                screen.setCurrentDialog(alert);
                screen.showDialog(kind);
            }
        } catch (Exception ex) {
            // Failures are passed on to RenvoliaException and the method still returns 0.
            RenvoliaException.InnerException(ex);

        }
        return 0;
    }

    @Override
    public void showStatus(final String STR_VALUE) {
        // Null or empty messages show nothing.
        if (STR_VALUE == null || STR_VALUE.isEmpty()) {

        } else {
            Toast toast = Toast.makeText(ADDApp.getTheApp(), STR_VALUE, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public static void showStatus1(final String STR_VALUE) {
        if (STR_VALUE == null || STR_VALUE.isEmpty()) {

        } else {
            // Unlike showStatus, the toast is built inside a Runnable handed to the app's Enqueue
            // rather than on the calling thread.
            ADDApp.getTheApp().Enqueue(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(ADDApp.getTheApp(), STR_VALUE, Toast.LENGTH_LONG);
                    toast.show();
                }
            });
        }
    }

    @Override
    public void showDialog(String msg, int kind, ICallBack callback) {
        // Empty labels select the defaults "OK" and "Cancel".
        showDialogWithActionCustomText(msg, kind, callback, new String[]{"",""});
    }

    @Override
    public void showDialogWithActionCustomText(String msg, int kind, final ICallBack callback, String[] actions) {
        Activity activity = null;

        // Activity order: the terms activity if present, then the active layout's screen, then the
        // app's activity.
        if (ADDApp.getTheApp().getTnCActivity() != null) {
            activity = ADDApp.getTheApp().getTnCActivity();
        } else {
            try {
                ADDContainer container = (ADDContainer) Application.getTheLM().getActiveLayout().getContainer();
                activity = (Activity) container.screen.getScreenActivity();
            } catch (Exception e) {
                // A failed lookup, such as no active layout, is only printed; the app activity is
                // used instead.
                e.printStackTrace();
            }
        }
        if (activity == null) {
            activity = (Activity) ADDApp.getTheApp().getActivity();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        DialogInterface.OnClickListener continueListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int paramInt) {
                if(callback != null)
                    callback.Call(null, 0);
            }
        };
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int paramInt) {
                if(callback != null)
                    callback.Call(null, 1);
            }
        };

        // Not cancelable, so only a button closes it. actions needs one element, or two for kind
        // 4; an empty label falls back to the default. Kinds other than 4 get only the positive
        // button.
        builder.setMessage(msg).setCancelable(false).setPositiveButton(actions[0].equals("") ? "OK" : actions[0], continueListener);
        if (kind == 4) {
            builder.setNegativeButton(actions[1].equals("") ? "Cancel" : actions[1], cancelListener);
        }

        AlertDialog alert = builder.create();

        alert.show();

    }
}
