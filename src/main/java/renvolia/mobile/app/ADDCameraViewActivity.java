/*
 * Shows a repeatedly refreshed camera image full screen, and switches to an off-image when a
 * server filter reports the camera as off. onCreate reads the camera id and image URL from the
 * intent extras, builds the view and starts a status check. Each check runs a filter request
 * synchronously inside an AsyncTask, then updates cameraStatus and offImageUrl, starts the
 * downloader thread when the status changes, and reschedules itself through a Timer unless the
 * camera is off. The downloader thread loops while the viewer is active and posts each decoded
 * bitmap to the UI thread through the Handler, where it is scaled to the screen. Lifecycle
 * callbacks pause that loop through a monitor on obj and end everything in onStop.
 */
package renvolia.mobile.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.ConstantString;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ADDCameraViewActivity extends Activity {
	
	int cameraId;
	/**
	 * Fallback delay between status checks, used when the records give no positive minute value; 5
	 * becomes 5 * 60 * 1000 = 300000 ms in scheduleTimerForCameraStatus.
	 */
	static int CAMERA_CHECK_INTERVAL_MINS = 5;
	View _v = null;
	Runnable _runnableDownload = null;
	Runnable _runnableShow = null;
	boolean firstLaunch = true;
	ImageView _imView;
	String imageUrl = null;
	Bitmap bitmap = null;
	
	private Handler _mHandler = null;
	boolean isViewerActive = false;
	
	Timer timerCameraStatus; 
	/**
	 * Starts at -1, so the first completed check, which sets it to 1 or 0, always differs from it
	 * and starts the download; 1 selects imageUrl and 0 selects offImageUrl.
	 */
	int cameraStatus;
	String offImageUrl = null;
	
	/**
	 * Volatile because onPause writes it on the UI thread while the downloader thread reads it
	 * without holding obj.
	 */
	volatile boolean isPaused = false;
	/**
	 * Monitor the downloader thread waits on while paused; onResume and onStop notify it.
	 */
	Object obj = new Object();
	
	AsyncTask<Void,Void,Void> asyncTask = null;
	Thread threadDownloader = null;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        cameraId = b.getInt("cameraId");
        b.getString("title");
        imageUrl = b.getString("path");
        // Set before the first check so that any real status (0 or 1) counts as a change.
        cameraStatus = -1;
        _mHandler = new Handler();
        isViewerActive = true;
        prepareViewer();
        checkCameraStatusInBackground();
    }


	void prepareViewer() {
    	LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);
        ll.setBackgroundColor(Color.BLACK);
        _imView = new ImageView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        _imView.setLayoutParams(lp);
        ll.addView(_imView);
        this.setContentView(ll);
        
        
        _runnableDownload = new Runnable() {
			public void run(){
				try{
					// The URL is chosen from the status at the moment the thread starts;
					// downloadImageFromUrl picks again on each pass, so later status changes still
					// take effect.
					String url = (1 == cameraStatus ? imageUrl : offImageUrl);
					if( null != url && url.length() != 0){
						downloadImageFromUrl(url);
					}
				}catch(Exception e){
		  			ExceptionThrown(e);
		  		}
			}
		};

        _runnableShow = new Runnable() {
			public void run(){
				try{
		  			showImage();
		  		}catch(Exception e){
		  			ExceptionThrown(e);
		  		}
			}
		};

	}
	
	/**
	 * Schedules one check only; checkCameraStatus schedules the next one from its finally block,
	 * so the checks form a chain rather than a repeating timer.
	 */
	void scheduleTimerForCameraStatus(int delayMins)
	{
		if (timerCameraStatus == null) {
			timerCameraStatus = new Timer();
		}
		timerCameraStatus.schedule(new TimerTask() {
			public void run() {
				checkCameraStatusInBackground();
				
			}
		}, delayMins * 60 * 1000);
	}
	
	void checkCameraStatusInBackground() {
		// The AsyncTask is created and executed on the UI thread because this method is also
		// called from the Timer thread; any earlier task is cancelled first, so only the newest
		// check is tracked.
		this.runOnUiThread(new Runnable() {
			public void run() {
				if (asyncTask != null) {
					asyncTask.cancel(true);
					asyncTask = null;
				}
				
				asyncTask = new AsyncTask<Void, Void, Void>() {
		            protected Void doInBackground(Void ... args0) {
		            	checkCameraStatus();
		            	return null;
		            }
		        };
		        asyncTask.execute();
			}
		});
		
	}
	
	/**
	 * Runs on the AsyncTask's background thread and blocks on CommMgr.executeSynchronous. If no
	 * record marks the camera off, the status stays 1, and an empty result or an error code also
	 * leaves it at 1.
	 */
	void checkCameraStatus() {
		int statusChanged = -1;
		int minutes = 0;
		String tmpOffImage = null;
		int tmpCameraStatus = 1;		
		try {
			 DAOFilterRunInfo daoFilterRunInfo = new DAOFilterRunInfo();
			 daoFilterRunInfo.FilterId = 10325;
			 Date currentDateTime = new Date();		 
			 // The second condition value is 60 while America/New_York is in daylight saving time,
			 // and 0 otherwise.
			 int durInMins = 0;
			 TimeZone tz = TimeZone.getTimeZone("America/New_York");
			 boolean timeZone = tz.inDaylightTime(currentDateTime);
			 if(timeZone){
				 durInMins = 60;
			 }
			 DAOFilterConditionValue filterconditionValue = new DAOFilterConditionValue();
			 filterconditionValue.Ordinal = 1;
			 filterconditionValue.Value = Integer.toString(cameraId);
			 
			 DAOFilterConditionValue filterConditionValue1 = new DAOFilterConditionValue();
			 filterConditionValue1.Ordinal = 2;
			 filterConditionValue1.Value = Integer.toString(durInMins);
			 
			 Vector fcv = new Vector(2);
			 fcv.add(filterconditionValue);
			 fcv.add(filterConditionValue1);
			 
			 daoFilterRunInfo.ConditionValues = fcv;
			 String method = "EZREADER_RUN_FILTER";
			 Object[] params = new Object[1];
			 params[0] = daoFilterRunInfo;
			 Cookie cookie = new Cookie("CHECK_CAMERA_STATUS", Application.getMasterEventId());
			 Response r = CommMgr.executeSynchronous(false,cookie,method,params);
			 if (r.getError().getErrorCode() == 0) {
	            	DAOInstanceData data = (DAOInstanceData) r.getRetObject();
	            	String state, county, district;
	            	int off = 0;
		            if(data != null && data.RecordList != null && data.RecordList.size() != 0){
		            	Iterator iter = data.RecordList.iterator();
			            while(iter.hasNext()){
			            	DAOInstanceData d = (DAOInstanceData) iter.next();
			             	// Column 0 is parsed as an int, and 0 marks the camera off; a
			             	// non-numeric value throws and skips the status update below.
			             	off = Integer.parseInt(((DAOPropertyData)d.DataList.elementAt(0)).Value);
			             	if (off == 0) {
			             		tmpOffImage = ((DAOPropertyData)d.DataList.elementAt(1)).Value;
			             		 if (tmpOffImage == null || tmpOffImage.length() == 0) {
			 						// A blank off-image URL is replaced by a path built from the
			 						// configured base URL and a constant image name.
			 						tmpOffImage = Application.getTheConfig().getUrl() + "/../" + ConstantString.IMG_CAM_DISABLED;
			 					}
			             		tmpCameraStatus = 0;
			             	}
			            	state = ((DAOPropertyData)d.DataList.elementAt(2)).Value;
			             	county = ((DAOPropertyData)d.DataList.elementAt(3)).Value;
			            	district = ((DAOPropertyData)d.DataList.elementAt(4)).Value;
			            	// Columns 2 to 4 are parsed with the running minimum, so minutes ends
			            	// up as the smallest positive value across all records; for example, a
			            	// running 10 with 15, 5 and 0 gives 5.
			            	Vector arr = new Vector(4);
			            	arr.add(minutes);
			            	arr.add(Integer.parseInt(state));
			            	arr.add(Integer.parseInt(county));
			            	arr.add(Integer.parseInt(district));
			            	minutes = leastPositiveMinuteInArray(arr);
			            }
		            }
	            	
	            }
			// The old status is kept so that a change can be detected; 1 to 0 or -1 to 1 starts
			// updateImageInBackground, while an unchanged status does not.
			statusChanged= cameraStatus; 
			offImageUrl = tmpOffImage;
			cameraStatus = tmpCameraStatus;
			if (statusChanged != cameraStatus) {
				updateImageInBackground();
			}
		} catch (Exception ex) {
			Trace.WriteInfo("checkCameraStatus", ex.getMessage());
		} finally {
			// Also runs after an exception, using whatever status the field holds then. Once the
			// camera is off (0), no further check is scheduled.
			if (0 != cameraStatus) {
				// Copied into a local so the UI-thread Runnable can capture it; a value of 0 falls
				// back to CAMERA_CHECK_INTERVAL_MINS.
				int mm = (minutes > 0 ? minutes : CAMERA_CHECK_INTERVAL_MINS);
				this.runOnUiThread(new Runnable() {
					public void run() {
						scheduleTimerForCameraStatus(mm);
					}
				});
			} 
		}		
	}
	
	/**
	 * Returns the smallest value above zero, or 0 when none is positive; [0, 15, 5, 30] gives 5
	 * and [0, 0, 0, 0] gives 0.
	 */
	int  leastPositiveMinuteInArray(Vector arr) {
		int least = 0;
        Iterator iter = arr.iterator();
        while(iter.hasNext())
        {
        	int value = (Integer)iter.next();
        	if (value > 0) {
        		if (least == 0) {
        			least = value;
        		}
        		else if (value < least) {
        			least = value;
        		}
        	}
        }
        
		return least;
	}
	
	void updateImageInBackground() {
		if (!isViewerActive) {
			return;
		}
		// Any subscription status other than 1 or -1 closes the viewer instead of downloading.
		int sub = Application.getThePurchaseManager().getSubscriptionStatus();
		if (1 != sub && -1 != sub) {
			closeViewer();
			return;
		}
		// Only the first call starts a thread; later status changes reach the running loop through
		// the cameraStatus field.
		if (threadDownloader == null) {
			threadDownloader = new Thread(_runnableDownload);
			threadDownloader.start();
		}
	}
	
	void downloadImageFromUrl(String imageURL) {
    	HttpClient httpclient = new DefaultHttpClient();
        // Fetches one image per pass, with no delay between passes, until onStop or closeViewer
        // clears isViewerActive.
        while (isViewerActive) {
        	if (isPaused) {
        		try {
        			synchronized (obj) {
        				// Waits until onResume clears isPaused or onStop clears isViewerActive;
        				// both of them notify obj.
        				while (isPaused && isViewerActive) {
        					obj.wait();
        				}
            		}
        		} catch (InterruptedException e) {}
        		// A spurious wake-up or interrupt while still paused restarts the loop, which
        		// checks isViewerActive again.
        		if (isPaused) {
        			continue;
        		}
        	}
        	int sub = Application.getThePurchaseManager().getSubscriptionStatus();
    		if (1 != sub && -1 != sub) {
    			closeViewer();
    			return;
    		}
        	InputStream it = null;
        	try {
        		String url = (1 == cameraStatus ? imageUrl : offImageUrl);
        		// Falls back to the URL passed in when the one chosen by the current status is
        		// null or empty.
        		HttpGet get = new HttpGet((null != url && url.length() != 0) ? url : imageURL);
            	HttpResponse response = httpclient.execute(get);
            	int stat=response.getStatusLine().getStatusCode();
            	if(stat==HttpURLConnection.HTTP_OK){
            		HttpEntity entity = response.getEntity();
            		it = entity.getContent();
            		// Holding lock keeps showImage from scaling a bitmap while this thread
            		// replaces it.
            		synchronized (lock) {
            			bitmap=BitmapFactory.decodeStream(it);
					}
            		// Only the UI thread may touch _imView, so the display step is posted to the
            		// Handler created in onCreate.
            		this._mHandler.post(_runnableShow);
            	}
            	else{
            		Trace.WriteInfo("DownloadImage error",Integer.toString(stat));
            	}
        	} catch (Exception e) {
        		ExceptionThrown(e);
        	} finally {
        		if (it != null) {
        			try {
        				it.close();
        			} catch (Exception ignore) {}
        		}
        	}
        }
    }
	
	/**
	 * Guards bitmap, which the downloader thread writes and the UI thread reads in showImage.
	 */
	private Object lock = new Object();
	
	void showImage() {
		if (!isViewerActive) {
			return;
		}
		try
		{			
			ADDInfo info = (ADDInfo)Application.getTheApp().getDeviceInfo();
			Bitmap bm;
			synchronized (lock) {
				// The screen size is converted through the device info and then passed to ScaleImg
				// as the largest size allowed.
				int maxWidth  = info.getPxlFromDpi(this.getScreenWidth());
				int maxHeight = info.getPxlFromDpi(this.getScreenHeight());
				bm=ScaleImg(bitmap, maxWidth, maxHeight);
			}
			BitmapDrawable bd= new BitmapDrawable(bm);
			_imView.setBackgroundDrawable(bd);
			firstLaunch = false;
		}
		catch(Exception e) {
			ExceptionThrown(e);
		}
	}
	          
	int getScreenWidth() {
		int width;
		
		Display display =  this.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		
		display =null;
		return width;
	}
	
	int getScreenHeight() {
		int height;		
		Display display =  this.getWindowManager().getDefaultDisplay();
		height = display.getHeight();		
		display =null;
		return height;
	}
	
	/**
	 * Returns 1 for portrait, 2 for landscape and 0 for any other orientation.
	 */
	public int getScreenOrientation() {
	    if (this.getResources().getConfiguration().orientation
	                    == Configuration.ORIENTATION_PORTRAIT) {
	    	return 1;
	    } else if (this.getResources().getConfiguration().orientation
	                    == Configuration.ORIENTATION_LANDSCAPE) {
	            	return 2;
	    } 
	    else
	            return 0;
	}
	
	/**
	 * Scales both axes by width / bitmap width, which keeps the aspect ratio; for example, 400x300
	 * at width 200 gives a factor of 0.5 and 200x150. Returns null for width 0 or on any
	 * exception.
	 */
	public static Bitmap ScaleByWidth(Bitmap bitmap, int width)
   {
   		if(width == 0)
   			return null;
		try{
			int bw = bitmap.getWidth();
	        int bh = bitmap.getHeight();
	        final float factor= (float)width/bw;
	        Matrix m= new Matrix();
	        m.postScale(factor, factor);
	        return Bitmap.createBitmap(bitmap, 0, 0, bw, bh, m, true);
		} catch(Exception e){
			return null;
		}
    }
	
	/**
	 * Uses the smaller of the two factors so the image fits both limits; for example, 640x480 into
	 * 1080x1920 gives factors 1.6875 and 4.0, so it scales by 1.6875 to 1080x810. Returns null if
	 * either limit is 0 or on any exception.
	 */
	public static Bitmap ScaleImg(Bitmap bitmap, int maxWidth, int maxHeight)
   {
   		if(maxWidth == 0 || maxHeight == 0)
   			return null;
   		
		try{
			int bw = bitmap.getWidth();
	        int bh = bitmap.getHeight();
	        final float factorX= (float)maxWidth/bw;
	        final float factorY= (float)maxHeight/bh;
	        Matrix m= new Matrix();
	        if(factorX > factorY)
	        {
	        	m.postScale(factorY, factorY);
	        }
	        else
	        {
	        	m.postScale(factorX, factorX);
	        }
	        return Bitmap.createBitmap(bitmap, 0, 0, bw, bh, m, true);
		} catch(Exception e){
			return null;
		}
    }
	
	void ExceptionThrown(Exception e)
	{
		Trace.WriteInfo("Exception Thrown", e.getMessage());
	}
	
	/**
	 * Stops the status chain and the pending check; the downloader loop exits on its next
	 * isViewerActive test.
	 */
	void closeViewer() {
		isViewerActive = false;
		if (timerCameraStatus != null) {
			timerCameraStatus.cancel();
			timerCameraStatus = null;
		}
		if (asyncTask != null) {
			asyncTask.cancel(true);
			asyncTask = null;
		}
		this.finish();
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		
	    super.onResume();
	    synchronized (obj) {
	    	isPaused = false;
	    	obj.notify();
	    }
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    // Not synchronized; the downloader sees the flag through the volatile field at the top of
	    // its next pass.
	    isPaused = true;
	}
	
	@Override
	public void onStop() {
		super.onStop();
	    isViewerActive = false;
	    // Wakes a paused downloader so that it can see isViewerActive is false and leave its loop.
	    synchronized (obj) {
    		obj.notify();
    	}
	    if (timerCameraStatus != null) {
			timerCameraStatus.cancel();
			timerCameraStatus = null;
		}
	    if (asyncTask != null) {
			asyncTask.cancel(true);
			asyncTask = null;
		}
		this.finish();
	}
	
	
}
