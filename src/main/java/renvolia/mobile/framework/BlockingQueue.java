/*
 * An unbounded first-in, first-out queue in which dequeue blocks until an item is present. Both
 * methods lock the queue instance.
 */
package renvolia.mobile.framework;

import java.util.Vector;

public class BlockingQueue {
	private Vector queue = new Vector();

	public synchronized void enqueue(Object item) throws InterruptedException  {
		// Notifying before the add is enough, because woken threads cannot run until this method
		// releases the lock.
		if(queue.size()==0)
		{
			notifyAll();
		}
		queue.addElement(item);
	}

	public synchronized Object dequeue() throws InterruptedException {
		// The loop checks again after each wake-up, since another consumer may have taken the item
		// first.
		while(queue.size() == 0){
			wait();
		}

		Object item = queue.elementAt(0);
		queue.removeElementAt(0);
		return item;
	}
}
