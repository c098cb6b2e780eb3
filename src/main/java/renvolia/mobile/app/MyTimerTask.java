/*
 * Each time the timer fires, walks the container's layout cells and posts an AdRunnable to the
 * app's main handler for every composite of type 18, so that work runs on that thread rather than
 * on the timer thread.
 */
package renvolia.mobile.app;

import renvolia.mobile.app.ui.ADDContainer;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.ui.Composite;
import renvolia.mobile.framework.ui.LayoutCell;

import java.util.TimerTask;
import java.util.Vector;

class MyTimerTask extends TimerTask {
    ADDContainer _container = null;

    public MyTimerTask( ADDContainer container ) {
    	_container = container;
    }

    @Override
    public void run() {
        Vector layoutCells = _container.getLayout().getLayoutCells();

        for ( int i = 0 ; i < layoutCells.size() ; i++) {
            // The try sits inside the loop, so a failing cell is logged and reported without
            // stopping the scan of the remaining cells.
            try {
        		LayoutCell l = (LayoutCell)layoutCells.elementAt(i);
        		Composite comp = l.getComposite();
        		// composite type 18 is an ad view
        	    if ( 18 == comp.getCompositeType() ) {
                    AdRunnable runnable = new AdRunnable( comp );
                    ADDApp.getMainHandler().post(runnable);
        	    }

            } catch( Exception e ) {
            	e.printStackTrace();
                RenvoliaException.InnerException(e);
            }
        }    	
    }
}
