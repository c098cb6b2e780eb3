package renvolia.mobile.app;

class ADDActivityClosure3 implements Runnable {
	final ADDActivity activity;
	
	ADDActivityClosure3(ADDActivity act) {
		activity = act;
	}
	
	public void run () {
		ADDUtil.EndApp();
	}
}
