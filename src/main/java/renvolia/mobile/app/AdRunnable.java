/*
 * Refreshes a Composite by casting it to AdView and passing null; any exception, including a
 * failed cast, is printed and swallowed.
 */
package renvolia.mobile.app;

import renvolia.mobile.framework.ui.AdView;
import renvolia.mobile.framework.ui.Composite;

class AdRunnable implements Runnable{
    private Composite composite;

    public AdRunnable(Composite composite){
        this.composite = composite;
    }

    @Override
    public void run() {
    	try {
			((AdView)composite).Refresh(null);
		} catch (Exception ex) {
			ex.printStackTrace();
		} 
    }
}
