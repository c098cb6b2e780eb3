/*
 * Builds calls to the server's web services and sends them. A service key is resolved through
 * ServiceHelper into a service name, a list of parameter names and a return type, and the caller's
 * objects are then turned into a JSON body with a "context" entry. Asynchronous paths hand the
 * built request to ThreadMgr and return its ExecutionContext. The synchronous path runs the
 * request on the calling thread and returns its Response. Filter runs that are allowed offline and
 * stored locally are served by FilterRequestLocal instead of the network. When the device is
 * offline, the request builders return null, and the public methods then return null too.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAORenvoliaContext;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Has no fields. Every method is static and reads connectivity, the base URL and the session token
 * from Application on each call.
 */
public class CommMgr
{

    /**
     * Has nothing to set up, because all work is done through the static methods.
     */
    public CommMgr()
    {
    }

    /**
     * Delegates to ServiceHelper.init. The keyed methods below resolve service names, parameter
     * lists and return types through ServiceHelper.
     */
    public static void init()
    {
        ServiceHelper.init();
    }

    /**
     * The string passed as invokeCallContext is forwarded into the serviceKey position of the
     * seven-argument overload. The call context itself becomes null, and silentMode is false.
     */
    public static ExecutionContext execute(boolean refresh, Cookie cookie, String invokeCallContext, INotify callback, Object params[]) throws Exception
    {
        return execute(refresh, cookie, null, invokeCallContext, callback, false, params);
    }
    
    /**
     * Like the short execute overload, the invokeCallContext argument is used as the service key
     * and the call context is null, but the call goes down the slide-menu path.
     */
    public static ExecutionContext executeForSlideMenu(boolean refresh, Cookie cookie, String invokeCallContext, INotifyForSlideMenu callback, Object params[]) throws Exception
    {
        return executeForSlideMenu(refresh, cookie, null, invokeCallContext, callback, false, params);
    }    

    /**
     * For callers that already know the service name and parameter names, so there is no
     * ServiceHelper lookup and no offline-filter routing. Names and values must pair one to one;
     * for example, two names with three values throws before anything is built.
     */
    public static ExecutionContext execute(boolean refresh, Cookie cookie, String invokeCallContext, String method, String asWebParams[], String returnType, INotify callback, boolean silentMode, Object params[]) throws Exception
    {
        if (asWebParams.length != params.length)
            throw new Exception("Incorrect number of WebParams");
        else
            return executeInternal(refresh, cookie, invokeCallContext, method, asWebParams, returnType, callback, silentMode, params);
    }

    public static ExecutionContext execute(boolean refresh, Cookie cookie, String invokeCallContext, String serviceKey, INotify callback, boolean silentMode, Object params[]) throws Exception
    {
        String serviceName = ServiceHelper.getServiceName(serviceKey);
        
        // Only the RunFilter2 service can be answered locally. On this path params[0] must be a
        // DAOFilterRunInfo, or the cast throws ClassCastException.
        if (serviceName.compareTo("Reader.asmx/RunFilter2") == 0)
        {
        	DAOFilterRunInfo filterInfo = (DAOFilterRunInfo) params[0];

        	int filterId = filterInfo.FilterId; 

            // Both checks must pass: offline use must be allowed for the filter id, given as a
            // string, and the filter must be present locally. Otherwise control falls through to
            // the remote call below.
            if (Application.AllowOffline(Integer.toString(filterId)) && 
            	Application.getTheOfflineHelper().IsLocal(filterId))
            {
            	// The params array is passed both as the parameter list and as the values. The
            	// service's parameter names are not consulted on this path, and the length check
            	// below is never reached.
            	return executeLocalFilterInternal(refresh, cookie, invokeCallContext, serviceName, params, ServiceHelper.getServiceReturnType(serviceKey), callback, silentMode, params);
            }
        }

        String[] asWebParams = ServiceHelper.getServiceParamList(serviceKey);
        String returnType = ServiceHelper.getServiceReturnType(serviceKey);

        // Each parameter name pairs with the value at the same index when the JSON body is built.
        // A longer name list would index past the values, and a shorter one would drop values, so
        // any mismatch is rejected here.
        if (asWebParams.length != params.length)
            throw new Exception("Incorrect number of WebParams");
        else
            return executeInternal(refresh, cookie, invokeCallContext, serviceName, asWebParams, returnType, callback, silentMode, params);
    }

    /**
     * Same as the keyed execute, but with no offline-filter routing. The request goes through
     * ThreadMgr.ExecuteForSlideMenu with an INotifyForSlideMenu callback.
     */
    public static ExecutionContext executeForSlideMenu(boolean refresh, Cookie cookie, String invokeCallContext, String serviceKey, INotifyForSlideMenu callback, boolean silentMode, Object params[]) throws Exception
    {
        String serviceName = ServiceHelper.getServiceName(serviceKey);
        
        String[] asWebParams = ServiceHelper.getServiceParamList(serviceKey);
        String returnType = ServiceHelper.getServiceReturnType(serviceKey);

        if (asWebParams.length != params.length)
            throw new Exception("Incorrect number of WebParams");
        else
            return executeInternalForSlideMenu(refresh, cookie, invokeCallContext, serviceName, asWebParams, returnType, callback, silentMode, params);
    }

    public static ExecutionContext executeForUploadFile(boolean refresh, Cookie cookie, String serviceKey, INotify callback, String folderName, String imageName, byte[] imageData) throws Exception
    {
    	String serviceName = ServiceHelper.getServiceName(serviceKey);
        String[] asWebParams = ServiceHelper.getServiceParamList(serviceKey);
        String returnType = ServiceHelper.getServiceReturnType(serviceKey);
        
        boolean isOK = false;
        // The name is lower-cased before the extension check, so "photo.JPG" passes while
        // "photo.jpeg" or a name without an extension fails. A null imageName throws
        // NullPointerException here.
        if (imageName.toLowerCase().endsWith(".png") || imageName.toLowerCase().endsWith(".jpg"))
        {
        	isOK = true;
        }
        if (! isOK)
        	throw new Exception("File type should be among png, jpg");
        
        CommRequest commRequest = getRequestForUploadImage(
    		cookie, serviceName, 
    		asWebParams, 
    		returnType, 
    		folderName, imageName, callback,
    		imageData);
        
        // A null request means the device was offline. In that case no thread is started and the
        // caller gets null.
        return (commRequest != null) ? ThreadMgr.Execute(refresh, cookie, callback, commRequest) : null;
    }

    /**
     * Follows the same steps as executeForUploadFile, with the same extension rule, and also sends
     * a text value alongside the image.
     */
    public static ExecutionContext executeForActivityPost(
    		boolean refresh, 
    		Cookie cookie, String serviceKey, INotify callback, String folderName, String imageName, byte[] imageData, String text) throws Exception
    {
    	String serviceName = ServiceHelper.getServiceName(serviceKey);
        String[] asWebParams = ServiceHelper.getServiceParamList(serviceKey);
        String returnType = ServiceHelper.getServiceReturnType(serviceKey);
        
        boolean isOK = false;
        if (imageName.toLowerCase().endsWith(".png") || imageName.toLowerCase().endsWith(".jpg"))
        {
        	isOK = true;
        }
        if (! isOK)
        	throw new Exception("File type should be among png, jpg");
        
        CommRequest commRequest = getRequestForActivityPost(
    		cookie, serviceName, 
    		asWebParams, 
    		returnType, 
    		folderName, imageName, callback,
    		imageData, text);
        
        return (commRequest != null) ? ThreadMgr.Execute(refresh, cookie, callback, commRequest) : null;
    }
    
    /**
     * Acts only when connected. It checks the key's parameter count against params, then asks the
     * view model to sync data for the given action. It always returns null, and when offline it
     * does nothing. obj must be a Cookie, or the cast fails.
     */
    private static ExecutionContext updateFromServer(boolean refresh, Object obj, String invokeCallContext, String serviceKey, INotify callback, boolean silentMode, Object params[], int action) throws Exception
    {
		IDevUtil.ConnectStatus isConnected = Application.getTheApp().isConnected();

        if (isConnected.isConnected() == true) 
        {
            ServiceHelper.getServiceName(serviceKey);
            
            String[] asWebParams = ServiceHelper.getServiceParamList(serviceKey);
            ServiceHelper.getServiceReturnType(serviceKey);

            if (asWebParams.length != params.length)
                throw new Exception("Incorrect number of WebParams");
            else
            {
        		Cookie cookie = (Cookie)obj;

        		// The "server update" extra is added to a new Cookie built from the caller's
        		// cookie with the same event id, and that new cookie is what syncDataOnAction
        		// receives.
        		Cookie cookie2 = new Cookie(cookie, cookie.getEventId());
        		
        		cookie2.addExtra("server update", "server update");
        		
        		// syncDataOnAction takes an Integer array, so the single action code is boxed into
        		// a one-element array.
        		Integer[] args = new Integer[] { new Integer(action) };
        		
        		Application.getTheVM().syncDataOnAction(args, callback, cookie2);
            }
        }
    	
    	return null;
    }

    /**
     * Always runs the filter locally. params2[0] is parsed as the filter id; for example, "42"
     * gives 42, and a non-numeric value throws NumberFormatException. No connectivity or
     * AllowOffline check is made, and the return type is fixed as "DAOIDM".
     */
    public static ExecutionContext executeCF(boolean refresh, Cookie cookie, String invokeCallContext, String[] params2, INotify callback, boolean silentMode, Object params[]) throws Exception
    {
    	String filterId = params2[0];
    	return executeInternalLocalFilter2(refresh, cookie, invokeCallContext, "Reader.asmx/RunFilter2", Integer.parseInt(filterId), params, "DAOIDM", callback, silentMode, params);
    }

    /**
     * Runs an ActionRequestLocal on a ThreadMgr thread. The caller's params array is forwarded as
     * the request's parameter list, and the asWebParams argument is not passed on.
     */
    public static ExecutionContext executeCL(boolean refresh, Cookie cookie, String invokeCallContext, String serviceName, String asWebParams[], String returnType, INotify callback, boolean silentMode, Object params[]) throws Exception
    {
    	return executeInternalCL(refresh, cookie, invokeCallContext, serviceName, params, returnType, callback, silentMode, params);
    }

    /**
     * Blocking counterpart of the short execute overload. The invokeCallContext argument becomes
     * the service key, and the call context is null.
     */
    public static Response executeSynchronous(boolean refresh, Cookie cookie, String invokeCallContext,  Object params[]) throws Exception
    {
    	return executeSynchronous(refresh, cookie, null, invokeCallContext, false, params);
    }

    private static Response executeSynchronous(boolean refresh, Cookie cookie, String invokeCallContext, String serviceKey, boolean silentMode, Object params[]) throws Exception
    {
        String serviceName = ServiceHelper.getServiceName(serviceKey);

        if (serviceName.compareTo("Reader.asmx/RunFilter2") == 0)
        {
        	DAOFilterRunInfo filterInfo = (DAOFilterRunInfo) params[0];

        	int filterId = filterInfo.FilterId; 

            if (Application.AllowOffline(Integer.toString(filterId)) && 
            	Application.getTheOfflineHelper().IsLocal(filterId))
            {
            	// Runs the local filter on the calling thread and returns its Response directly,
            	// without a callback.
            	return executeLocalFilterSynchronousInternal(refresh, cookie, invokeCallContext, serviceName, params, ServiceHelper.getServiceReturnType(serviceKey), silentMode, params);
            }
        }

        String[] asWebParams = ServiceHelper.getServiceParamList(serviceKey);
        String returnType = ServiceHelper.getServiceReturnType(serviceKey);

        if (asWebParams.length != params.length)
            throw new Exception("Incorrect number of WebParams");
        
        // No callback is attached on this path; the request is run in place rather than handed to
        // ThreadMgr.
        return executeSynchronousInternal(refresh, cookie, invokeCallContext, serviceName, asWebParams, returnType, silentMode, params);
    }

    private static Response executeSynchronousInternal(boolean refresh, Cookie cookie, String invokeCallContext, String serviceName, String params[], String returnType, boolean silentMode, Object asJsonParams[]) throws Exception
    {
        // The request is built with a null callback, and Run executes it on the calling thread, so
        // this method blocks until the Response is available. When offline, the builder returns
        // null and so does this method.
        CommRequest commRequest = getRequest(cookie, invokeCallContext, serviceName, params, returnType, null, silentMode, asJsonParams);
        if (commRequest != null)
            return commRequest.Run();
        else
            return null;
    }

    private static ExecutionContext executeInternal(boolean refresh, Cookie cookie, String invokeCallContext, String serviceName, String asWebParams[], String returnType, INotify callback, boolean silentMode, Object asJsonParams[]) throws Exception
    {
        // ThreadMgr.Execute receives the caller's original cookie and the callback. The built
        // request carries a new Cookie that holds the endpoint URL.
        CommRequest commRequest = getRequest(cookie, invokeCallContext, serviceName, asWebParams, returnType, callback, silentMode, asJsonParams);
        
        return (commRequest != null) ? ThreadMgr.Execute(refresh, cookie, callback, commRequest) : null;
    }

    private static ExecutionContext executeInternalForSlideMenu(boolean refresh, Cookie cookie, String invokeCallContext, String serviceName, String asWebParams[], String returnType, INotifyForSlideMenu callback, boolean silentMode, Object asJsonParams[]) throws Exception
    {
        CommRequest commRequest = getRequestForSlideMenu(cookie, invokeCallContext, serviceName, asWebParams, returnType, callback, silentMode, asJsonParams);
        
        return (commRequest != null) ? ThreadMgr.ExecuteForSlideMenu(refresh, cookie, callback, commRequest) : null;
    }

    /**
     * Builds the JSON request for a named service. It returns null when offline, after telling the
     * user, unless the caller's cookie carries an activity code of 5.
     */
    private static CommRequest getRequest(Cookie cookie, String invokeCallContext, String serviceName, String asWebParams[], String returnType, INotify callback, boolean silentMode, Object asJsonParams[]) throws Exception
    {
		IDevUtil.ConnectStatus isConnected = Application.getTheApp().isConnected();

        if (isConnected.isConnected() == false) 
        {
        	boolean isUntagged = false;
        	
        	try
        	{
        		// context1 is read as an activity code. Any failure, such as a null cookie or a
        		// null or non-numeric value, leaves isUntagged false, so the user still sees the
        		// message.
        		String context1 = cookie.getContext1();
        		int activity = Integer.parseInt(context1);
        		// Only a parsed value of exactly 5 suppresses the message; "05" also parses to 5
        		// and counts.
        		isUntagged = (activity == 5);
        	}
        	catch (Exception ex)
        	{
        		
        	}
        	
        	if (isUntagged)
        	{
        	    return null;
        	}
        	else
        	{
        		Utilities.showDialogOrToast("Unable to connect to the server. Please try again when there is network coverage.");
        		return null;
        	}        	
        }

        String endPointAddress = Application.getTheConfig().getUrl();

        // The endpoint is the configured base URL plus a slash and the service name. For example,
        // a base of <base> and "Reader.asmx/RunFilter2" give "<base>/Reader.asmx/RunFilter2".
        endPointAddress += ("/" + serviceName);

        DAORenvoliaContext context = new DAORenvoliaContext();

        String sessionToken = Application.getUserToken(cookie.getEventId());
        
        context.SessionGUID = sessionToken;
        context.ProfileGUID = "0";
        context.InvokeCallContext = invokeCallContext;
        context.Cookie = cookie; // Keep track of this always!

        context.EventId = cookie.getEventId();
        
        // The schema version is added only for a positive event id and only once Application
        // reports it is initialized. Any failure while reading it is swallowed, and the context
        // keeps its previous SchemaVersion.
        if (cookie.getEventId() > 0 && Application.isInitialized())
        {
	        try
	        {
	        	context.SchemaVersion = StoreMgr.schemaVersionForEvent(cookie.getEventId());        	
	    	}
	    	catch (Exception ex)
	    	{        		
	    	}        
        }
        		
        JSONObject jsonParams = null;
        try
        {
            jsonParams = new JSONObject();

            JSONObject jsonContext = context.toJSON();

            jsonParams.put("context", jsonContext);

            // Walks the parameter names and takes the value at the same index. The callers check
            // that the two arrays have equal length before reaching here.
            for (int i = 0; i < asWebParams.length; i++)
            {
                Object param;

                // A null value becomes JSONObject.NULL, so the key is still sent, holding JSON
                // null.
                if (asJsonParams[i] == null)
                {
                    param = JSONObject.NULL;
                }
                else if (asJsonParams[i] instanceof IWebRequestParam)
                {
                    param = ((IWebRequestParam) asJsonParams[i]).toJSON();
                }
                else if (asJsonParams[i] instanceof IWebRequestParam[])
                {
                    JSONArray paramArray = new JSONArray();
                    param = paramArray;
                    
                    IWebRequestParam[] paramAsArray = (IWebRequestParam[]) asJsonParams[i];
                    
                    for (int j = 0; j < paramAsArray.length; j++)
                    	paramArray.put(paramAsArray[j].toJSON());
                }
                else if (asJsonParams[i] instanceof Object[])
                {
                    JSONArray paramArray = new JSONArray();
                    param = paramArray;
                    
                    Object[] paramAsArray = (Object[]) asJsonParams[i];
                    
                    for (int j = 0; j < paramAsArray.length; j++)
                    	paramArray.put(paramAsArray[j]);
                }
                else
                {
                    // Anything else, such as strings, numbers or booleans, is put as it is and
                    // left to the JSON library to write out.
                    param = asJsonParams[i];
                }

                jsonParams.put(asWebParams[i], param);
            }

        }
        catch (JSONException err)
        {
            // The JSONException is handed to RenvoliaException.InnerException and then replaced,
            // so callers see only a generic "Invalid parameter" exception.
            RenvoliaException.InnerException(err);

            throw new Exception("Invalid parameter");
        }

        // The new Cookie carries the full endpoint URL and the event id, while the caller's own
        // cookie travels inside the context.
        CommRequest commRequest = new CommRequest(new Cookie(endPointAddress, cookie.getEventId()), returnType, jsonParams, callback);

        return commRequest;
    }

    /**
     * Uses the same offline handling and context as getRequest, except that the call context is
     * empty and the schema-version lookup does not wait for Application.isInitialized. The body
     * holds the context, the image as a Base64 string under "file", and the name and folder under
     * "fileinfo". asWebParams is not read here.
     */
    private static CommRequest getRequestForUploadImage(
    	Cookie cookie, String serviceName, String asWebParams[], String returnType, 
    	String folderName, String imageName,
    	INotify callback, byte[] imageData) throws Exception
    {
		IDevUtil.ConnectStatus isConnected = Application.getTheApp().isConnected();

		if (isConnected.isConnected() == false) 
        {
        	boolean isUntagged = false;
        	
        	try
        	{
        		String context1 = cookie.getContext1();
        		int activity = Integer.parseInt(context1);
        		isUntagged = (activity == 5);
        	}
        	catch (Exception ex)
        	{
        		
        	}
        	
        	if (isUntagged)
        	{
        	    return null;
        	}
        	else
        	{
        		Utilities.showDialogOrToast("Unable to connect to the server. Please try again when there is network coverage.");
        		return null;
        	}        	
        }

        String endPointAddress = Application.getTheConfig().getUrl();

        endPointAddress += ("/" + serviceName);

        DAORenvoliaContext context = new DAORenvoliaContext();

        String sessionToken = Application.getUserToken(cookie.getEventId());
        
        context.SessionGUID = sessionToken;
        context.ProfileGUID = "0";
        context.InvokeCallContext = "";
        context.Cookie = cookie; // Keep track of this always!

        context.EventId = cookie.getEventId();
        
        if (cookie.getEventId() > 0)
        {
	        try
	        {
	        	context.SchemaVersion = StoreMgr.schemaVersionForEvent(cookie.getEventId());        	
	    	}
	    	catch (Exception ex)
	    	{        		
	    	}        
        }
        		
        JSONObject jsonParams = null;
        try
        {
            jsonParams = new JSONObject();

            JSONObject jsonContext = context.toJSON();

            jsonParams.put("context", jsonContext);

            // Base64 turns the raw bytes into text so they fit in a JSON string; for example, 3
            // bytes become 4 characters.
            String imageStringData = new String(Base64Coder.encode(imageData));
            
            jsonParams.put("file", imageStringData);

            JSONArray jsonArray1 = new JSONArray();
            
            // In fileinfo the image name comes first, then the folder name.
            jsonArray1.put(imageName);
            jsonArray1.put(folderName);
            
            jsonParams.put("fileinfo", jsonArray1);
        }
        catch (JSONException err)
        {
            RenvoliaException.InnerException(err);

            throw new Exception("Invalid parameter");
        }

        // Unlike getRequest, this passes an extra true argument to the CommRequest constructor.
        CommRequest commRequest = new CommRequest(new Cookie(endPointAddress, cookie.getEventId()), returnType, jsonParams, callback, true);

        return commRequest;
    }


    /**
     * Builds the same body as the image upload, with an extra "text" entry, and also passes the
     * extra true argument to CommRequest.
     */
    private static CommRequest getRequestForActivityPost(
    		Cookie cookie, String serviceName, String asWebParams[], String returnType, 
        	String folderName, String imageName,
        	INotify callback, byte[] imageData, String text) throws Exception
    {
		IDevUtil.ConnectStatus isConnected = Application.getTheApp().isConnected();

		if (isConnected.isConnected() == false) 
        {
        	boolean isUntagged = false;
        	
        	try
        	{
        		String context1 = cookie.getContext1();
        		int activity = Integer.parseInt(context1);
        		isUntagged = (activity == 5);
        	}
        	catch (Exception ex)
        	{
        		
        	}
        	
        	if (isUntagged)
        	{
        	    return null;
        	}
        	else
        	{
        		Utilities.showDialogOrToast("Unable to connect to the server. Please try again when there is network coverage.");
        		return null;
        	}        	
        }

        String endPointAddress = Application.getTheConfig().getUrl();

        endPointAddress += ("/" + serviceName);

        DAORenvoliaContext context = new DAORenvoliaContext();

        String sessionToken = Application.getUserToken(cookie.getEventId());
        
        context.SessionGUID = sessionToken;
        context.ProfileGUID = "0";
        context.InvokeCallContext = "";
        context.Cookie = cookie; // Keep track of this always!

        context.EventId = cookie.getEventId();
        
        if (cookie.getEventId() > 0)
        {
	        try
	        {
	        	context.SchemaVersion = StoreMgr.schemaVersionForEvent(cookie.getEventId());        	
	    	}
	    	catch (Exception ex)
	    	{        		
	    	}        
        }
        		
        JSONObject jsonParams = null;
        try
        {
            jsonParams = new JSONObject();

            JSONObject jsonContext = context.toJSON();

            jsonParams.put("context", jsonContext);

            String imageStringData = new String(Base64Coder.encode(imageData));
            
            jsonParams.put("file", imageStringData);

            JSONArray jsonArray1 = new JSONArray();
            
            jsonArray1.put(imageName);
            jsonArray1.put(folderName);
            
            jsonParams.put("fileinfo", jsonArray1);

            jsonParams.put("text", text);
        }
        catch (JSONException err)
        {
            RenvoliaException.InnerException(err);

            throw new Exception("Invalid parameter");
        }

        CommRequest commRequest = new CommRequest(new Cookie(endPointAddress, cookie.getEventId()), returnType, jsonParams, callback, true);

        return commRequest;
    }


    /**
     * Mirrors getRequest but takes an INotifyForSlideMenu callback. Here the schema-version lookup
     * does not depend on Application.isInitialized.
     */
    private static CommRequest getRequestForSlideMenu(Cookie cookie, String invokeCallContext, String serviceName, String asWebParams[], String returnType, INotifyForSlideMenu callback, boolean silentMode, Object asJsonParams[]) throws Exception
    {
		IDevUtil.ConnectStatus isConnected = Application.getTheApp().isConnected();

        if (isConnected.isConnected() == false) 
        {
        	boolean isUntagged = false;
        	
        	try
        	{
        		String context1 = cookie.getContext1();
        		int activity = Integer.parseInt(context1);
        		isUntagged = (activity == 5);
        	}
        	catch (Exception ex)
        	{
        		
        	}
        	
        	if (isUntagged)
        	{
        	    return null;
        	}
        	else
        	{
        		Utilities.showDialogOrToast("Unable to connect to the server. Please try again when there is network coverage.");
        		return null;
        	}        	
        }

        String endPointAddress = Application.getTheConfig().getUrl();

        endPointAddress += ("/" + serviceName);

        DAORenvoliaContext context = new DAORenvoliaContext();

        String sessionToken = Application.getUserToken(cookie.getEventId());
        
        context.SessionGUID = sessionToken;
        context.ProfileGUID = "0";
        context.InvokeCallContext = invokeCallContext;
        context.Cookie = cookie; // Keep track of this always!

        context.EventId = cookie.getEventId();
        
        if (cookie.getEventId() > 0)
        {
	        try
	        {
	        	context.SchemaVersion = StoreMgr.schemaVersionForEvent(cookie.getEventId());        	
	    	}
	    	catch (Exception ex)
	    	{        		
	    	}        
        }
        		
        JSONObject jsonParams = null;
        try
        {
            jsonParams = new JSONObject();

            JSONObject jsonContext = context.toJSON();

            jsonParams.put("context", jsonContext);

            for (int i = 0; i < asWebParams.length; i++)
            {
                Object param;

                if (asJsonParams[i] == null)
                {
                    param = JSONObject.NULL;
                }
                else if (asJsonParams[i] instanceof IWebRequestParam)
                {
                    param = ((IWebRequestParam) asJsonParams[i]).toJSON();
                }
                else if (asJsonParams[i] instanceof IWebRequestParam[])
                {
                    JSONArray paramArray = new JSONArray();
                    param = paramArray;
                    
                    IWebRequestParam[] paramAsArray = (IWebRequestParam[]) asJsonParams[i];
                    
                    for (int j = 0; j < paramAsArray.length; j++)
                    	paramArray.put(paramAsArray[j].toJSON());
                }
                else if (asJsonParams[i] instanceof Object[])
                {
                    JSONArray paramArray = new JSONArray();
                    param = paramArray;
                    
                    Object[] paramAsArray = (Object[]) asJsonParams[i];
                    
                    for (int j = 0; j < paramAsArray.length; j++)
                    	paramArray.put(paramAsArray[j]);
                }
                else
                {
                    param = asJsonParams[i];
                }

                jsonParams.put(asWebParams[i], param);
            }

        }
        catch (JSONException err)
        {
            RenvoliaException.InnerException(err);

            throw new Exception("Invalid parameter");
        }

        CommRequest commRequest = new CommRequest(new Cookie(endPointAddress, cookie.getEventId()), returnType, jsonParams, callback);

        return commRequest;
    }

    /**
     * The params array arrives as asWebParams and goes straight to FilterRequestLocal with no
     * callback. Run blocks until the Response is ready.
     */
    private static Response executeLocalFilterSynchronousInternal(
    	boolean refresh, Cookie cookie, String invokeCallContext, 
    	String serviceName, Object asWebParams[], String returnType, boolean silentMode, Object[] asJsonParams) throws Exception
    {
    	// silentMode is ignored
    	FilterRequestLocal filterRequest = new FilterRequestLocal(cookie, serviceName, returnType, asWebParams, null, cookie.getEventId());

        return filterRequest.Run();
    }

    /**
     * The local filter run is handed to ThreadMgr just like a network request, so the caller gets
     * an ExecutionContext and the notify callback either way.
     */
    private static ExecutionContext executeLocalFilterInternal(
    	boolean refresh, Cookie cookie, String invokeCallContext, 
    	String serviceName, Object asWebParams[], String returnType, INotify notify, boolean silentMode, Object[] asJsonParams) throws Exception
    {
    	// silentMode is ignored
    	FilterRequestLocal filterRequest = new FilterRequestLocal(cookie, serviceName, returnType, asWebParams, notify, cookie.getEventId());

        return ThreadMgr.Execute(refresh, cookie, notify, filterRequest);
    }

    /**
     * Uses the FilterRequestLocal constructor that takes an explicit filter id instead of the
     * cookie, as executeCF supplies after parsing it from a string.
     */
    public static ExecutionContext executeInternalLocalFilter2(
	    boolean refresh, Cookie cookie, String invokeCallContext, 
	    String serviceName, int id, Object asWebParams[], String returnType, INotify notify, boolean silentMode, Object[] asJsonParams) throws Exception
    {
    	// silentMode is ignored
    	FilterRequestLocal filterRequest = new FilterRequestLocal(serviceName, returnType, asWebParams, notify, id, cookie.getEventId());

        return ThreadMgr.Execute(refresh, cookie, notify, filterRequest);
    }

    /**
     * The event id is read from the cookie, so a null cookie throws NullPointerException before
     * any thread starts.
     */
    public static ExecutionContext executeInternalCL(boolean refresh, Cookie cookie, String invokeCallContext, String serviceName, Object asWebParams[], String returnType, INotify notify, boolean silentMode, Object[] asJsonParams) throws Exception
    {
    	ActionRequestLocal actionRequest = new ActionRequestLocal(serviceName, returnType, asWebParams, notify, cookie.getEventId());

        return ThreadMgr.Execute(refresh, cookie, notify, actionRequest);
    }
}
