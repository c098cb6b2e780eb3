/*
 * Wraps a callback in a TimerTask that each constructor schedules at once on a new Timer, either
 * once after a delay or repeatedly. Each run hands the runnable a fresh random long, but only
 * while its getSchdeulerThrdId returns -1; cancel also records the cancellation for isCancelled.
 */
package renvolia.mobile.framework;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Scheduler extends TimerTask
{
   private ICustomRunnable _runnable = null;
   private boolean _cancelled = false;
   Random rn = new Random();
   public Scheduler( ICustomRunnable runnable, long delay)
   {
      _runnable = runnable;
	  Timer t = new Timer();
	  t.schedule(this, delay);
   }
   public Scheduler( ICustomRunnable runnable, long delay, long pollInterval)
   {
	  // A negative delay or a non-positive interval leaves the task unscheduled and without a
	  // runnable.
	  if(delay < 0 || pollInterval <= 0) return;
      _runnable = runnable;
	  Timer t = new Timer();
	  t.schedule(this, delay, pollInterval);
   }
   
   public boolean cancel()
   {
	  _cancelled = true;
	  return super.cancel();
   }
   
   /* (non-javadoc)
    * @see java.util.TimerTask#run()
    */
   public void run()
   {
      if( _runnable == null) return;
	  if( _runnable.getSchdeulerThrdId() != -1) return;
	  long id =  rn.nextLong();
	  _runnable.runTask( id);
   }
   public boolean isCancelled() {
	   return _cancelled;
   }
}
