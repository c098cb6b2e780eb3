/*
 * A horizontal scroll view that reports when scrolling stops by polling. Calling startScrollerTask
 * records the current X offset and schedules a check one second later. Each check compares the
 * offset with the recorded one, and either notifies the listener or records the offset again and
 * reschedules itself.
 */
package renvolia.mobile.app.ui;

import android.content.Context;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView{

	public interface OnScrollStopListener{
        void onScrollStopped(int lastX);
    }

    private int initialPosition;

    private int newCheck = 1000;//check every second
    
    public OnScrollStopListener onScrollStopped;

    private int initialScrollPosition = 0;
	
    private Runnable scrollerTask;
    public CustomHorizontalScrollView(Context context) {
		super(context);	
		scrollerTask = new Runnable() 
        { 
           public void run() 
           { 
        	   
               int newPosition = getScrollX(); 
               // Equal offsets one check apart count as stopped. For example, 250 and then 250
               // calls the listener with 250, and polling ends there.
               if(initialPosition - newPosition ==0){//has stopped
            	   if (onScrollStopped != null) 
            	   {
            		   onScrollStopped.onScrollStopped(newPosition);
                   }
               } else {
                   initialPosition = getScrollX();
                   CustomHorizontalScrollView.this.postDelayed(scrollerTask, newCheck);
               }
           } 
        };
	}

	public int getInitialScrollPosition() {
		return initialScrollPosition;
	}

	public void setInitialScrollPosition(int initialScrollPosition) {
		this.initialScrollPosition = initialScrollPosition;
	}
	
	public void setOnScrollStopListener(OnScrollStopListener listener ) {
        onScrollStopped = listener;
        
    }

    public void startScrollerTask()
    {
        // Call this again after a stop, because a check that fires the listener posts no further
        // check.
        initialPosition = getScrollX();
        CustomHorizontalScrollView.this.postDelayed(scrollerTask, newCheck);
    }
}
