/*
 * Runnable that ends the app through ADDUtil.EndApp when run.
 */
package renvolia.mobile.app;

class ADDActivityEndAppClosure implements Runnable {
	final ADDActivity activity;
	
	ADDActivityEndAppClosure(ADDActivity act) {
		activity = act;
	}
	
	public void run () {
		ADDUtil.EndApp();
	}
}
