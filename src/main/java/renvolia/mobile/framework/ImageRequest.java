package renvolia.mobile.framework;

/**
 * Gets the bytes of one image, run on a device thread by ImageMgr.
 * Images are kept in the image store (StoreMgr.ImageStore) under the file-safe form of their full url.
 */
public class ImageRequest implements IRunnable
{
	Cookie cookie;

	String url;

	ImageRequest(Cookie context, String imageUrl)
	{
		cookie = context;

		url = imageUrl;
	}

	@Override
	public Response Run()
	{
		if (url == null || url.length() == 0)
			return new Response(new ErrorObject(Error.ERROR_NOURL, "No image url."), null);

		IDevUtil util = Application.getTheApp().GetDeviceFactory().GetUtil();

		String fullUrl = util.prepareImageUrl(url);

		String key = util.safeFileNameForKey(fullUrl);

		IDevStore devStore = getDevStore(cookie.getEventId());

		// look in the store first
		byte[] data = StoreMgr.ImageStore.GetImage(key, devStore);

		if (data != null && data.length > 0)
			return new Response(new ErrorObject(0, ""), data);

		// else fetch it from the server
		IDevUtil.CommResponse commResponse = util.getImageStream(fullUrl);

		if (commResponse.errorCode != 0)
			return new Response(new ErrorObject(commResponse.errorCode, commResponse.errorMessage), null);

		data = commResponse.byteContent;

		if (data == null || data.length == 0)
			return new Response(new ErrorObject(Error.ERROR_NOIMAGEBYTECODES, "Could not get the bytecodes for the image."), null);

		StoreMgr.ImageStore.Persist(key, data, devStore);

		return new Response(new ErrorObject(0, ""), data);
	}

	/**
	 * Stores the bytes of an image the app itself produced (e.g. an uploaded picture) under the url
	 * the server gave it, so that showing that url does not download the image again.
	 * The image goes into the image store of the active layout's event.
	 * @param data The image bytes.
	 * @param imageUrl The url of the image on the server.
	 */
	public static void storeFileOnDisc(byte[] data, String imageUrl)
	{
		IDevUtil util = Application.getTheApp().GetDeviceFactory().GetUtil();

		String key = util.safeFileNameForKey(util.prepareImageUrl(imageUrl));

		int eventId = Application.getTheLM().getActiveLayout().getEventId();

		StoreMgr.ImageStore.Persist(key, data, getDevStore(eventId));
	}

	// the event's store, or the master store when the event has no open store
	static IDevStore getDevStore(int eventId)
	{
		IDevStore devStore = StoreMgr.getDevStore(eventId);

		if (devStore == null)
			devStore = StoreMgr.getDevStore(Application.getMasterEventId());

		return devStore;
	}
}
