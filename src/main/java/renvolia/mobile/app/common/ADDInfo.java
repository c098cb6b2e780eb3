/*
 * Gathers device facts once at construction for the framework's IDevInfo interface: a device type
 * of 2, the Android ID reused as both the IMEI and IMSI ids, and the screen density in dpi, with
 * screen height and width left at 0. The conversion methods scale between density-independent
 * units and pixels against a 160 dpi baseline, so 10 units at 320 dpi give 20 pixels.
 */
package renvolia.mobile.app.common;

import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.framework.common.IDevInfo;

public class ADDInfo implements IDevInfo {
	int 	deviceType;
	int		screenHeight;
	int 	screenWidth;
	int density;
	String 	deviceIMEIId;
	String	deviceIMSIId;
	String	btMacId;

        public int getDeviceDensity() {
    	    return density;
        }

        public int getPxlFromDpi(int dpi) {
            return dpi * getDeviceDensity() / 160;
        }

        /**
         * Rounds instead of truncating, so 1.5 units at 240 dpi give round(2.25) = 2.
         */
        public int getPxlFromDpi(double dpi) {
            return (int)Math.round(dpi * getDeviceDensity() / 160.0);
        }

        /**
         * Reads the live density from the activity's resources rather than the cached field, and
         * truncates, so 45 pixels at 320 dpi give 22.
         */
        public int getDpiFromPxl(int pxl) {
            @SuppressWarnings("deprecation")
			double deviceDensity = ADDApp.getTheApp().getActivity().getResources().getDisplayMetrics().densityDpi;
            return (int)((double)(pxl * 160) / deviceDensity);
        }


    public ADDInfo()
	{
		deviceType = 	2; // 2 for android
		btMacId = null;

		TelephonyManager tm = ((TelephonyManager)ADDApp.getTheApp().getActivity().getSystemService(ADDApp.getTheApp().getActivity().TELEPHONY_SERVICE));

		deviceIMEIId = null;
		deviceIMEIId = Settings.System.getString(ADDApp.getTheApp().getActivity().getContentResolver(),
				Settings.System.ANDROID_ID);

		deviceIMSIId = deviceIMEIId;

		screenHeight =	0;
		screenWidth = 	0;

        DisplayMetrics metrics = new DisplayMetrics();
        ADDApp.getTheApp().getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        density = metrics.densityDpi;

	}
	
	@Override
	public String getDeviceMakeAndModel() {
	    String manufacturer = Build.MANUFACTURER;
	    String model = Build.MODEL;
	    // The prefix test is case-sensitive; a model that already names the manufacturer is not
	    // prefixed again, otherwise manufacturer "acme" and model "X1" give "Acme X1".
	    if (model.startsWith(manufacturer)) {
	        return capitalize(model);
	    } else {
	        return capitalize(manufacturer) + " " + model;
	    }
	}

	private String capitalize(String s) {
	    if (s == null || s.length() == 0) {
	        return "";
	    }
	    char first = s.charAt(0);
	    if (Character.isUpperCase(first)) {
	        return s;
	    } else {
	        return Character.toUpperCase(first) + s.substring(1);
	    }
	} 	
	@Override
	public String	getBTMacId()				{ return btMacId; } 
	@Override
	public String	getDeviceIMEIId()			{ return deviceIMEIId; }
	@Override
	public int 	getDeviceType()					{ return deviceType; }
	@Override
	public int 	getScreenHeight()				{ return screenHeight; }
	@Override
	public int 	getScreenWidth()				{ return screenWidth; }
}
