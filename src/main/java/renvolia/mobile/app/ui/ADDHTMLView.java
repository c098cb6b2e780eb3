/*
 * Displays a single string value inside a WebView, choosing how by its content: a null or empty
 * value closes the activity, and a value containing ".pdf" is handed to an external viewer by
 * intent. A value containing ".svg" is treated as a query string, turned into JSON and injected
 * into a bundled HTML page, optionally with a search box above it. Any other value is loaded as a
 * URL. Custom link schemes are caught in shouldOverrideUrlLoading, which runs local SQL lookups,
 * calls JavaScript in the page, notifies the layout or starts the post screen. Show must run
 * first, because it creates the webView and searchBox that searchMap and the link handlers use;
 * objectType and the progress dialog are shared across the callbacks.
 */
package renvolia.mobile.app.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDPostActivityFeed;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.composite.IDevHTMLView;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.ui.HTMLView;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.LayoutCell;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Vector;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Composite that renders its value in a WebView; the data members at the end of the class are
 * no-ops, so it holds no editable value of its own.
 */
public class ADDHTMLView extends ADDComposite implements IDevHTMLView
{
	int floorPlanSearchFilter = 0;
	/**
	 * Set true only when the search box is added; Show never sets it back to false, so it stays
	 * true for later calls on the same instance.
	 */
	boolean showSearch = false;
	
	/**
	 * Stays null unless Show took the SVG path with a positive FloorplanSearchFilter, so searchMap
	 * is only reachable once it exists.
	 */
	EditText searchBox = null;
	
	/**
	 * Holds -1 until a showdetails lookup parses the first column of a result row; dummynav links
	 * pass it on to the layout as a string.
	 */
	int objectType = -1;
	
	/**
	 * A new WebView is created on each Show call, replacing the one removed from the panel.
	 */
	WebView webView = null;
	public ADDHTMLView(IDevContainer dPanel)
	{
		super(dPanel, 7);
	}

	public void Show(String value)
	{
		// A missing value ends the whole activity rather than showing an empty page.
		if(value == null || value.length() == 0)
		{
			_activity.finish();
		}
		else
		{
			// Clearing the panel first means a repeated Show replaces the views instead of
			// stacking a second search box or WebView under the first.
			_panel.removeAll();
			
			DisplayMetrics displayMetrics = new DisplayMetrics();
			_activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			
			// Measured height of the search box in pixels; it stays 0 when no search box is shown,
			// so it drops out of the height sum below.
			int waS = 0;
			// The search box needs both a positive FloorplanSearchFilter SQL id and an SVG value;
			// the same id is read again in searchMap to run the search.
			if ((_composite.getCDValue("FloorplanSearchFilter", -1) > 0) && (value.contains(".svg"))) {
				showSearch = true;
				LinearLayout.LayoutParams params = null;
				params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
				int siz = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(5);
				params.setMargins(siz,siz,siz,0);
				params.height = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(44);
				params.gravity = Gravity.CENTER_HORIZONTAL;
				searchBox = new SearchBox(_activity);
				searchBox.setLayoutParams(params);
				searchBox.setSingleLine(true);
				searchBox.setPadding(((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(10), 0, 0, 0);
				String hintText = _composite.getCDValue("SearchHint", "");
				searchBox.setHint(hintText);
				searchBox.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
				// Only the IME search action runs searchMap and hides the keyboard; returning
				// false for other actions leaves them to the default handling.
				searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					 
				    @Override
				    public boolean onEditorAction(TextView v, int actionId,
				            KeyEvent event) {
				        boolean handled = false;
				        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				        	searchMap();
				        	InputMethodManager mgr = (InputMethodManager)ADDHTMLView.this._activity.getSystemService(
				        		      Context.INPUT_METHOD_SERVICE);
				        		   mgr.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
				            handled = true;
				        }
				        return handled;
				    }
				});
				// Measuring against the screen size with AT_MOST gives the box a height before
				// layout, which the WebView height calculation needs now.
				searchBox.measure(View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.AT_MOST), 
						View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.AT_MOST));
		        waS = searchBox.getMeasuredHeight();
				_panel.add(searchBox);
			}
			
			webView = new WebView(_activity);
			
			LinearLayout.LayoutParams params = null;
			params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
			
			//ADS
			int nADSheight = 0;
		    // The ads height and the fixed 72 for tabs are summed as dp and converted once. For
		    // example, 50 + 72 = 122 dp; if that converts to 366 px on a 1920 px screen with a 120
		    // px search box, remHeight is 1920 - 120 - 366 = 1434.
		    nADSheight=(getExpectedAdsHeight());
		  //Tabs
			int nTABSHeight=72;
		    int nTotalHeight=nADSheight+nTABSHeight;
		    int rem=((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(nTotalHeight);
		    int remHeight=displayMetrics.heightPixels-waS-rem;
			
        	webView.setLayoutParams(params);

        	webView.setPadding(0,0,0,0);
			
        	// A fixed height is set only when both an ad composite and the search box are present;
        	// otherwise the WebView keeps MATCH_PARENT.
        	if(hasAdComposite() && showSearch){
        		webView.getLayoutParams().height = remHeight;
    		}
        	webView.setVerticalScrollBarEnabled(true);

			_panel.add(webView);
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(true);
			// For PDFs the WebView stays empty and the document is opened by another app.
			if(value.contains(".pdf"))
			{
				webSettings.setAppCacheEnabled(false);
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
				
				// Remote PDFs are passed as a parameter to an online viewer URL and opened as a
				// web page.
				if(value.startsWith("http")) 
				{
					Intent intent2 = new Intent(Intent.ACTION_VIEW);
	            	String linkpdf = "https://docs.google.com/gview?url="+value;    	
	            	intent2.setDataAndType(Uri.parse(linkpdf),"text/html");
	            	ADDApp.getTheApp().getActivity().startActivity(intent2);
				}
				else
				{
					// Local PDFs go through a chooser; when no app can take the intent, a status
					// message asks the user to install one.
					try {
		            	Intent intent2 = new Intent(Intent.ACTION_VIEW);
		            	intent2.setDataAndType(Uri.parse(value),"application/pdf");
		            	intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            	ADDApp.getTheApp().getActivity().startActivity(Intent.createChooser(intent2, ""));
					}catch(ActivityNotFoundException exception) {
						ADDApp.getTheApp().GetDeviceFactory().GetConfirmation().showStatus("Please install application to read PDF files from Play Store.");
					}
				}
			}
			else if(value.contains(".svg"))
			{				
				// These settings let the bundled asset page load local files and show the wide SVG
				// zoomed out to fit.
				webSettings.setBuiltInZoomControls(true);
				webSettings.setAllowContentAccess(true);
				webSettings.setAllowFileAccess(true);
				webSettings.setAllowFileAccessFromFileURLs(true);
				webSettings.setAllowUniversalAccessFromFileURLs(true);
	        	webSettings.setUseWideViewPort(true);
	        	webSettings.setLoadWithOverviewMode(true);
				webView.setVerticalScrollBarEnabled(false);
				webView.setHorizontalScrollBarEnabled(false);
				// Any progress above zero asks for the dialog, and reaching 100 hides it;
				// showProgressDialog only creates a dialog when none is showing, so the repeated
				// calls do not stack dialogs.
				webView.setWebChromeClient(new WebChromeClient(){
					public void onProgressChanged(WebView view, int progress) {
						super.onProgressChanged(view, progress);
						if(progress > 0) {
							showProgressDialog("Please Wait");
						}
						
						if (progress >= 100) {
							hideProgressDialog();
						}
					}
				}); 
				
				webView.setWebViewClient(new WebViewClient() {
		            @Override
		            public boolean shouldOverrideUrlLoading(WebView view, String url ) {
		            	if(url.startsWith("showdetails:"))
		            	{
		            		// The 12 skipped characters are the length of "showdetails:". For
		            		// example, "showdetails:A12" gives A12, which becomes '%,A12,%' and
		            		// replaces @Pm1 in the SQL for FloorplanResolverFilter.
		            		int cnId = url.indexOf("showdetails:");
		                    String value = url.substring(cnId + 12).trim();
		                    // value is placed inside an SQL string literal
		                    value = String.format("'%%,%s,%%'", value.replace("'", "''"));
		                    int ret = _composite.getCDValue("FloorplanResolverFilter", -1);
		                    if(ret > 0){
		                    	String sql = Application.getTheOfflineHelper().getLocalSQL(ret);
		                    	sql = sql.replace("@Pm1", value);
		                    	DAOInstanceData instances = StoreMgr.FilterResultStore.GetRowsForRawSQL(sql,null,_composite.GetLayout().getEventId());
		                    	// The first result row must have at least four columns: 0 is
		                    	// parsed as the object type (a non-numeric value throws
		                    	// NumberFormatException), 1 is set on the composite, and 2 and 3
		                    	// become the bold title and the line under it.
		                    	if(instances.RecordList != null && instances.RecordList.size() != 0){
			                    	DAOInstanceData instanceData = (DAOInstanceData)instances.RecordList.elementAt(0);
			                    	DAOPropertyData typeValue = (DAOPropertyData)instanceData.DataList.elementAt(0);
			                    	objectType = Integer.parseInt(typeValue.Value);
			                    	DAOPropertyData actualvalue = (DAOPropertyData)instanceData.DataList.elementAt(1);
			                    	getComposite().setValue("-1", actualvalue.Value);
				                    DAOPropertyData value1 = (DAOPropertyData) instanceData.DataList.elementAt(2);
				                    DAOPropertyData value2 = (DAOPropertyData) instanceData.DataList.elementAt(3);
				                    // Calls the page's showObjDetails with HTML whose Close and
				                    // Details links call the page functions HideDialog and
				                    // ViewDetails.
				                    view.loadUrl("javascript:showObjDetails('<B>"+Utilities.escapehtml(value1.Value)+"</B><BR/>"+
				                    		Utilities.escapehtml(value2.Value)+"<BR/><BR/>"+
				                    		"<a href=\"javascript:HideDialog()\">Close</a>"+
				                    		"&nbsp;&nbsp;"+
				                    		"<a href=\"javascript:ViewDetails()\">Details</a>"+
				                    		"')");
		                    	}
		                    }

		                }
		            	else if(url.startsWith("dummynav:")) {
		            		// Notifies the layout with event 23, this cell's ordinal and the last
		            		// looked-up objectType, which is "-1" if no details were shown yet.
		            		getComposite().GetLayout().Notify(
	                                23,
	                                getComposite().getLayoutCell().getLSCell().Ordinal,
	                                null, "", Integer.toString(objectType), "");
		            	}
		            	// Returning true for every URL means the WebView never navigates by
		            	// itself; links with unknown schemes are simply dropped.
		            	return true;
		            }
		            
		            public void onPageFinished(WebView view, String url){
		            	// Resets the zoom to 100 percent after each page load.
		            	view.setInitialScale(100);
		            }
		        });
				String html = getFileContent("www/snap.html");
				// For example, "file=a.svg&x=1" becomes
				// {"file":"a.svg","x":"1","vpw":...,"vph":...}, which replaces the {'':''}
				// placeholder in the template.
				String pm = qsToJSON(value);
				html = html.replace("{'':''}", pm);
				// Using the asset folder as base URL lets relative references in snap.html resolve
				// to bundled files.
				webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
			} 
			else {
						int iLayoutID = _composite.GetLayout().getId();
						// These three layouts get the activity's shared chrome client and wider
						// storage and file settings, and no WebViewClient, so their links navigate
						// normally inside the WebView.
						if(iLayoutID == 12003234
								|| iLayoutID == 12003281
								|| iLayoutID == 12003315){
							webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
							
							webSettings.setLoadWithOverviewMode(true);
							
							webSettings.setUseWideViewPort(true);
				        	webSettings.setDomStorageEnabled(true);
				        	webSettings.setAllowContentAccess(true);
				        	webSettings.setAllowFileAccess(true);
				        	webSettings.setAppCacheEnabled(true);
							
							webView.setWebChromeClient(((ADDScreenActivity)_activity).chromeClient);
							webView.loadUrl(value);
						}else{
							// Same progress-dialog handling as the SVG path.
							webView.setWebChromeClient(new WebChromeClient(){
								public void onProgressChanged(WebView view, int progress) {
									super.onProgressChanged(view, progress);
									if(progress > 0) {
										showProgressDialog("Please Wait");
									}
									
									if (progress >= 100) {
										hideProgressDialog();
									}
								}
							}); 
							
							webView.setWebViewClient(new WebViewClient() {
								// On a load error the WebView is hidden and a centered message is
								// added; each error call adds another TextView to the panel.
								public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
									webView.setVisibility(View.GONE);
									TextView errorPanel = new TextView(_activity);
	                				errorPanel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	                				errorPanel.setGravity(Gravity.CENTER);
									if(errorCode == WebViewClient.ERROR_HOST_LOOKUP)
										errorPanel.setText("Please check your internet connection and try again.");
									else
										errorPanel.setText(getErrorMessage(errorCode));
									_panel.add(errorPanel);
								}
							    
					            @Override
					            public boolean shouldOverrideUrlLoading(WebView view, String url ) 
					            {
					            	// Both login schemes call Login on the composite, cast to
					            	// HTMLView.
					            	if(url.startsWith("trivialogin:")) {
					            		((HTMLView)_composite).Login();
					            	}else if(url.startsWith("activityfeedlogin:")) {
					            		((HTMLView)_composite).Login();
					            	}else if(url.startsWith("activityfeedcapture:")) {
					            		// The text after the prefix is URL-decoded; if decoding
					            		// fails the raw text is kept, and the post screen opens
					            		// with the event id, the text and the action "capture"
					            		// (camera) or "gallery".
					            		String message = url.replace("activityfeedcapture:", "");
					            		try {
											message = URLDecoder.decode(message,"UTF-8");
										} catch (Exception e) {
										}
					            		Intent myIntent = new Intent(ADDApp.getTheApp(),ADDPostActivityFeed.class);
					            		myIntent.putExtra("eventId", _composite.GetLayout().getEventId());
					            		myIntent.putExtra("postText",message);
					            		myIntent.putExtra("action", "capture");
				            			_activity.startActivity(myIntent);
					            	}else if(url.startsWith("activityfeedchoose:")) {
					            		String message = url.replace("activityfeedchoose:", "");
					            		try {
											message = URLDecoder.decode(message,"UTF-8");
										} catch (Exception e) {
										}
					            		Intent myIntent = new Intent(ADDApp.getTheApp(),ADDPostActivityFeed.class);
					            		myIntent.putExtra("eventId", _composite.GetLayout().getEventId());
					            		myIntent.putExtra("postText",message);
					            		myIntent.putExtra("action", "gallery");
				            			_activity.startActivity(myIntent);
					            	}
					            	// Every URL, matched or not, is consumed, so the page itself
					            	// never leaves through a link.
					            	return true;
					            }
					        });
						webView.loadUrl(value);
					}
			}
		}
	}

	/**
	 * Posts the work to the UI thread and only creates a dialog when none exists or the last one
	 * was dismissed.
	 */
	public void showProgressDialog(final String message) {
		_activity.runOnUiThread(new Runnable(){  
	        public void run() 
	        {  
		  		if(progress == null || !progress.isShowing()){
			  		progress = ProgressDialog.show(_activity, "", message);
		  		}
	       }  
	   });  
	}
	
	/**
	 * Shared by both progress methods; it stays null until the first show.
	 */
	ProgressDialog progress;
	/**
	 * The catch covers the case where progress is still null because no dialog was ever shown.
	 */
	public void hideProgressDialog() {
		_activity.runOnUiThread(new Runnable(){  
	        public void run() 
	        {
	        	try {
	        		if(progress.isShowing())
		        		progress.dismiss();
	        	}catch(Throwable t) {}
	       }  
	   });  
	}
	
	/**
	 * Reads the whole asset into one buffer sized by available() and decodes it with the platform
	 * default charset; it returns an empty string if opening or reading fails.
	 */
	String getFileContent(String fileName)
	{
		String json = "";
	    try {
	    	InputStream is = _activity.getAssets().open(fileName);
			int size = is.available();
	        byte[] buffer = new byte[size];
	        is.read(buffer);
	        is.close();
	        json = new String(buffer);
	        json = json.replace("old string", "new string");
		} catch (IOException e) {
			e.printStackTrace();
		}
	    return json;
	}
	
	/**
	 * Splits the value on "&" and then "=", storing each pair's first two parts as JSON strings;
	 * JSONException is only printed, and whatever was built so far is returned.
	 */
	String qsToJSON(String QS)
	{
		JSONObject jQS = new JSONObject();
		try 
		{

			String[] pairs = Utilities.split_Str(QS, "&");

			for (String s : pairs)
			{
				String[] vars = Utilities.split_Str(s, "=");
				jQS.put(vars[0], vars[1]);				
			}

			// The viewport size is added only when neither "vpw" nor "vph" appears anywhere in the
			// string, values included. For example, on 1080x1920 with 112 dp converting to 336 px,
			// vpw is 1080 and vph is 1584.
			if (!(QS.contains("vpw") || QS.contains("vph"))) 
			{
				DisplayMetrics displayMetrics = new DisplayMetrics();
				_activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				int height = displayMetrics.heightPixels;
				int width = displayMetrics.widthPixels;
				int offset = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(112);
				height -= offset; 
				jQS.put("vpw", width);
				jQS.put("vph", height);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jQS.toString();
	}
	
	/**
	 * Builds a %text% LIKE pattern from the untrimmed text, clears earlier highlights, then runs
	 * the filter SQL with the pattern as a bound parameter.
	 */
	void searchMap()
	{
		String key = searchBox.getText().toString().trim();
		// Blank input leaves the map untouched, not even clearing earlier highlights.
		if(key.equals(""))
			return;
		key = String.format("%%%s%%", searchBox.getText().toString());
		int ret = _composite.getCDValue("FloorplanSearchFilter", -1);
		webView.loadUrl("javascript:clearSearchFill()");
		if(ret > 0){
			String sql = Application.getTheOfflineHelper().getLocalSQL(ret);
			DAOInstanceData instances = StoreMgr.FilterResultStore.GetRowsForRawSQL(sql, new String[]{key},_composite.GetLayout().getEventId());
			if(instances.RecordList != null && instances.RecordList.size() > 0){
				// Each matching row's first column is passed to the page's search function, one
				// call per row.
				for(int i=0;i<instances.RecordList.size();i++){
					DAOInstanceData instanceData = (DAOInstanceData)instances.RecordList.elementAt(i);
					DAOPropertyData propertyData = (DAOPropertyData)instanceData.DataList.elementAt(0);
					String js = String.format("search('%s')", propertyData.Value);
					webView.loadUrl("javascript:" + js);
				}
			} else {
				// the typed text is placed inside a JavaScript string literal
				String js = String.format("search('%s')", searchBox.getText().toString().trim().replace("\\", "\\\\").replace("'", "\\'"));
				webView.loadUrl("javascript:" + js);
				Application.getTheApp().GetDeviceFactory().GetConfirmation().showStatus("No information available.");
			}
		}
	}
	
	//ADS
	public int getExpectedAdsHeight(){
		int height=0;
		int nADSPathRelatedEventId=2;
		height =  Application.getTheLM().getActiveLayout().getLastHeight(nADSPathRelatedEventId);
		return height;
	}
	/**
	 * True as soon as any cell of this composite's layout has CompositeType 18; it stops at the
	 * first match.
	 */
	public boolean hasAdComposite(){
		boolean AdsComp=false;
		
		Vector cells  = _composite.GetLayout().getLayoutCells();
	    for(int i=0;i<cells.size();i++){
	    	LayoutCell cell = (LayoutCell)cells.elementAt(i);
		    if(cell.getLSCell().CompositeType == 18)
		    {
		    	AdsComp=true;
		    	break;
		    }
	    }
	    return AdsComp;
	}
	
	/**
	 * Maps WebViewClient error constants to user text, with "Unknown Error" for codes not listed;
	 * onReceivedError handles host lookup itself before calling this.
	 */
	private String getErrorMessage(int errorCode) {
		String message = "Unknown Error";
		if(errorCode == WebViewClient.ERROR_AUTHENTICATION)
			message = "User authentication failed on server";
		else if(errorCode == WebViewClient.ERROR_TIMEOUT)
			message = "The server is taking too much time to communicate. Try again later.";
		else if(errorCode == WebViewClient.ERROR_TOO_MANY_REQUESTS)
			message = "Too many requests during this load";
		else if(errorCode == WebViewClient.ERROR_UNKNOWN)
			message = "Generic error";
		else if(errorCode == WebViewClient.ERROR_BAD_URL)
			message = "Check entered URL..";
		else if(errorCode == WebViewClient.ERROR_CONNECT)
			message = "Failed to connect to the server";
		else if(errorCode == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE)
			message = "Failed to perform SSL handshake";
		else if(errorCode == WebViewClient.ERROR_HOST_LOOKUP)
			message = "Server or proxy hostname lookup failed";
		else if(errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION)
			message = "User authentication failed on proxy";
		else if(errorCode == WebViewClient.ERROR_REDIRECT_LOOP)
			message = "Too many redirects";
		else if(errorCode == WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME)
			message = "Unsupported authentication scheme (not basic or digest)";
		else if(errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME)
			message = "Unsupported URI scheme";
		else if(errorCode == WebViewClient.ERROR_FILE)
			message = "Generic file error";
		else if(errorCode == WebViewClient.ERROR_FILE_NOT_FOUND)
			message = "File not found";
		else if(errorCode == WebViewClient.ERROR_IO)
			message = "The server failed to communicate. Try again later.";
		
		return message;
	}	
	/**
	 * EditText with a right-hand icon: a search icon while empty and a clear icon once text is
	 * typed, with a tap on that icon clearing the text.
	 */
	class SearchBox extends EditText {
		Drawable imgSearch;
		Drawable imgDelete;
		int heightpixels ;

		public SearchBox(Context context) {
			super(context);
			float density = getContext().getResources().getDisplayMetrics().density;
			imgSearch = getResources().getDrawable(ADDUtil.getResource("ic_search_api")); 
			imgDelete = getResources().getDrawable(ADDUtil.getResource("ic_clear_search_api"));
			// The icons are sized to 32 dp converted to pixels; all three constructors set the
			// same fields before init uses them.
			heightpixels = (int)(32*density);
			init();
		}
		
		public SearchBox(Context context, AttributeSet attrs) {
		    super(context, attrs);
		    float density = getContext().getResources().getDisplayMetrics().density;
		    imgSearch = getResources().getDrawable(ADDUtil.getResource("ic_search_api")); 
			imgDelete = getResources().getDrawable(ADDUtil.getResource("ic_clear_search_api"));
			heightpixels = (int)(32 * density);
			init();
		}

		public SearchBox(Context context, AttributeSet attrs, int defStyle) {
		    super(context, attrs, defStyle);
		    float density = getContext().getResources().getDisplayMetrics().density;
		    imgSearch = getResources().getDrawable(ADDUtil.getResource("ic_search_api")); 
			imgDelete = getResources().getDrawable(ADDUtil.getResource("ic_clear_search_api"));		    
			heightpixels = (int)(32*density);
			init();
		}
		
		void init() {	
			// Bounds must be set because setCompoundDrawables draws with the drawables' own bounds
			// and does not size them.
			imgSearch.setBounds(0, 0, heightpixels, heightpixels);
			imgDelete.setBounds(0, 0, heightpixels, heightpixels);
			
			ToggleImage();
			
			setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The tap area is measured with the search icon's intrinsic width, not the 32
					// dp bounds, and any release in it clears the text, whichever icon is showing.
					if (imgSearch != null && imgDelete != null)
					{					
					    float x = event.getX();
					    switch (event.getAction()) 
					    {					    	
					        case MotionEvent.ACTION_UP:
					            // a tap on the right-hand icon clears the text
					            if (x > getWidth() - getPaddingRight() - imgSearch.getIntrinsicWidth())
					            {
					            	SearchBox.this.setText("");
					            	ToggleImage();					            	
					            }			        	
					      break;
					      default:
					    	  
					    }
					}
	        // Returning false lets the EditText still handle the touch, so focus and cursor
	        // placement work as usual.
	        return false;
	    }
				});
			addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
					// Runs on every edit, including setText(""), which keeps the icon in step with
					// the text.
					ToggleImage();
				
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			
		}
		
		/**
		 * Only the right-hand drawable is swapped; the left, top and bottom drawables are passed
		 * back unchanged.
		 */
		void ToggleImage(){
			if (getText().toString().equals(""))
			{
						setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], 
								imgSearch, getCompoundDrawables()[3]);		
			}
			else 
			{
				setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], 
						imgDelete, getCompoundDrawables()[3]);
			}  
		}
	};
	
	/**
	 * The remaining interface members report no fields, no value and no changes, because this
	 * composite has nothing the user edits.
	 */
	@Override
	public boolean validateFields() { return false; }

	@Override
	public void setValue(String cn, String v) { }

	@Override
	public String getValue(String cn) { return null; }

	@Override
	public void setDirty(boolean value) { }

	@Override
	public boolean isDirty() { return false; }
}
