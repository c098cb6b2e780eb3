/*
 * Shows messages to the user: confirmations tied to a composite or a container, plain dialogs,
 * status text, and dialogs whose action labels the caller supplies as a string array.
 */
package renvolia.mobile.framework.composite;

import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.ui.IDevContainer;

/**
 * Confirmation dialogs and status messages.
 */
public interface IDevConfirmation
{
	public int show(String msg, int kind, ICallBack callback, IDevComposite composite);
	public int show(String msg, int kind, ICallBack callback, IDevContainer container);
	public void showStatus(final String STR_VALUE);
	public void showDialog(String msg, int kind, ICallBack callback);
	public void showDialogWithActionCustomText(String msg, int kind, final ICallBack callback, String[] actions);
}
