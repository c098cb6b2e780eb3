/*
 * Supplies the device-side helpers that the shared framework reaches through the IDevUtil
 * interface, mostly working through the running ADDApp and its current activity. Network helpers
 * post JSON or fetch images and files over HTTP and report HTTP and I/O failures inside a
 * CommResponse or Response. File downloads keep a per-uri cStatus row in the Download table, so
 * shouldDownloadFile, downloadFile, openPdf and updateFileDownloadStatus agree on whether a local
 * copy exists. The other helpers decode and scale bitmaps, start viewer, mail, map and browser
 * activities, parse dates, evaluate field conditions and check permissions. The static lock is
 * held by both emailContent and saveFile around their file writes.
 */
package renvolia.mobile.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.app.ui.ADDConfirmation;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CallContext;
import renvolia.mobile.framework.ConfigStrings;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.Error;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.IDevUtil;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.common.FieldValue;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOOpResult;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Login;

import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ADDUtil implements IDevUtil
{

	/**
	 * Monitor that emailContent and saveFile both synchronize on, so a write by one never runs at
	 * the same time as a write by the other.
	 */
	private static Object lock=new Object();
	
	//Decode the drawable resource with the given name.
	public Object getBitmapResource(String name)
	{
		int id = ADDUtil.getResource(name);
		// getResource returns 0 when no drawable matches, so an unknown name yields null instead
		// of a decode attempt.
		if (id == 0) {
			return null;
		}
		return BitmapFactory.decodeResource(ADDApp.getTheApp().getActivity().getResources(), id);
	}
	/**
	 * These flag getters only forward build-time settings from ADDConstants.CustomR.id and add no
	 * logic.
	 */
	public int getMasterEventId()
	{
		return ADDConstants.CustomR.id.GetMasterEventID();
	}
	public boolean getAppAnonymousLogin()
	{
		return ADDConstants.CustomR.id.IsAppAnonymousLogin();
	}
	
	public boolean getappAllowRegister()
	{
		return ADDConstants.CustomR.id.IsappAllowRegister();
	}
	
	public boolean getIsStandaloneEventApp()
	{
		return ADDConstants.CustomR.id.IsStandaloneEventApp();
	}
	/**
	 * Posts jsonString as a UTF-8 JSON body and asks for gzip. The reply stream is wrapped in
	 * GZIPInputStream only when Content-Encoding says gzip, so compressed and plain bodies are
	 * read the same way. Results go into the returned CommResponse. A 200 reply gives the body
	 * text and content type. Any other status gives ERROR_HTTPERROR, with the status code as the
	 * message and empty content. An IOException gives ERROR_GENERAL, with the connection message
	 * in both errorMessage and content.
	 */
	public CommResponse getCommunicationStream(String url, String jsonString)
	{
	    InputStream is =null;
	    CommResponse commResp = new CommResponse();
	    try{

	        HttpClient httpclient = new DefaultHttpClient();
	        HttpPost httppost = new HttpPost(url);
	        StringEntity strEnty = new StringEntity(jsonString, "UTF-8");
	        httppost.setEntity(strEnty);
	        httppost.setHeader("User-Agent", "bravuramobile");
	        httppost.setHeader("Content-Type", "application/json");
	        httppost.addHeader("Accept-Encoding", "gzip");
	        
	        HttpResponse response = httpclient.execute(httppost);
	        HttpEntity entity = response.getEntity();
	        is = entity.getContent();
	        Header contentEncoding = response.getFirstHeader("Content-Encoding");
	        if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
	        	is = new GZIPInputStream(is);
	        }

	        // The body stream is opened before the status is checked, and the finally block closes
	        // it on every path, including non-200 replies whose body is never read.
	        int responseCode = response.getStatusLine().getStatusCode();

	        if(responseCode==HttpURLConnection.HTTP_OK)
	        {
		        commResp.contentType = response.getFirstHeader("content-type").getValue();

		        if(response.getEntity()!=null){
					final int BLOCKSIZE = 256;
		            byte[] buffer = new byte[BLOCKSIZE];
		            ByteArrayOutputStream recvdData = new ByteArrayOutputStream();
		            @SuppressWarnings("unused")
					int n = 0;
					while(true)
					{
						// Copies 256-byte blocks into the byte buffer until read reports end of
						// stream with -1.
						n = is.read(buffer);
						if(-1!=n)
							recvdData.write(buffer,0,n);
						else
							break;
					}
		            // toString decodes the collected bytes with the platform default charset, not
		            // the UTF-8 used for the request body.
		            commResp.content = recvdData.toString();
		        }
	        }
	        else
	        {
	        	commResp.errorCode = Error.ERROR_HTTPERROR;
	        	commResp.errorMessage = Integer.toString(responseCode);
		        commResp.content = "";
	        }

	    }
		catch (IOException e)
		{
			commResp.errorCode = Error.ERROR_GENERAL;
			commResp.errorMessage = "Unable to connect to the server. Please try again when there is network coverage.";
	    	commResp.content = "Unable to connect to the server. Please try again when there is network coverage.";
		}
	    finally
	    {
	    	if(is != null)
	    	{
	    		try{is.close();}catch(IOException e){};
	        }
	    }

	    return commResp;
	}
	
	/**
	 * Sends the same gzip-capable JSON POST as getCommunicationStream and fills the CommResponse
	 * by the same rules, so callers can handle both results alike.
	 */
	public CommResponse uploadFile(String url, String jsonString)
	{
	    InputStream is =null;
	    CommResponse commResp = new CommResponse();
	    try{

	        HttpClient httpclient = new DefaultHttpClient();
	        HttpPost httppost = new HttpPost(url);
	        StringEntity strEnty = new StringEntity(jsonString, "UTF-8");
	        httppost.setEntity(strEnty);
	        httppost.setHeader("User-Agent", "bravuramobile");
	        httppost.setHeader("Content-Type", "application/json");
	        httppost.addHeader("Accept-Encoding", "gzip");
	        
	        HttpResponse response = httpclient.execute(httppost);
	        HttpEntity entity = response.getEntity();
	        is = entity.getContent();
	        Header contentEncoding = response.getFirstHeader("Content-Encoding");
	        if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
	        	is = new GZIPInputStream(is);
	        }

	        int responseCode = response.getStatusLine().getStatusCode();

	        if(responseCode==HttpURLConnection.HTTP_OK)
	        {
		        commResp.contentType = response.getFirstHeader("content-type").getValue();

		        if(response.getEntity()!=null){
					final int BLOCKSIZE = 256;
		            byte[] buffer = new byte[BLOCKSIZE];
		            ByteArrayOutputStream recvdData = new ByteArrayOutputStream();
		            @SuppressWarnings("unused")
					int n = 0;
					while(true)
					{
						n = is.read(buffer);
						if(-1!=n)
							recvdData.write(buffer,0,n);
						else
							break;
					}
		            commResp.content = recvdData.toString();
		        }
	        }
	        else
	        {
	        	commResp.errorCode = Error.ERROR_HTTPERROR;
	        	commResp.errorMessage = Integer.toString(responseCode);
		        commResp.content = "";
	        }

	    }
		catch (IOException e)
		{
			commResp.errorCode = Error.ERROR_GENERAL;
			commResp.errorMessage = "Unable to connect to the server. Please try again when there is network coverage.";
	    	commResp.content = "Unable to connect to the server. Please try again when there is network coverage.";
		}
	    finally
	    {
	    	if(is != null)
	    	{
	    		try{is.close();}catch(IOException e){};
	        }
	    }

	    return commResp;
	}
	
	/**
	 * Fetches urlStr with a GET and returns the raw bytes in byteContent, with the reply's content
	 * type. Any failure is caught and reported as ERROR_GENERAL with the exception text; this
	 * includes a non-200 status, which is turned into an IOException. A 404, for example, gives
	 * the message java.io.IOException: HTTP response code: 404. Success leaves errorCode at 0 and
	 * errorMessage null.
	 */
	public CommResponse getImageStream(String urlStr)
	{
		CommResponse commResp = new CommResponse();

		InputStream is=null;
		byte[] byteCodes = null;
		int errorCode = 0;
		String errorMsg = null;
		try
		{   
		    DefaultHttpClient httpClient = new DefaultHttpClient();
		    HttpGet httpGet = new HttpGet(urlStr);
		    HttpResponse response = httpClient.execute(httpGet);
		    int statusCode = response.getStatusLine().getStatusCode();
		    if (statusCode != 200)
		    {
			    throw new IOException("HTTP response code: " + statusCode);
			}
		    HttpEntity httpEntity = response.getEntity();
		    is = httpEntity.getContent();
		    Header  contentTypeHeader = response.getFirstHeader("content-type");
		    commResp.contentType = contentTypeHeader.getValue();
		    
			BufferedInputStream bufferedInput= new BufferedInputStream(is);
			ByteArrayOutputStream content = new ByteArrayOutputStream(100);
			int read;
			// Bytes are copied one at a time; the BufferedInputStream keeps this from becoming one
			// underlying read per byte.
			while ((read = bufferedInput.read()) != -1) {
			   content.write(read); 
			}
			byteCodes = content.toByteArray();
			if(byteCodes==null)
			{
				errorCode = Error.ERROR_NOIMAGEBYTECODES;
				errorMsg = "Could not get the bytecodes for the image.";
			}
			
			commResp.byteContent = byteCodes;
			
		}
		catch(Exception e)
		{
			errorCode = Error.ERROR_GENERAL;
			errorMsg = e.toString();
		}
		finally
		{
			if(is != null)
				try{is.close();}catch(IOException e){};
		}
		// The error fields are assigned after the finally block, so they are set on both the
		// success path and the failure path.
		commResp.errorCode = errorCode;
		commResp.errorMessage = errorMsg;
		return commResp;
	}

	public String[] stringToWords (String s)
	{	    			
		// TextUtils.split treats the separator as a regular expression and keeps empty entries, so
		// two adjacent spaces produce an empty word, and an empty string yields an empty array.
		return TextUtils.split(s, " ");
	}


	/**
	 * Maps a file name to a drawable resource id by dropping everything from the last dot. So
	 * logo.png and logo both look up logo, and a.b.png looks up a.b. getIdentifier yields 0 when
	 * nothing matches, and only a positive id is passed through, so 0 always means not found.
	 */
	public static int getResource (String str)
	{
		int id=0;
		int index = str.lastIndexOf('.');
		String temp = str;
		if(index != -1)
		{
			temp = str.substring(0, index);
		}
		Resources resources = ADDApp.getTheApp().getResources(); 
		id  = resources.getIdentifier(temp, "drawable", ADDApp.getTheApp().getPackageName());
		if(id>0)
			return id;
		return 0;
	}

	/**
	 * Logs at info level only when the test_Build flag is on; null messages are skipped.
	 */
	public void WriteInfo(String tag,String msg)
	{
		if(ADDConstants.CustomR.string.test_Build())
		{
			if(msg != null)
				Log.i(tag,msg);
		}
	}

	/**
	 * Error-level counterpart of WriteInfo, with the same test-build flag and null check.
	 */
	public void WriteError(String tag,String msg)
	{
		if(ADDConstants.CustomR.string.test_Build())
		{
			if(msg != null)
				Log.e(tag,msg);
		}
	}
	
	/**
	 * Starts ADDCameraViewActivity from the current activity, passing operationID under the
	 * cameraId key next to the title and path extras.
	 */
	public void showCamera(int operationID, String title, String path)
	{
		Intent myActivity = new Intent(ADDApp.getTheApp(), ADDCameraViewActivity.class);
		myActivity.putExtra("cameraId",operationID);
		myActivity.putExtra("title",title);
		myActivity.putExtra("path",path);
		ADDApp.getTheApp().getActivity().startActivity(myActivity);
	}
	
	/**
	 * The formatter is built without a locale or time zone, so it uses the device defaults. A new
	 * SimpleDateFormat is made on each call, so no instance is shared between threads.
	 */
	public String getDateTimeString(String iFormat, Date date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(iFormat);
		return sdf.format(date);
	}
	
	/**
	 * Enlarges a bitmap that fits inside 60 percent of the screen in both dimensions up to that
	 * box. Bitmaps larger than the box are returned unchanged, and any exception returns null.
	 */
	public static Bitmap ScaleQRCode(Bitmap map)
	{
		try{
			int percent = 60; 

			DisplayMetrics metrics = new DisplayMetrics();
			Display display = ADDApp.getTheApp().getActivity().getWindowManager().getDefaultDisplay();
			display.getMetrics(metrics); 
			int screenWidth = metrics.widthPixels;
			int screenHeight = metrics.heightPixels;
			boolean isLandscape = (screenWidth > screenHeight); 
			int maxWidth = (screenWidth * percent)/100;    // to get 60%
			int maxHeight = (screenHeight * percent)/100;  // to get 60% 
			// only a code that fits inside 60% of the screen is scaled up to that size
			if ((maxWidth >= map.getWidth()) && (maxHeight >= map.getHeight()))
			{
				// Portrait fits the width to the box and scales the height by the same factor;
				// landscape fits the height instead. On a 1080x1920 portrait screen, a 200x200
				// code becomes 648x648 from the width. On a 1920x1080 landscape screen, it becomes
				// 648x648 from the height.
				float newWidth = maxWidth;
				float newHeight = map.getHeight() * (newWidth/map.getWidth());
				if(isLandscape)
				{
					newHeight = maxHeight;
					newWidth = newHeight/map.getHeight() * (float)map.getWidth();
				}
				
				// The new bitmap is drawn through a scale matrix with bitmap filtering, so the
				// enlarged code is smoothed rather than copied pixel by pixel.
				Bitmap scaledBitmap = Bitmap.createBitmap((int)newWidth, (int)newHeight, Bitmap.Config.ARGB_8888);
				
				float ratioX = newWidth / map.getWidth();
				float ratioY = newHeight / map.getHeight();
				
				Matrix scaleMatrix = new Matrix();
				scaleMatrix.setScale(ratioX, ratioY, 0, 0);
				
				Canvas canvus = new Canvas(scaledBitmap);
				canvus.setMatrix(scaleMatrix);
				canvus.drawBitmap(map, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
				
				return scaledBitmap;
			}
			return map;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Stretches the bitmap to the given width and height, each converted to pixels by
	 * ADDInfo.getPxlFromDpi. The X and Y factors are independent, so the aspect ratio is not kept.
	 * A zero width or height returns null, and so does any exception.
	 */
	public static Bitmap Scale(Bitmap map, int dpiWidth, int dpiHeight){
		if(dpiWidth == 0 || dpiHeight == 0)
			return null;
		try{
			int wid = map.getWidth();
			int hig = map.getHeight();
			int newWidth = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(dpiWidth);
			int newHeight = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(dpiHeight);
			float scaleW = newWidth/(float)wid;
			float scaleH = newHeight/(float)hig;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleW, scaleH);
			Bitmap resizedBitmap = Bitmap.createBitmap(map, 0, 0,
					wid, hig, matrix, true);
			return resizedBitmap;
		}
		catch(Exception e){
			return null;
		}
		
	}

	/**
	 * Scales both axes by the width factor, so the aspect ratio is kept. If dpi converts to 200
	 * px, a 100x50 bitmap becomes 200x100. A dpi of 0 returns null, and so does any exception.
	 */
	public static Bitmap ScaleByWidth(Bitmap map, int dpi){
		if(dpi == 0)
			return null;
		try{
			int wid = map.getWidth();
			int hig = map.getHeight();
			int newWidth = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(dpi);
			float scaleW = newWidth/(float)wid;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleW, scaleW);
			Bitmap resizedBitmap = Bitmap.createBitmap(map, 0, 0,
					wid, hig, matrix, true);
			return resizedBitmap;
		}
		catch(Exception e){
			return null;
		}
		
	}

	/**
	 * Counterpart of ScaleByWidth that takes its single factor from the target height. With a
	 * target of 100 px, a 100x50 bitmap becomes 200x100.
	 */
	public static Bitmap ScaleByHeight(Bitmap map, int dpi){
		if(dpi == 0)
			return null;
		try{
			int wid = map.getWidth();
			int hig = map.getHeight();
			int newHeight = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(dpi);
			float scaleH = newHeight/(float)hig;
			
			Matrix matrix = new Matrix();
			matrix.postScale(scaleH, scaleH);
			Bitmap resizedBitmap = Bitmap.createBitmap(map, 0, 0,
					wid, hig, matrix, true);
			return resizedBitmap;
		}
		catch(Exception e){
			return null;
		}
		
	}

	/**
	 * Success code for the download methods; failure is reported as -1.
	 */
	private final int ERROR_NO_ERROR = 0;
	/**
	 * Downloads the URL stored under the cookie's contentUri extra into the others folder, saved
	 * as localFileName. Only PDF and a fixed set of image content types are accepted. The Response
	 * is built through writeResponse in the finally block, so one exists even after a failure. A
	 * failure gives errorId -1 with the exception message; a success gives errorId 0, also set as
	 * the return object.
	 */
	@Override
	public Response downloadDocument(String downloadStr, Cookie thisCookie, int userID) {
		String fileUrl = (String)thisCookie.getExtra("contentUri");
		@SuppressWarnings("unused")
		String destFolder = (String)thisCookie.getExtra("localPath");
		String fileName = (String)thisCookie.getExtra("localFileName");
		InputStream input = null;
		OutputStream output = null;
		Response busResponse = null;

		int errorId = -1;
		String errorMsg = "";
        try
        {
            if (fileUrl == null)
            {
                 throw new Exception("Invalid URL");
            }

            // External storage must be in the MEDIA_MOUNTED state before any folder is created or
            // any request is sent.
            if (!ADDUtil.SDCardMounted1())
            {
                throw new Exception("SDCard could not be found.");
            }
            String pathForOtherFiles = ADDConstants.Path.getPathForOthers(null);
            File rootPathFile = new File(pathForOtherFiles);
            rootPathFile.mkdirs();

            File pdfFile = new File(rootPathFile, fileName);
            // isInsideFolder compares canonical paths, so a localFileName such as ../x that
            // resolves outside the others folder is rejected before anything is fetched.
            if (!isInsideFolder(rootPathFile, pdfFile))
            {
                throw new Exception("Invalid file name");
            }

            @SuppressWarnings("unused")
            String  localPath = pdfFile.getPath();
      
    		HttpClient client = new DefaultHttpClient();
    		HttpGet getimagefromurl= new HttpGet(fileUrl);
    		HttpResponse response = client.execute(getimagefromurl);
    		int statusCode = response.getStatusLine().getStatusCode();
    		if (statusCode != 200)
    		{
    		    errorMsg = "HTTP error occured";
    		    throw new IOException("HTTP response code: " + statusCode);
    		}
    		else
    		{
    			// errorId becomes 0 only after a 200 reply; the catch sets it back to -1 if a
    			// later step fails.
    			errorId = ERROR_NO_ERROR;
    		}
    		HttpEntity entity = response.getEntity();
    		input = entity.getContent();
    		
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			int count;
		    while ((count = input.read(data)) != -1) {
				buffer.write(data, 0, count);
			}
			byte[] responseByte = buffer.toByteArray();
			
            // The whole body is buffered first, so an unaccepted content type is rejected before
            // the file is created. The empty exception message then becomes the response's
            // errorMessage.
            String type1 = entity.getContentType().getValue();
            if (type1.equals("application/pdf") || type1.equals("application/jpg") || type1.equals("application/jpeg") ||  type1.equals("application/png") || type1.equals("image/jpg") || type1.equals("image/jpeg") ||  type1.equals("image/png") || type1.equals("image/svg+xml"))
            {
            }
            else
            {
                throw new Exception("");
            }
            
			output = new FileOutputStream(pdfFile);
            output.write(responseByte);
        }
        catch (Exception e)
        {
            errorId = -1;
		    errorMsg = e.getMessage();
        	RenvoliaException.InnerException(e);
    	}
    	finally{
    		try
    		{
    			if(input != null)  
    				input.close();
    			if(output != null)
    				output.close();
    			busResponse = writeResponse(errorId, errorMsg, errorId, userID);
    		}
    		catch(IOException ex)
    		{
    			RenvoliaException.InnerException(ex);
    		}
    	}
        
        // busResponse was built in the finally block; the return object is added only on success.
        if(errorId == ERROR_NO_ERROR){
        	busResponse.setRetObject(errorId);
        }
        return busResponse;
	}

	/**
	 * Downloads the PDF named by args[0] from the configured server's downloadfile.aspx, appending
	 * the user's token. The file is saved under the title with slashes turned into underscores
	 * plus .pdf, so docs/guide becomes docs_guide.pdf. The title's Download row is set to 1 before
	 * the request, 2 after the file is written, and 0 on any failure.
	 */
	public Response downloadFile(String downloadStr, Object[] args, int userID) {
		String title = (String)args[0];
        InputStream input = null;
        OutputStream output = null;
        Response busResponse = null;
        String errorMsg = "";
        String localPath = "";
        boolean isDownloaded = false;
        int errorId = ERROR_NO_ERROR;

        try
        {
        	String fileUrl = null;
            if (title == null)
            {
                 throw new Exception("Invalid URL");
            }

            String pathFile = Application.getTheConfig().getUrl()+"/downloadfile.aspx?fN="+title;
        	fileUrl = pathFile + "&token="+Application.getUserToken(userID);

            if (!SDCardMounted1())
            {
                throw new Exception("SDCard could not be found.");
            }
            String pdfName = title.replaceAll("/", "_")+".pdf";
            File rootPathFile = new File(ADDConstants.Path.PATH_FOR_OTHER_FILES);
            rootPathFile.mkdirs();
            File pdfFile = new File(rootPathFile, pdfName);

            localPath = pdfFile.getPath();
            // When shouldDownloadFile reports a fetch already marked 1 or a copy already on disk,
            // nothing is fetched and the method returns a Response with errorId 0.
            isDownloaded = shouldDownloadFile(title, pdfFile,userID);

            if(isDownloaded)
            {
            	
	            // Status 1 is written before the network call, so another call for the same title
	            // sees it in shouldDownloadFile and skips fetching. The layout is refreshed after
	            // this write.
	            updateFileDownloadStatus(title, localPath, "1",userID);
            	Application.getTheLM().setRefreshLayout(true);
            	Application.getTheLM().refreshLayout(null);
	    		HttpClient client = new DefaultHttpClient();
	    		HttpGet getimagefromurl= new HttpGet(fileUrl);
	    		HttpResponse response = client.execute(getimagefromurl);
	    		int statusCode = response.getStatusLine().getStatusCode();
	    		if (statusCode != 200)
	    		{
	    		    errorMsg = "HTTP error occured";
	    		    throw new IOException("HTTP response code: " + statusCode);
	    		}
	    		HttpEntity entity = response.getEntity();
	    		input = entity.getContent();
	    		
    			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    			byte[] data = new byte[1024];
    			int count;
    		    while ((count = input.read(data)) != -1) {
					buffer.write(data, 0, count);
				}
    			byte[] responseByte = buffer.toByteArray();
    			
                String type1 = entity.getContentType().getValue();
                // A non-PDF reply is read as text. If it matches one of the two credential-failure
                // bodies, the user is invalidated and a SimulateBack is queued on the app. In
                // every case the body becomes the exception message.
                if (!type1.equals("application/pdf"))
                {
                	String str = new String(responseByte);
					if(str.equals("Sorry, unrecognized username or password.") || str.equals("Invalid user.")){
						Login.invalidateUser(userID);
                		Application.getTheApp().Enqueue(new Runnable() {	
                			@Override
                			public void run() { 
                				Application.getTheApp().SimulateBack();
                			}
                		});

					}
                	throw new Exception(str);
                }
                
    			output = new FileOutputStream(pdfFile);
                output.write(responseByte);
                updateFileDownloadStatus(title, localPath, "2",userID);
            }
        }
        catch(Exception e)
        {
        	// Resetting the row to 0 lets the next call for this title download again.
        	updateFileDownloadStatus(title, localPath, "0",userID);
        	errorId = -1;
            errorMsg = e.getMessage();
        	RenvoliaException.InnerException(e);
    	}
    	finally{
    		try
    		{
    			if(input != null)  
    				input.close();
    			if(output != null)
    				output.close();
    			busResponse = writeResponse(errorId, errorMsg, errorId, userID);
    		}
    		catch(IOException ex)
    		{
    			RenvoliaException.InnerException(ex);
    		}

    	}
        
        return busResponse;
	}
	/**
	 * Puts the error code into both an ErrorObject with an empty message and a DAOOpResult, which
	 * carries errorMsg for userID.
	 */
	public Response writeResponse( int error, String errorMsg, int retVal, int userID)
	{	
		ErrorObject errorObj = new ErrorObject(error, "");
		DAOOpResult opResult = new DAOOpResult();
		opResult.Error = error;
		opResult.setMessage(errorMsg,userID);
		Response busResponse = new Response(errorObj, opResult);
		return busResponse;

	}
	
	/**
	 * Decides from the cStatus of the first Download row for uri. Status 1 returns false. Status 2
	 * returns false while pdfFile exists; if the file is gone, the row is reset to 0 and the
	 * method returns true. No row, any other status, or an exception from the store also returns
	 * true.
	 */
	public boolean shouldDownloadFile(String uri, File pdfFile, int userID){
		try{
			String localUri = uri;
			DAOInstanceData  dbRecords = Application.getTheApp().GetDeviceFactory().GetStore(userID).getRowsForRawSQL("select cStatus from download where cUri = ? ",new String[]{localUri});
			if(dbRecords.RecordList!=null && dbRecords.RecordList.size()!=0){
				DAOInstanceData row = (DAOInstanceData)dbRecords.RecordList.elementAt(0);
				String status = ((DAOPropertyData)row.DataList.elementAt(0)).Value;
				if(status.equalsIgnoreCase("1"))
					return false;
				else if(status.equalsIgnoreCase("2")){
					if(pdfFile.exists())
						return false;
					else
						updateFileDownloadStatus(uri, pdfFile.getPath(),"0",userID);
				}
			}
		} catch(Exception e){
			RenvoliaException.InnerException(e);
		}
		return true;
	}
	/**
	 * With a null uri, every row whose status is 1 is rewritten to the given status. Otherwise one
	 * row of uri, local path and status is written with INSERT OR REPLACE. Failures go to
	 * RenvoliaException.InnerException and are not thrown.
	 */
	public static void updateFileDownloadStatus(String uri, String folder, String status, int userID ){
		try{
			String sql;
			Vector args = new Vector();
			if(uri == null){
				sql = "update Download set cStatus = ? where cStatus = 1";
				args.add(status);
			}
			else{
				args.add(uri);
				args.add(folder);
				args.add(status);
				sql = "INSERT OR REPLACE INTO Download (cUri, cLocalPath, cStatus) VALUES (?, ?, ?)";
			}
			StoreMgr.getDevStore(userID).execRawSql(sql, args, null);
		}
		catch(Exception e){
			RenvoliaException.InnerException(e);
		}

	}
	
	/**
	 * Instance wrapper around SDCardMounted1.
	 */
	public boolean SDCardMounted() {

		return SDCardMounted1();

	}
	/**
	 * Only MEDIA_MOUNTED counts; a read-only mount or any other state returns false.
	 */
	public static boolean SDCardMounted1() {
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}

		return false;

	}
	/**
	 * Opens a PDF from an http or https URL or from a local path. On API 30 and above, the URI
	 * string goes to ADDFileViewActivity with ReadFromStorage set. Below that, ACTION_VIEW is sent
	 * with a read grant. If no installed app can handle it, a confirmation dialog is shown on the
	 * UI thread and the method returns without starting anything.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void openPdfFile(final String file)
	{		
		try{
			Uri filePath;
			if(file.startsWith("http://") || file.startsWith("https://"))
				filePath = Uri.parse(file);
			else
				filePath = Uri.fromFile(new File(file));
			Intent intent;
			if(Build.VERSION.SDK_INT >= 30){
				intent = new Intent(ADDApp.getTheApp().getActivity(), ADDFileViewActivity.class);
				intent.putExtra("fileUrlKey", filePath.toString());
				intent.putExtra("ReadFromStorage",true);
			}
			else{
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				
				// Local files are passed as the app's FileProvider content URI, because newer
				// platform levels reject file URIs sent to other apps; web URLs are passed as
				// parsed.
				intent.setDataAndType((file.startsWith("http://") || file.startsWith("https://")) ? filePath : FileProvider.getUriForFile(ADDApp.getTheApp().getActivity(),"com.bravuratech.NAFSMA2022",new File(file)), "application/pdf");
				// The active layout's container is captured here, so the dialog callback can later
				// end dialog 6 on it.
				final IDevContainer container = Application.getTheLM().getActiveLayout().getContainer();
				if (!isIntentAvailable(ADDApp.getTheApp().getActivity(), intent))
				{
					ADDApp.getTheApp().getActivity().runOnUiThread(new Runnable(){
						@Override
						public void run()
						{
							Application.getTheApp().GetDeviceFactory().GetConfirmation().show("There is no application available that allows you to view a PDF file. Please install one.", 6,new ICallBack(){
								public void Call(CallContext cc, Object retValue) {
									container.endDialog(6);
								}
							}, container);    								
						}});
					return;
				}
			}
			ADDApp.getTheApp().getActivity().startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			RenvoliaException.InnerException(e);
		}
		catch (Exception e)
		{
			RenvoliaException.InnerException(e);
		}
	}
	/**
	 * Opens a PDF given either its path or its download uri. When uri is not an existing file, the
	 * cLocalPath of the first matching Download row is used instead; an empty result throws inside
	 * the try and goes to InnerException. If the resolved file is missing, the row is reset to 0
	 * so that shouldDownloadFile fetches it again.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("unused")
	public void openPdf(final String uri, int userID) throws Exception
    {		
		File folder = new File(uri);
		try{
			if(!folder.exists()){
				String localUri = uri;
				DAOInstanceData  dbRecords = StoreMgr.getDevStore(userID).getRowsForRawSQL("select cLocalPath from Download where cUri = ?",new String[]{localUri});
				DAOInstanceData row = (DAOInstanceData)dbRecords.RecordList.elementAt(0);
				String localPath = ((DAOPropertyData)row.DataList.elementAt(0)).Value;
				folder = new File(localPath);
			}
			if(folder.exists()){
		        Uri path1 = FileProvider.getUriForFile(ADDApp.getTheApp().getActivity(),"com.bravuratech.NAFSMA2022",folder);
		        Intent intent = new Intent(Intent.ACTION_VIEW);
		        intent.setDataAndType(path1, "application/pdf");
		        // setFlags replaces any earlier flags, so CLEAR_TOP and the read grant must be set
		        // together here.
		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		        final IDevContainer container = Application.getTheLM().getActiveLayout().getContainer();
		        if (!isIntentAvailable(ADDApp.getTheApp().getActivity(), intent))
    			{
    				ADDApp.getTheApp().getActivity().runOnUiThread(new Runnable(){
    					@Override
    					public void run()
    					{
    						Application.getTheApp().GetDeviceFactory().GetConfirmation().show("No Application Available to View PDF", 6,new ICallBack(){
    							public void Call(CallContext cc, Object retValue) {
    								container.endDialog(6);
    							}
    						}, container);    								
    					}});
    				return;
    			}
		        ADDApp.getTheApp().getActivity().startActivity(intent);
			}
			else{
				updateFileDownloadStatus(uri, folder.getPath(), "0",userID);
			}
		}
		catch (ActivityNotFoundException e)
		{
			RenvoliaException.InnerException(e);
		}
		catch (Exception e)
		{
			RenvoliaException.InnerException(e);
		}
    }
	/**
	 * Asks the package manager for activities matching the intent with MATCH_DEFAULT_ONLY, the set
	 * an implicit startActivity resolves against, and returns true when at least one exists.
	 */
	public static boolean isIntentAvailable(Context ctx, Intent intent) {
		final PackageManager packageManager = ctx.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}
	/**
	 * Turns a relative image path into an absolute URL on the lowercased ConfigStrings.STR_URL and
	 * leaves http and https URLs alone. With a base of host/app: ./img/a.png gives
	 * host/app/img/a.png. ../img/a.png drops the last base segment and gives host/img/a.png.
	 * img/a.png gives host/app/img/a.png.
	 */
	public String prepareImageUrl(String src)
	{
		if ((!src.startsWith("http://")) && (!src.startsWith("https://")))
		{
			String base = ConfigStrings.STR_URL.toLowerCase();
			if (src.startsWith("./"))
				src = new StringBuilder(String.valueOf(base)).append(src.substring(1)).toString();
			else if (src.startsWith("../"))
				src = new StringBuilder(String.valueOf(base.substring(0, base.lastIndexOf("/")))).append(src.replace("../", "/")).toString();
			else
				src = new StringBuilder(String.valueOf(base)).append("/").append(src).toString();
		}
		return src;
	}
	/**
	 * Relative paths are joined to ConfigStrings.STR_URL without the lowercasing that
	 * prepareImageUrl applies. So ./a.html becomes base/a.html, and ../ gets no special handling.
	 * Addresses ending in .pdf, in any case, open in ADDFileViewActivity; all others open in
	 * ADDHTMLFileViewActivity.
	 */
	@Override
	public void launchBrowser(String uri){
		if ((!uri.startsWith("http://")) && (!uri.startsWith("https://")))
		{
			if (uri.startsWith("./"))
				uri = new StringBuilder(String.valueOf(ConfigStrings.STR_URL)).append(uri.substring(1)).toString();
			else
				uri = new StringBuilder(String.valueOf(ConfigStrings.STR_URL)).append("/").append(uri).toString();
		}
		Intent intent;
		if(uri.toLowerCase().endsWith(".pdf")){
			intent = new Intent(ADDApp.getTheApp().getActivity(), ADDFileViewActivity.class);
			intent.putExtra("fileUrlKey", uri);
		}else { 
			intent = new Intent(ADDApp.getTheApp().getActivity(), ADDHTMLFileViewActivity.class);
			intent.putExtra("fileUrlKey", uri);
		}
		ADDApp.getTheApp().getActivity().startActivity(intent);
	}
	/**
	 * Hands the URI, unchanged, to whichever app handles ACTION_VIEW for it.
	 */
	public void launchUrlInBrowser(String uri){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		ADDApp.getTheApp().getActivity().startActivity(intent);
	}
	/**
	 * Opens a web address or local file in an external viewer. The intent is typed with the MIME
	 * type derived from the name, so the system picks an app for that type. Local paths are passed
	 * as file URIs.
	 */
	@SuppressLint("NewApi")
	public void launchFileInBrowser(String uri){
		Uri path = null;
		String mimeType = getMIMETypeOfaFile(uri);

		if(uri.startsWith("http://") || uri.startsWith("https://"))
			 path = Uri.parse(uri); 
		else
			path = Uri.fromFile(new File(uri));
		Intent intent = new Intent(Intent.ACTION_VIEW, path);
		intent.setDataAndType(path, mimeType);
		ADDApp.getTheApp().getActivity().startActivity(intent);
	}
	/**
	 * Completes URLs and routes .pdf addresses exactly as launchBrowser does, so a non-PDF address
	 * still opens in the HTML viewer.
	 */
	public void launchPdfInBrowser(String uri){
		if ((!uri.startsWith("http://")) && (!uri.startsWith("https://")))
		{
			if (uri.startsWith("./"))
				uri = new StringBuilder(String.valueOf(ConfigStrings.STR_URL)).append(uri.substring(1)).toString();
			else
				uri = new StringBuilder(String.valueOf(ConfigStrings.STR_URL)).append("/").append(uri).toString();
		}
		Intent intent;
		if(uri.toLowerCase().endsWith(".pdf")){
			intent = new Intent(ADDApp.getTheApp().getActivity(), ADDFileViewActivity.class);
			intent.putExtra("fileUrlKey", uri);
		}else { 
			intent = new Intent(ADDApp.getTheApp().getActivity(), ADDHTMLFileViewActivity.class);
			intent.putExtra("fileUrlKey", uri);
		}
		ADDApp.getTheApp().getActivity().startActivity(intent);
	}
	/**
	 * Looks up the MIME type from the text after the last dot through MimeTypeMap; a name with no
	 * dot looks up an empty extension.
	 */
	@Override
	public  String getMIMETypeOfaFile(String fileName)
	{
		String extension;
		int lastPeriodIndex=fileName.lastIndexOf(".");
		extension=lastPeriodIndex < 0 ? "" : fileName.substring(lastPeriodIndex);
		extension=MimeTypeMap.getFileExtensionFromUrl(extension);
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	}

	/**
	 * Static form of getImageMode that returns 0 instead of throwing when the activity or display
	 * cannot be reached.
	 */
	@SuppressWarnings("deprecation")
	private static int getImageModeStatic()
	{
		int display_mode = 0;
		
		try
		{
			Display getOrient = ADDApp.getTheApp().getActivity().getWindowManager().getDefaultDisplay();
			if (getOrient.getWidth() == getOrient.getHeight())
				display_mode = 3;
			else if(getOrient.getWidth()<getOrient.getHeight()) 
				display_mode = 1;
			else 
				display_mode = 2;
		}

		catch (Exception e){	e.printStackTrace(); }

		return display_mode;
	}
	
	//return 1 for portrait, 2 for landscape, 3 for square
	@SuppressWarnings("deprecation")
	public int getImageMode()
	{
		int display_mode = 0;

		// Unlike getImageModeStatic, a failure to reach the display propagates to the caller.
		Display getOrient = ADDApp.getTheApp().getActivity().getWindowManager().getDefaultDisplay();
		if (getOrient.getWidth() == getOrient.getHeight())
			display_mode = 3;
		else if(getOrient.getWidth()<getOrient.getHeight()) 
			display_mode = 1;
		else 
			display_mode = 2;

		return display_mode;
	}
	
	//decides if it is phone or tablet
	public boolean isTablet 
	(
	)
	{
		boolean tab = false;
		try
		{
			DisplayMetrics dm = ADDApp.getTheApp().getActivity().getResources().getDisplayMetrics();
			// Physical size is pixels divided by the exact dpi on each axis. A 1080x1920 screen at
			// 420 dpi is about 2.57 by 4.57 inches, a diagonal of about 5.2 inches, so it counts
			// as a phone; 6 inches or more counts as a tablet. Any failure returns false.
			float widthInch = dm.widthPixels / dm.xdpi;
			float heightInch = dm.heightPixels / dm.ydpi;
			double diagonalInch = Math.sqrt(Math.pow(widthInch, 2) + Math.pow(heightInch, 2));
			if (diagonalInch >= 6)
				tab = true;
		}
		catch(Throwable e){}
		return tab;
	}
	
	/**
	 * Builds an ACTION_SEND of type plain/text and adds the recipient only when an address is
	 * given. A missing subject is replaced by Email: Subject, and the intent is always shown
	 * through a chooser with an empty title.
	 */
	@Override
	public void launchEmailClient(String emailAddress, String subject, String bodyText) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("plain/text");		
		if (emailAddress !=null && emailAddress.length()>0)
			sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddress});
		// Fill the subject 
		if(subject == null || subject.length() == 0)
			subject = "Email: Subject";
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// Fill the field with some text
		sendIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
		ADDApp.getTheApp().getActivity().startActivity(Intent.createChooser(sendIntent, ""));
	}
	
	@Override
	public void launchVideoPlayer(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "video/*");
		ADDApp.getTheApp().getActivity().startActivity(Intent.createChooser(intent, ""));
	}
	/**
	 * Picks a SimpleDateFormat pattern from the shape of the string. am or pm anywhere, in any
	 * case, selects a 12-hour hh:mm a time suffix; otherwise the suffix is HH:mm. A dash or a
	 * slash then decides the date order and the separator.
	 */
	@Override
	public Date parseDate(String submittedDate) {
		int year = 0;
		String formatter = "";
		String tmpDate = new String(submittedDate);
		if(tmpDate.toLowerCase().contains("am") || tmpDate.toLowerCase().contains("pm"))
		{
			tmpDate = tmpDate.replace("am","").replace("pm","");
			tmpDate = tmpDate.trim();
			formatter = " hh:mm a";
			
		}
		else
		{
			formatter = " HH:mm";
		}
		
		// The first dash-separated field decides the order. A number above 1000 is read as a year,
		// giving yyyy-MM-dd. A smaller number, or one that fails to parse and leaves year at 0,
		// gives dd-MM-yyyy.
		if(tmpDate.contains("-"))
		{
			String[] tmpDateArr = tmpDate.split("-");
			try{
				year  = Integer.parseInt(tmpDateArr[0].trim());
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
			if (year>1000){
				formatter = "yyyy-MM-dd" + formatter;
			}else{
				formatter = "dd-MM-yyyy" + formatter;
			}
		}
		else if(tmpDate.contains("/")){
			String[] tmpDateArr = tmpDate.split("/");
			try{
				year  = Integer.parseInt(tmpDateArr[0].trim());
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
			if (year>1000){
				formatter = "yyyy/MM/dd" + formatter;
			}else{
				formatter = "dd/MM/yyyy" + formatter;
			}
		
		}
		else{
				// Strings with neither a dash nor a slash use a fixed weekday-month pattern with
				// its own time, replacing the suffix chosen above.
				formatter = "EEE, MMM dd, yyyy, hh:mm a";
		}
		SimpleDateFormat frmtr = new SimpleDateFormat(formatter);
		Date returnDate=null;
		try {
			// Parsing in GMT makes the result independent of the device time zone. The original
			// submittedDate is parsed, not the trimmed tmpDate, and a parse failure returns null.
			frmtr.setTimeZone(TimeZone.getTimeZone("GMT"));
			returnDate = frmtr.parse(submittedDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return returnDate;
	}
	
	
	/**
	 * Calls ActivityManager.restartPackage for the app's package, then kills the current process;
	 * the kill still runs if the first step throws.
	 */
	public static void EndApp()
	{
		try
		{
            ActivityManager am = (ActivityManager) ADDApp.getTheApp().getActivity().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);		
            am.restartPackage(ADDApp.getTheApp().getPackageName());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Registers on act a receiver for removal, unmount, bad removal and eject of external media;
	 * it shows a status message and runs EndApp through EnqueueAndWait. The receiver is returned
	 * so the caller can pass it to unRegisterSDCardStateChangeListener. A failed registration is
	 * logged, and the receiver is still returned.
	 */
	public static BroadcastReceiver regSDCardStateChangeLstnrRemoved(Activity act)  
	{
	    BroadcastReceiver mReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            String action = intent.getAction();
	            if(action.equalsIgnoreCase(Intent.ACTION_MEDIA_REMOVED)
	            		|| action.equalsIgnoreCase(Intent.ACTION_MEDIA_UNMOUNTED)
	            		|| action.equalsIgnoreCase(Intent.ACTION_MEDIA_BAD_REMOVAL)
	            		|| action.equalsIgnoreCase(Intent.ACTION_MEDIA_EJECT))
	            {
	            	ADDConfirmation.showStatus1("Could not open Database. Please check if SDCard is present. Exiting application...");
	            	ADDApp.getTheApp().EnqueueAndWait(new Runnable(){
	            		public void run(){
	            			EndApp();
	            		}
	            	});

	            }
	        }
	    };
	 
	    IntentFilter f1 = new IntentFilter();
	    f1.addAction(Intent.ACTION_MEDIA_REMOVED);
	    f1.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
	    f1.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
	    f1.addAction(Intent.ACTION_MEDIA_EJECT);

	    // Media broadcasts carry a file: data URI, and a filter without a data scheme would not
	    // match them.
	    f1.addDataScheme("file");
	 
	    try
	    {
	      act.registerReceiver(mReceiver, new IntentFilter(f1));	    	
	    }
	    catch (Exception e)
	    {
	    	RenvoliaException.InnerException(e);
	    }
	    
	    return mReceiver;
	}
	
	/**
	 * Registers for ACTION_MEDIA_MOUNTED on file URIs a receiver whose onReceive does nothing, and
	 * returns it so it can be unregistered later.
	 */
	public static BroadcastReceiver regSDCardStateChangeLstnrAdded(Activity act)  
	{
	    BroadcastReceiver mReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        }
	    };
	
	    IntentFilter f2 = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
	    f2.addDataScheme("file");
	 
	    try
	    {
	    	act.registerReceiver(mReceiver, new IntentFilter(f2));
	    }
	    catch (Exception e)
	    {
	    	RenvoliaException.InnerException(e);
	    }
	    
	    return mReceiver;
	}
	
	/**
	 * A null receiver is ignored. An unregister that fails, such as for a receiver never
	 * registered, is logged rather than thrown.
	 */
	public static void unRegisterSDCardStateChangeListener(Activity act, BroadcastReceiver rec) 
	{
		if(rec == null) return;
		
		try
	    {
			act.unregisterReceiver(rec);
	    }
	    catch (Exception e)
	    {
	    	RenvoliaException.InnerException(e);
	    }
	}
	/**
	 * BitmapFactory returns null when the bytes are not a decodable image.
	 */
	@Override
	public Object getImageFromBytes(byte[] bytecodes) {
		Bitmap image = BitmapFactory.decodeByteArray(bytecodes, 0, bytecodes.length);
		return image;
	}
	/**
	 * Writes strContent to attachment.html in app-private storage. It then offers a text/html send
	 * through a chooser, with the content also in EXTRA_TEXT and the file attached through the
	 * app's FileProvider with a read grant. The shared lock keeps two calls from writing the file
	 * at once, and every exception is swallowed.
	 */
	public void emailContent(String subject, String strContent){

		synchronized (lock) {
			try{
				FileOutputStream fos = null;
				try{
					fos = ADDApp.getTheApp().getActivity().openFileOutput("attachment"+".html", Context.MODE_PRIVATE);
					fos.write(strContent.getBytes());
					fos.close();
				    Uri uritemp  = Uri.fromFile(new File("files://attachment"+".html"));
				    Intent i = new Intent(Intent.ACTION_SEND);
				    i.setType("text/html");
				    i.putExtra(android.content.Intent.EXTRA_TEXT, strContent);
				    i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ADDApp.getTheApp().getActivity(),"com.bravuratech.NAFSMA2022",ADDApp.getTheApp().getActivity().getFileStreamPath("attachment"+".html")));
				    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				    ADDApp.getTheApp().getActivity().startActivity(Intent.createChooser(i, "Email:"));	
				}
				catch (FileNotFoundException e) {				
				}
				catch (IOException e) {
				}		
				
			}catch(Exception e){
				
			}
		}
	}
	/**
	 * Writes strContent into the others folder under filename, creating the folder first, while
	 * holding the shared lock. Every failure, including the invalid-name check, is rethrown to the
	 * caller.
	 */
	@Override
	public void saveFile(String category, String filename, String strContent) throws Exception 
	{
		try{
			synchronized (lock) {
				FileOutputStream fos = null;
				Activity activity = ADDApp.getTheApp().getActivity();	    
				File folder = new File(ADDConstants.Path.getPathForOthers(null));
				if(!folder.exists())
				{
					folder.mkdirs();
				}
				// The name is appended after a slash and checked with isInsideFolder, so names
				// such as ../x that leave the others folder fail before any file is opened.
				String fullPath = folder+"/"+filename;
				if(!isInsideFolder(folder, new File(fullPath)))
				{
					throw new IOException("Invalid file name");
				}
				fos = new FileOutputStream(fullPath);
				// getBytes encodes with the platform default charset.
				fos.write(strContent.getBytes());
				fos.close();				
			}
		}
		catch(Exception e){
			throw e;
		}
	}
	/**
	 * Returns the text after the last slash. When there is no slash, lastIndexOf gives -1 and the
	 * whole string is returned.
	 */
	public static String getFileName(String filePath) {
		return filePath.substring(filePath.lastIndexOf('/') + 1);
	}
	/**
	 * Resolves both paths canonically, following .. and symbolic links, then tests whether the
	 * file path starts with the folder path plus a trailing separator. The separator keeps a
	 * sibling such as /data/docs2/a from passing as inside /data/docs. Resolution failures reach
	 * the caller as IOException.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	/**
	 * Runs Utilities.replace once for each character in the list, with % as the replacement, so
	 * path separators, quotes, wildcards and brackets are taken out of the key.
	 */
	@Override
	public String safeFileNameForKey(String key)
	{
		String[] patterns = {"|","!","*","\\","?","<",">",":",";","+","[","]","/","\"","'","(",")"};
		for(int i=0;i < patterns.length ; i++)
			key = Utilities.replace(key, patterns[i],"%" );
		return key;
		
	}
	@Override
	public String getUUID() {
		// randomUUID gives a random UUID, returned in its standard 36-character hyphenated form.
		UUID id = UUID.randomUUID();
		String idStr = id.toString();
		return idStr;
	}
	public Object decodeByteArray(byte[] array) {
		return BitmapFactory.decodeByteArray(array, 0, array.length);
	}
	
	/**
	 * Returns 0 for equal instants, 1 when date1 is later and -1 otherwise, the same sign
	 * convention as compareTo.
	 */
	public int CompareDates(Date date1, Date date2) {
		if(date1.equals(date2))
			return 0;
		else if(date1.after(date2))
			return 1;
		else
		return -1;
	}
	@Override
	public Object getBitmap(byte[] binaryData) {
		return BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
	}
	/**
	 * Slot 0 holds the portrait image and slot 1 the landscape one. Only the slot for the current
	 * mode is filled, and only when it is empty; a square display, mode 3, fills neither. The
	 * Vector must already have two slots, since elementAt and set do not grow it.
	 */
	@Override
	public void getOrientedAds(Vector orientedAds, String fileName) {
		try{
			//Fill only the entry missing for the current orientation
			if((getImageMode() == 1) && orientedAds.elementAt(0) == null)
				orientedAds.set(0, BitmapFactory.decodeResource(ADDApp.getTheApp().getActivity().getResources(), ADDUtil.getResource(fileName)));
			else if((getImageMode() == 2) && orientedAds.elementAt(1) == null)
				orientedAds.set(1, BitmapFactory.decodeResource(ADDApp.getTheApp().getActivity().getResources(), ADDUtil.getResource(fileName)));	
		}
		catch(Exception e)
		{
			Trace.WriteInfo("ADDUtilL.getOrientedAds-", e.getMessage());
			RenvoliaException.InnerException(e);
		}
	}	
	/**
	 * Splits a location string by the user's configured URL delimiter into key=value fields and
	 * opens the result in a map. A null or empty split returns without launching anything.
	 */
	@SuppressWarnings("deprecation")
	public void loadMap(String entityLocn, int userID)
	{
		String[] fields = Utilities.split(entityLocn,StoreMgr.getGlobalConfig(userID).GeturlDelimiter());
				
		if(fields == null || fields.length <= 0)
			return;			

		double lat = 0, lng = 0;
		String q = null;
		String[] splitVal;
		for(int i=0 ;i < fields.length ; i ++)
		{
			splitVal = Utilities.split(fields[i], "=");
			if(splitVal == null || splitVal.length != 2)
				continue;
			String key = splitVal[0];
			String value = splitVal[1];
			// A field ll=lat,lng sets both coordinates and q=label sets the label. Other keys, and
			// fields without exactly one =, are skipped, so missing coordinates stay 0.
			if(key.equals("ll")){
				String[] latlongs = Utilities.split(value, ",");
				lat = Double.parseDouble(latlongs[0].trim());
				lng = Double.parseDouble(latlongs[1].trim());
			}

			if(key.equals("q"))
				q = value;
		}
		
		try{
			// The availability check's result is not used. Whether it returns or throws, the same
			// steps follow: try the maps app, then fall back to a web URL if the app is not
			// installed.
			GooglePlayServicesUtil.isGooglePlayServicesAvailable(ADDApp.getTheApp().getActivity().getBaseContext());
			
	    	try{
	    		stratActivityforMAP(q, lat, lng);
	    	}catch (ActivityNotFoundException e) {
				stratActivityforURL(q, lat, lng);
				e.printStackTrace();
			}
		}catch(Throwable t){
			try{
	    		stratActivityforMAP(q, lat, lng);
			}catch (ActivityNotFoundException e) {
				stratActivityforURL(q, lat, lng);
				e.printStackTrace();
			}
			t.printStackTrace();
		}
	}
	/**
	 * Passes the coordinates, labels and action to MapActivity as extras; longitude travels under
	 * the LNT key.
	 */
	public void stratActivityforGPS(String title,double lat,double lng,String src,String dst,String ADD,String Action)
	{
			Intent map = new Intent(ADDApp.getTheApp(),MapActivity.class);
			map.putExtra("LAT", lat);
			map.putExtra("LNT", lng);
			map.putExtra("TITLE", title);
			map.putExtra("ACTION", Action);
			map.putExtra("SOURCE", src);
			map.putExtra("DEST", dst);
			map.putExtra("ADD", ADD);
			ADDApp.getTheApp().getActivity().startActivity(map);
	}
	
	/**
	 * Builds a geo URI with zoom 18, map type m and the UTF-8 encoded label. Locale.ENGLISH keeps
	 * the decimal point a dot on any device locale. For lat 1.5, lng 2.25 and no label, the text
	 * is geo:1.500000,2.250000?z=18&t=m&q=.
	 */
	public void stratActivityforMAP(String q,double lat,double lng)
	{
		String google = "";
		int mapzoom = 18;

		try {
			google=URLEncoder.encode(q == null ? "" : q,"utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// format "geo:latitude,longitude?z=zoom&q=label"
		String publicMapUrl = String.format(Locale.ENGLISH, "geo:%f,%f?z=%d&t=m&q=%s", lat, lng, mapzoom, google);
		Uri uri = Uri.parse(publicMapUrl);
		Intent mapOpen = new Intent(android.content.Intent.ACTION_VIEW, uri);
		// Naming the maps activity explicitly makes startActivity throw ActivityNotFoundException
		// when that app is missing; loadMap catches this and calls stratActivityforURL.
		mapOpen.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
		ADDApp.getTheApp().getActivity().startActivity(mapOpen);			
	}
	/**
	 * Web fallback: the same coordinates, encoded label and zoom 18 are put in a maps web URL
	 * opened with ACTION_VIEW, so any browser can show it.
	 */
	public void stratActivityforURL(String q,double lat,double lng)
	{
		String html = "";
		int mapzoom = 18;
		try {
			html = URLEncoder.encode(q == null ? "" : q, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Normal Google map url
		//-- set Maptype; ll=lat,lng&q=search&t=m&z= zoom
		String publicmapUrl = "http://maps.google.com/?ll=%f,%f&q=%s&t=m&z=%d";
		String publicMapUrl = String.format(Locale.ENGLISH,publicmapUrl,lat,lng,html,mapzoom);
		Uri uri = Uri.parse(publicMapUrl);
		Intent mapOpen = new Intent(android.content.Intent.ACTION_VIEW, uri);
		ADDApp.getTheApp().getActivity().startActivity(mapOpen);
		
	}
	/**
	 * Picks a border colour from the icon's file-name ending. Add, check and add-contact icons
	 * give green; the wait icon gives yellow; remove, cancel and remove-contact icons give red.
	 * Anything else gives ACTION_BORDER_COLOR.
	 */
	public static int borderColorForActionIcon(String iconPath)
	{
		int color = ADDConstants.COLOR.ACTION_BORDER_COLOR;
		if(iconPath.endsWith("ic_addtodo.png") || iconPath.endsWith("ic_check.png") || iconPath.endsWith("ic_addcontact.png"))
			color = Color.GREEN;
		else if(iconPath.endsWith("ic_wait.png"))
			color = Color.YELLOW;
		else if(iconPath.endsWith("ic_removetodo.png") || iconPath.endsWith("ic_cancel.png") || iconPath.endsWith("ic_removecontact.png"))
			color = Color.RED;
		return color;
	}
	/**
	 * Draws onto a square bitmap whose side is twice the converted width. First a circle of that
	 * radius is drawn in circlecolor, then one whose radius is width minus strikeWidth in
	 * fillcolor. If getPxlFromDpi gives 40 and 4, the bitmap is 80x80, with a 4-pixel ring around
	 * a fill of radius 36. Paint's default fill style draws solid discs, so the second covers the
	 * centre of the first.
	 */
	public static Drawable getCircle(Activity act, int circlecolor, int fillcolor, int width, int strikeWidth) {
		Bitmap bm = null;
		Paint paint = new Paint();
		Paint p1 = new Paint();
		int radius = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(width);

		int strwidth=1;
		int realwidth =((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(width);
		int bmwidth = realwidth - ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(strikeWidth);
		int height = radius*2;
		bm = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		
		p1.reset();
		p1.setAlpha(255);
		p1.setStrokeWidth(strwidth);
		p1.setAntiAlias(true);
		p1.setColor(circlecolor);
		canvas.drawCircle(radius, radius, realwidth, p1);
		p1.setAntiAlias(false);

		paint.reset();
		paint.setAlpha(255);
		paint.setStrokeWidth(strwidth);
		paint.setAntiAlias(true);
		paint.setColor(fillcolor);
		canvas.drawCircle(radius, radius, bmwidth, paint);
		
		paint.setAntiAlias(false);
		Drawable roundedDrawable = new BitmapDrawable(act.getResources(), bm);

		return roundedDrawable;
	}
	/**
	 * Evaluates field=value and field!=value tests joined by && and ||, strictly left to right
	 * with no precedence. The operators are collected in order into searchList, the text is split
	 * at them, and each piece goes to evalSubExp. An && reached with a false running result
	 * returns false at once, so a=1&&b=2||c=3 is false whenever a is not 1, whatever c holds. Text
	 * without operators is one evalSubExp call.
	 */
	public static boolean evalExpression(String enableCondn, FieldValue[] values) 
    {
                Pattern p = Pattern.compile("(([\\|]{2}|[\\&]{2}))");
                Matcher m = p.matcher(enableCondn);
                boolean retval = false;
                List<String> searchList = new ArrayList<String>();
                if(m.find()){  
                	do{
	                    int start = m.start();
	                    int end = m.end();
	                    String pattern = enableCondn.substring(start, end);
	                    searchList.add(pattern);
	                }while(m.find());
                    // replaceAll restarts the matcher and turns each operator into a newline, so
                    // the pieces split out in the same order as searchList.
                    enableCondn = m.replaceAll("\n");
                    String[] subEnables = enableCondn.split("\n");
                    boolean subRetval = false;
                    // Piece j is joined to the running result by operator j-1. For a=1||b=2&&c=3
                    // with only b true: piece 0 gives false, || makes the result true, and && with
                    // a false c makes it false.
                    for(int j=0; j<subEnables.length;j++){
                            subRetval = evalSubExp(subEnables[j], values);
                            if(j!=0){
                            		String pattern = (String) searchList.get(j-1);
                                    // retval holds the result of the sub-expressions so far
                                    if(pattern.equals("&&") && !retval) return retval;
                                    if(pattern.equals("&&")) retval = (subRetval && retval)? true: false; 
                                    else if(pattern.equals("||")) retval = (subRetval || retval)? true: false; 
                                    subRetval = retval;
                            }
                            retval = subRetval;
                    }
                }else{
                        retval = evalSubExp(enableCondn, values);
                }
                return retval; 
    }
	/**
	 * Tests one field=value or field!=value term against values. Ids are matched
	 * case-insensitively, and the last matching entry wins. A null term, or one whose first = is
	 * at position 0 or absent, counts as true. A field missing from values is compared as the
	 * empty string, so field!= is false when field is absent.
	 */
	static boolean evalSubExp(String enableCondn,FieldValue[] values){
		if(enableCondn==null)
			return true;
		
		int indexEq = enableCondn.indexOf("=");
		if(indexEq<=0)
			return true;
		
		@SuppressWarnings("unused")
		String businessDom = enableCondn.substring(0, indexEq);
		boolean notEq = enableCondn.indexOf("!=")>0;
		// For a != term, the ! is cut off the id, so a!=b tests field a against b.
		String fieldId = enableCondn.substring(0, indexEq - (notEq?1:0));
		String fieldValue = enableCondn.substring(indexEq+1);
		String currentVal = null;
		for(int i=0; i < values.length;i++){
			if(fieldId.equalsIgnoreCase(values[i].Id)){
				currentVal = values[i].Value;
			}
		}
		// A one-character id is compared as a literal rather than looked up, so 1=1 is true and
		// 1=2 is false.
		if(fieldId.length()==1)
			currentVal = fieldId;
		if(currentVal==null)currentVal = "";

		if(currentVal.equals(fieldValue))
			return notEq?false:true;
		
		return notEq?true:false;
	}
	@Override
	public boolean checkCalendarPermission() {
		 // Both calendar read and write permission must be granted.
		 if(checkPermission(Manifest.permission.READ_CALENDAR) && checkPermission(Manifest.permission.WRITE_CALENDAR))      	
		 {      		  
			 return true;
		}
		 return false;
	}
	/**
	 * Assumes the current screen is an ADDScreenActivity; the cast throws ClassCastException
	 * otherwise.
	 */
	public static boolean checkPermission(String permission) {
		ADDScreenActivity addscreenActivity = (ADDScreenActivity)ADDApp.getTheApp().getCurrentScreen();
		return ADDPermissionHelper.HasPermission(addscreenActivity, permission); 
	}


	//Map the permission type (camera, phone state, etc.) to the OS permission name.
	//Caution - Requires the AndroidManifest to contain the relevant permission types
	@Override
	public boolean hasPermission(int permissionType){
		// getPermissionString gives null for types other than 2 and 3, and that null is passed on
		// to ADDPermissionHelper.
		String permission = getPermissionString(permissionType);
		return ADDPermissionHelper.HasPermission((Activity)Application.getTheApp().getCurrentScreen(),permission);
	}
	/**
	 * Does nothing unless the current screen is an ADDScreenActivity. The callback is stored on
	 * that activity before the request starts, so the activity already holds it when the request
	 * goes out.
	 */
	@Override
	public void requestPermission(int permissionType, ICallBack callBack){
		String permission = getPermissionString(permissionType);
		ADDScreenActivity thisAct = null;
		if(Application.getTheApp().getCurrentScreen() instanceof ADDScreenActivity)
			thisAct = ((ADDScreenActivity)Application.getTheApp().getCurrentScreen());
		else return;
		thisAct.setPermissionCallBack(callBack);
		ADDPermissionHelper.RequestPermission(thisAct, permission, permissionType);
	}
	
	/**
	 * Opens the server's chat page in the in-app HTML viewer through launchBrowser, tagged with
	 * device=android and the package name minus its fixed prefix. ADDApp.retainLoginActivity is
	 * set before the launch, and any exception is only printed.
	 */
	@Override
	public void launchZendeskChat() {
		try
		{
			String appId=ADDApp.getTheApp().getActivity().getPackageName();
			appId=appId.replace("com.bravuratech.", "");
			String url = ConfigStrings.STR_URL+"/zendeskchat.html?device=android&app="+appId;
        	ADDApp.retainLoginActivity = true;
			launchBrowser(url);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts ADDViewVideoActivity with the URL, conferenceID as an int extra and ceCreditID as a
	 * string extra, so the receiver must read each with the matching getter.
	 */
	public void viewSessionRecording(String url,int conferenceID,int ceCreditID){
		Intent sessionRecording = new Intent(ADDApp.getTheApp().getActivity(),ADDViewVideoActivity.class);
		sessionRecording.putExtra("fileUrlKey", url);
		sessionRecording.putExtra("conferenceID", conferenceID);
		sessionRecording.putExtra("ceCreditID", Integer.toString(ceCreditID));
		ADDApp.getTheApp().getActivity().startActivity(sessionRecording);	
	}
	
	/**
	 * Every type other than the two listed maps to null.
	 */
	String getPermissionString(int permission){		
		switch(permission){
		
		// 2 for camera, 3 for phone state
		case 2: return Manifest.permission.CAMERA;
		case 3: return Manifest.permission.READ_PHONE_STATE;
		
		default : return null;			
		}		
	}
}
