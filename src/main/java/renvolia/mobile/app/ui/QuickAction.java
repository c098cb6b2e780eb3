package renvolia.mobile.app.ui;

import android.widget.PopupWindow;

/**
 * Popup window of a composite's action items; the composites only close it (dismiss).
 */
public class QuickAction extends PopupWindow {
}
