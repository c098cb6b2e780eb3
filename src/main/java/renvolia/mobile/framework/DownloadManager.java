/*
 * Starts file and document downloads in the background. Each method wraps the transfer call in an
 * IRunnable, then checks that the SD card is mounted and that the app is connected. If a check
 * fails, it shows a message and returns without starting anything. Otherwise it passes the
 * runnable and the completion notifier to ThreadMgr.Execute. Exceptions thrown while setting up
 * are passed to RenvoliaException.InnerException.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.composite.IDevConfirmation;

public class DownloadManager {
    /**
     * The constructor is package-private; callers use the static methods.
     */
    DownloadManager() {
    }

    public static void Download(boolean bShowThrobber, Object cookie, String strURL, final String strMethodName, String[] holderData, String lastModDateCompString, INotify notifyOnCompletion, boolean confirmation, final Object[] params) throws Exception {
        try {

            // Copied into a final local so the anonymous runnable can capture it. The cast to
            // Cookie happens only when Run executes, so a wrong type fails then, not here.
            final Object cookieObj = cookie;
            IRunnable runnable = new IRunnable() {

                public Response Run() {
                    Cookie c = (Cookie) cookieObj;
                    int eventId = c.getEventId();
                    Response res = Application.getTheApp().GetDeviceFactory().GetUtil().downloadFile(strMethodName, params, eventId);
                    return res;
                }
            };

            IDevConfirmation confirmObj = Application.getTheApp().GetDeviceFactory().GetConfirmation();
            // The SD card is checked before connectivity, so with neither available the user sees
            // only the SD card message.
            if (!Application.getTheApp().GetDeviceFactory().GetUtil().SDCardMounted()) {
                confirmObj.showStatus(ConstantString.Message.SDCARD_TRY_AGAIN);
                return;
            }

            if (!Application.getTheApp().isConnected().isConnected()) {
                Utilities.showDialogOrToast(ConstantString.Message.NO_CONNECTION);
                return;
            } 

            ThreadMgr.Execute(bShowThrobber, cookie, notifyOnCompletion, runnable);

        } catch (Exception ex) {
            RenvoliaException.InnerException(ex);
        }
    }

    public static void DownloadDoc(final Cookie cookie, final String strURL, INotify notifyOnCompletion) throws Exception {
        try {

            IRunnable runnable = new IRunnable() {

                public Response Run() {
                    int eventId = cookie.getEventId();
                    Response res = Application.getTheApp().GetDeviceFactory().GetUtil().downloadDocument(strURL, cookie, eventId);
                    return res;
                }
            };

            IDevConfirmation confirmObj = Application.getTheApp().GetDeviceFactory().GetConfirmation();
            if (!Application.getTheApp().GetDeviceFactory().GetUtil().SDCardMounted()) {
                confirmObj.showStatus(ConstantString.Message.SDCARD_TRY_AGAIN);
                return;
            }

            if (!Application.getTheApp().isConnected().isConnected()) {
                Utilities.showDialogOrToast(ConstantString.Message.NO_CONNECTION);
                return;
            }

            // Always runs without a throbber, unlike Download, which takes that choice from its
            // caller.
            ThreadMgr.Execute(false, cookie, notifyOnCompletion, runnable);

        } catch (Exception ex) {
            RenvoliaException.InnerException(ex);
        }
    }
}
