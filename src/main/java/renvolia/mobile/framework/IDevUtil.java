package renvolia.mobile.framework;

import java.util.Date;
import java.util.Vector;

/**
 * Provides access to device specific operations.
 */
public interface IDevUtil {
	
	int getImageMode();
	
	public class CommResponse {
		public String errorMessage;
		public int errorCode;
		public String contentType;
		public String content;
		public byte[] byteContent;
	}
	
	public class ConnectStatus{
		private boolean isConnected;
		String msg;
		
		public ConnectStatus(boolean con, String msg){
			this.setConnected(con);
			this.msg = msg;
		}

		public void setConnected(boolean isConnected) {
			this.isConnected = isConnected;
		}

		public boolean isConnected() {
			return isConnected;
		}
	}


    /**
     * Gets the UUID from the device.
     * @return Unique identifier from the device.
     */
    public String getUUID(); 

    /**
     * Writes information to log file.
     * @param tag Tag arrtibute.
     * @param msg An information message.
     */
    public void WriteInfo(String tag, String msg);

    /**
     * Writes error information to log file.
     * @param tag Tag arrtibute.
     * @param msg An error message.
     */
    public void WriteError(String tag, String msg);

    /**
     * Parses the string and converts the string to date object. 
     * @param str A string containing date and time information.
     * @return Date object for the string passed as an argument.
     */
    public Date parseDate(String str);
    
    public int CompareDates(Date d1, Date d2);
    
    public String getDateTimeString(String timeZone, Date date);

    /**
     * Checks if the SD card is mounted.
     * @return Boolean indicating if the SD card is mounted.
     */
    public boolean SDCardMounted(); 

    /**
     * Decodes a byte array and returns the same as an object.
     * @param data Byte array that has to be decoded.
     */
	public Object decodeByteArray(byte [] data);

	/**
	 * Returns boolean flag indicating if the application is running on a tablet. 
	 * @return Boolean flag that indicates if the application is running on a tablet.
	 */
	public boolean isTablet();

	/**
	 * Converts an image's byte array data to an Image object.
     * @param data Byte array that contains the image data.
	 * @return Image object.
	 */
	public Object getImageFromBytes(byte[] data);

	/**
	 * Get the compressed image bitmap.
	 * @param data Byte array that contains the bitmap data.
	 * @return Compressed bitmap image.
	 */
	public abstract Object getBitmap(byte[] data);

	/**
	 * Get the uncompressed bitmap image.
	 * @param url The url of the image
	 * @return Uncompressed bitmap image that is read from file.
	 */
	public abstract Object getBitmapResource(String url);

    /**
     * Save the file contents to the given path.
     * @param subClientPath Partial folder path created based on app's AppUrl and Event Name.
     * @param filePath File path on device.
     * @param content File contents.
     */
	public void saveFile(String subClientPath, String filePath, String content) throws Exception;
	
	/**
	 * Returns boolean flag indicating if the app is running under anonymous user logins mode.
	 * @return Boolean flag indicating if the app is running under anonymous user logins mode.
	 */
	public boolean getAppAnonymousLogin();
	
	public boolean getIsStandaloneEventApp();
	
	public int getMasterEventId();
	
	/**
	 * Returns boolean flag indicating if the app allows registration for triallogin credentials.
	 * @return Boolean flag indicating if the app allows registration for triallogin credentials.
	 */
	public boolean getappAllowRegister();

	public void launchPdfInBrowser(String filePath);
	
	public void launchFileInBrowser(String filePath);
	
	public void launchBrowser(String link);
	
	public void launchUrlInBrowser(String url);
	
	public void viewSessionRecording(String type, int confId, int sessionRecId);
	
	public void launchZendeskChat();
	
    public void openPdf(String path, int eventId) throws Exception;

	public abstract void openPdfFile(String destinationPath);
	
	public abstract void showCamera(int conferenceID, String folderPath, String contentName);

	/**
	 * Get the mime type of the selected file.
	 * @param path path of the url of selected data
	 * @return: MimeType of the selected file
	 */
	public String getMIMETypeOfaFile(String path);
	
	
	/**
	 * Upload the selected file to server.
	 * @param url  Server URL path to which the docs have to be uploaded.
	 * @param destinationPath Url of the selected file.
	 * @return:  response returned from server upon upload.
	 */
	public abstract CommResponse uploadFile(String url,String destinationPath);

	public abstract void loadMap(String URL, int eventId);
	
    /**
     * Fetches the image stream from the given url.
     * @param url The url of the image.
     * @return Response object.
     */
	public abstract CommResponse getImageStream(String url);

	public abstract CommResponse getCommunicationStream( String urlStr, String content);

	/**
     * Download a document from a given URL synchronously.
     * @param url Url of the file to download.
     * @param cookie Cookie.
     * @param conferenceId The conference identifier.
	 * @return Response.
     */
	public abstract Response downloadDocument(java.lang.String url, Cookie cookie, int conferenceId);
	
	/**
	 * Download a file from a given URL synchronously.
	 * @param url Url of the file to download.
	 * @param cookie Cookie parameters.
	 * @param eventId The event identifier.
	 * @return Response.
	 */
	public abstract Response downloadFile(java.lang.String url,Object[] cookie, int eventId);

	/**
	 * Launches the email client.
	 * @param emailTo: recipient email address.
     * @param subject: subject line of the email.
	 * @param body : Body of the email.
	 */
	public abstract void launchEmailClient(String emailTo,String subject, String body);
		
	/**
	 * Gets the list of words.
	 * @param inStr Input string.
	 * @return A list of words from the input string.
	 */
	public abstract String[] stringToWords(String inStr);
	
	/**
	 * Updates the list of ads based on the orientation.
	 * @param superadsvector Vector of ads to be displayed.
	 * @param orientation The orientation.
	 */
	public abstract void getOrientedAds(Vector superadsvector, String orientation);
	
	/**
	 * Checks for permission for Tablet device.When there's no permission,  Ask for the runtime permission.
	 * @return True if permission granted; false for error.
	 */
	public abstract boolean hasPermission(int Permission);

	/**
	 * request for the runtime permission.
	 */
	public abstract void requestPermission(int permission,ICallBack callback);

    public boolean checkCalendarPermission();
    
    public void emailContent(String subject, String body);

    public String prepareImageUrl(String url);
    public String safeFileNameForKey(String url);

	public void launchVideoPlayer(String url);
	
}
