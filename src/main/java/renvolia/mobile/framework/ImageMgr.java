package renvolia.mobile.framework;

/**
 * Fetches images asynchronously.
 * The image is looked up in the image store of the cookie's event first; when it is not there
 * it is downloaded over the device util and stored (see ImageRequest).
 * The notifier is called on the UI thread with the image bytes as the response's ret object
 * (null and an error code when there is no image).
 */
public class ImageMgr {

	public static ExecutionContext getImage(Cookie cookie, String url, INotify notify)
	{
		return ThreadMgr.Execute(false, cookie, notify, new ImageRequest(cookie, url));
	}
}
