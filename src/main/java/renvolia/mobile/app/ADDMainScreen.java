package renvolia.mobile.app;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import renvolia.mobile.app.ui.ADDContainer;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.serialization.DAOADTMenu;
import renvolia.mobile.framework.ui.Composite;
import renvolia.mobile.framework.ui.LayoutCell;
import renvolia.mobile.framework.ui.Menu;

import java.util.Hashtable;
import java.util.Vector;

//MainScreen is the container for other android ui windows or dialog type of composites like alertdialog and progressdialog.
public final class ADDMainScreen {
	//Used to have a reference to ADD container layout.
	ADDContainer _ADDContainer;

	//To hold reference to the generic android viewgroup widget. 
	ViewGroup _vg;

	//To hold reference to the generic android drawer layout widget.
	DrawerLayout _dl;

	//To hold reference to the screen activity using which a container layout is shown .
	ADDScreenActivity _screenActivity;  
	public ADDMainScreen() {

	}

	/**
	 * Method to check whether the given composite type is there in the
	 * container layout's layout cells 
	 * @param compositeType
	 * @param style
	 * @return
	 */
	public boolean HasCompositeType(int compositeType, int style) {
		try {
			Vector layoutCells = _ADDContainer.getLayout().getLayoutCells();
			for (int i=0;i<layoutCells.size();i++) {
				LayoutCell layoutCell = (LayoutCell)layoutCells.elementAt(i);
				Composite composite = layoutCell.getComposite();
				if (composite.getCompositeType() == compositeType) {
					if ( style == -1) {
						return true;
					}
					// Composite type 4 is a menu; match its style.
					else if (compositeType == 4) {
						if (style == ((DAOADTMenu)((Menu)composite).getDAOADTComposite().Meta).Menu.Style) {
							return true;
						}
					}
				}
			}
		}
		catch (Exception e) {
			Trace.WriteInfo("ADDMainScreen.HasCompositeType", e.getMessage());
		}
		return false;
	}

	/**
	 * To return the ADDContainer  for this mainscreen.
	 * @return
	 */
	public ADDContainer getADDContainer() {
		return _ADDContainer;
	}
	
	public ADDMainScreen(ADDContainer container) {
		_ADDContainer = container;
	}

	
	/**
	 * To add a generic android ui viewgroup widget to this class.
	 * @param vg
	 */
	public void addView(ViewGroup vg) {
		_vg = vg;
	}

	
	/**
	 * To add a generic android ui drawer layout widget to this class
	 * @param dl
	 */
	public void addDrawerView(DrawerLayout dl) {
		_dl = dl;
	}

	//A static hashtable to store the screens shown on the device.
	public static    Hashtable Lookup = new Hashtable();
	//A global counter to keep track of the number of screens shown.
	public static int ctr = 0;

	public static void put(int key,Object obj) {
		synchronized (Lookup) {
			Lookup.put(Integer.toString(key),obj);
		}
	}

	public static int put(Object obj) {
		synchronized (Lookup) {
			int key = ctr;
			Lookup.put(Integer.toString(key),obj);
			ctr++;
			return key;
		}
	}


	/**
	 * Get the ViewGroup from the MainScreen.
	 * @return
	 */
	public ViewGroup getVG() {
		return _vg;
	}
	/**
	 * Get the DrawerLayout from the MainScreen.
	 * @return
	 */
	public DrawerLayout getDrawerLayout() {
		return _dl;
	}


	public static Object get(int key) {
		synchronized (Lookup) {
			return Lookup.get(Integer.toString(key));
		}
	}

	public static Object remove(int key) {
		synchronized (Lookup) {
			Object obj = null;
			try {
				obj = Lookup.remove(Integer.toString(key));
			} catch (Exception e) {
				Trace.WriteInfo("ADDMainScreen.remove", e.getMessage());
			}
			return obj;
		}
	}


	ICallBack _showCallback;

	/**
	 * Method to create a DAOContainer related android ui components. 
	 * @param showCallback
	 */
	public void create(ICallBack showCallback) {
		_showCallback = showCallback;
		int index = ADDMainScreen.put(this);
		// Layout type 1 is an application layout.
		if(_ADDContainer.getLayout().getDAOLayout().LayoutType == 1) {
			ADDApp.getTheApp().setTnCActivity(null);
		}
		Intent screen;
		if(_ADDContainer.getLayout().getDAOLayout().LayoutType == 1 &&
				Application.getHomeLayoutId(Application.getMasterEventId()) == this.getADDContainer().getLayout().getId()) {
			screen =  new Intent(ADDApp.getTheApp(), ADDHomeScreenActivity.class);
			//Set the flag to restart the HomeScreen activity.
			screen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		else {
			screen =  new Intent(ADDApp.getTheApp(), ADDScreenActivity.class);
			if(_ADDContainer.getLayout().getDAOLayout().LayoutType == 1 &&
					Application.getHomeLayoutId(_ADDContainer.getLayout().getEventId()) == this.getADDContainer().getLayout().getId())	{
				screen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		}
		// Pass the index to the new intent to launch a new activity with the index value
		screen.putExtra("id", index);
		// Activity Create Request Counter is an Activity Tracker to track that whether the created activity is called or not.
		ADDApp.incrementActCreateRequests(1);
		ADDApp.getTheApp().getActivity().startActivity(screen); // Startactivity with reference to earlier activity
	}

	/**
	 * Method to show the container's layout.This method
	 * calls show in ScreenActivity to display the screen.
	 */
	public void show() {	    
		_screenActivity.show();
	}

	/**
	 * Sets the ADDScreenActivity  associated with this MainScreen
	 * @param screenActivity
	 */
	public void setScreenActivity(Activity screenActivity) {
		_screenActivity = (ADDScreenActivity)screenActivity;
	}

	/**
	 * Gets the ADDScreenActivity  associated with this MainScreen
	 * @return
	 */
	public Activity getScreenActivity() {
		return _screenActivity;
	}

	//To display the previous screen 
	public void showPreviousScreen() {
		_screenActivity.showPreviousScreen();
	}

	public boolean onClose() {
		return true;
	}
}
