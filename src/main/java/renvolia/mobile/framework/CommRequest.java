/*
 * Sends one JSON request for the cookie's method through the device utility, as a normal call or
 * as a file upload, and turns the reply into a Response that pairs an ErrorObject with the decoded
 * result object. Run chooses the path. For normal calls it checks whether the session expired
 * (code -101 or the message "Session expired"). If so, it replays the stored login for the
 * cookie's event id, writes the new token into requestData's "context" as SessionGUID, and sends
 * the request once more. On code -104 it invalidates the user and, if a token had been set, goes
 * home and shows a status message.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.composite.IDevConfirmation;
import renvolia.mobile.framework.serialization.DAOAuthResult;
import renvolia.mobile.framework.serialization.DAOOpResponse;
import renvolia.mobile.framework.serialization.JSONSerializer;
import renvolia.mobile.framework.ui.Login;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class CommRequest implements IRunnable
{
    /**
     * A single lock shared by every instance, so only one thread at a time handles a -104 result.
     */
    static Object SyncloginFailed = new Object();

	Cookie cookie;
    
	/**
	 * Type name handed to JSONSerializer to decode a JSON reply body.
	 */
	String retType;

    /**
     * Serialized again on each send, so the SessionGUID that handleLoginRetryResponse writes into
     * "context" is carried by the retried call.
     */
    JSONObject requestData;

    INotify notify;
    INotifyForSlideMenu notifyForSlideMenu;
	
	/**
	 * Only the third constructor can set this; when true, Run sends through UploadFile instead.
	 */
	boolean isFileUpload = false;

	CommRequest(Cookie context, String returnType, JSONObject requestDataObj, INotify notify)
    {
        cookie = context;
        
        retType = returnType;

        requestData = requestDataObj;

        this.notify = notify;
    }

    CommRequest(Cookie context, String returnType, JSONObject requestDataObj, INotifyForSlideMenu notifyForSlideMenu)
    {
        cookie = context;
        
        retType = returnType;

        requestData = requestDataObj;

        this.notifyForSlideMenu = notifyForSlideMenu;
    }
    
    CommRequest(Cookie context, String returnType, JSONObject requestDataObj, INotify notify, boolean isFileUpload)
    {
        cookie = context;
        
        retType = returnType;

        requestData = requestDataObj;

        this.notify = notify;
        
        this.isFileUpload = isFileUpload;
    }
    
    /**
     * Decodes the reply exactly as RunInternal does but sends through uploadFile. The flag is
     * cleared first, so a later Run on the same instance takes the normal path.
     */
    public Response UploadFile()
    {
        isFileUpload = false;
    	
        Object responseObject = null;
        
        int errorCode = 0;
        String errorMsg = null;

    	String dataToSend = requestData.toString();

    	Trace.WriteInfo("CommRequest.Upload", "Before getCommunicationStream for "+cookie.getMethod());
        IDevUtil.CommResponse commResponse = 
        	Application.getTheApp().GetDeviceFactory().GetUtil().uploadFile(
        			cookie.getMethod(), dataToSend);
    	
        Trace.WriteInfo("CommRequest.Upload", "After getCommunicationStream");
        
        //	Check the 'header' info - which is the content type!
        //		If content type tells you its 'json'
        //		and no HTTPException
        //	  Then its a Web Service invocation
        
        boolean isWebServiceInvocation = 
        		(commResponse.contentType != null && commResponse.contentType.startsWith("application/json"));
        
    	// A nonzero transport code is returned as-is with its message, and the body is not
    	// decoded. With code 0 and a non-JSON content type, the result is code 0, the transport
    	// message, and a null object.
    	errorCode = commResponse.errorCode;
		errorMsg = commResponse.errorMessage;
        
	    if (errorCode == 0)
	    {
		    if (isWebServiceInvocation)
		    {
		        // A decoded reply replaces the transport code and message with its own Ret and
		        // Msg.
		        DAOOpResponse decodedResponse = (DAOOpResponse) JSONSerializer.constructObjectFromWebResponse(commResponse.content, retType);
		        
		        if (decodedResponse != null)
		        {
			        errorCode = decodedResponse.Ret;
			
			        errorMsg = decodedResponse.Msg;
			
			        responseObject = decodedResponse.Obj;
		        }
		        else
		        {
			        // A body that decodes to null is reported as ERROR_GENERAL with "No response".
			        errorCode = Error.ERROR_GENERAL;
			
		            errorMsg = "No response";
		        }
		    }
	    }
    	
        ErrorObject errObj = new ErrorObject(errorCode, errorMsg);

        return new Response(errObj, responseObject);
    }

    /**
     * Returns null if an exception is thrown before RunInternal returns, because the catch only
     * logs.
     */
    @Override
    public Response Run()
    {
        // Run a query on the server and return the response.

    	Response response = null;
    	
    	try
    	{
		    // Uploads return directly and never get the session-expiry retry below.
		    if (isFileUpload)
		    {
		    	return UploadFile();
		    }
		    
    		response = RunInternal();
	
            // The -101 code alone or the exact message alone triggers the retry. For example, code
            // 0 with message "Session expired" still counts.
            boolean sessionExpired = 
            	( -101 == response.getError().getErrorCode() || 
            	  "Session expired".equals(response.getError().getErrorMsg()));
	
            boolean loginFailed = ( -104 == response.getError().getErrorCode());
	
            if (sessionExpired)
            {
                // Try auto-login with the last stored login
                String lastloginStr = Application.getTheConfigMgr().getValue(Constants.ConfigId.CONFIG_ID_LOGIN_DATA, cookie.getEventId()); 

            	// The stored login is looked up per event id. If it is missing or its JSON fails
            	// to parse, nothing is retried and the original expired response is returned.
            	if (lastloginStr != null)
        		{
                    JSONObject lastlogin;
                   
                    try
                    {
    					lastlogin = new JSONObject(lastloginStr);
    				} 
                    catch (JSONException e) 
                    {
    					RenvoliaException.InnerException(e);
    					
    					lastlogin = null;
    				}
                    
                    if (lastlogin != null)
                    {
                        // Replays the login synchronously. Any exception is logged and the
                        // original expired response is returned.
                        try
                        {
                        	// Try replaying user login ...
                        	Response loginResponse = CommMgr.executeSynchronous(true, new Cookie("EZREADER_LOGIN", cookie.getEventId()), 
                        		"EZREADER_LOGIN", 
                        		new Object[] { lastlogin, "app"});
                        	
                        	boolean okLogin = handleLoginRetryResponse(loginResponse);
                        	
                        	if (okLogin)
                        	{
                        		// Only one retry is made, and its result is returned whatever its
                        		// error code, so a second expiry does not loop.
                        		response = RunInternal();
                        		
                        		return response;
                        	}
                        }
                        catch (Exception e)
                        {
							RenvoliaException.InnerException(e);
                        }

                	}
        		}
            }
            else if (loginFailed)
            {
                // The token is read before invalidateUser, so it still tells whether a user was
                // logged in before this failure.
                synchronized (SyncloginFailed)
                {                
                    String currentUserToken = Application.getUserToken(cookie.getEventId());
                	
                    Login.invalidateUser(cookie.getEventId());
                    
                    if (currentUserToken != null)
                    {
                        // Only when a token existed does the code reset the post-login layout,
                        // load the home screen and show the message. Otherwise the user is
                        // invalidated silently.
                        Application.getTheLM().setPostLoginLayout(-1);
                    
                        Application.loadHomeScreen();
                        
                        final IDevConfirmation confirmation = Application.getTheApp().GetDeviceFactory().GetConfirmation();
                        
                        String message = "Sorry, unrecognized username or password.";
                        
                        confirmation.showStatus(message);
                                                
                        // The same status is shown now and again through the app's queue, after
                        // the home screen load.
                        Application.getTheApp().Enqueue(new Runnable() 
                    	{                    		
    	            		@Override
    	                    public void run() 
    	            		{
                                confirmation.showStatus(
                            		"Sorry, unrecognized username or password.");
    	            		}	
                    	});
                    }    		
                }
            }
            
    	}
    	catch (Exception ex)
    	{
    		RenvoliaException.InnerException(ex);
    	}
        
        return response;
    }

    /**
     * Sends through getCommunicationStream and decodes the reply as in UploadFile. It is also the
     * resend used after a successful login replay.
     */
    public Response RunInternal()
    {
        Object responseObject = null;
        
        int errorCode = 0;
        String errorMsg = null;

    	String dataToSend = requestData.toString();

    	Trace.WriteInfo("CommRequest.Run", "Before getCommunicationStream for "+cookie.getMethod());
        IDevUtil.CommResponse commResponse = 
        	Application.getTheApp().GetDeviceFactory().GetUtil().getCommunicationStream(
        			cookie.getMethod(), dataToSend);
    	
        Trace.WriteInfo("CommRequest.Run", "After getCommunicationStream");
        
        //	Check the 'header' info - which is the content type!
        //		If content type tells you its 'json'
        //		and no HTTPException
        //	  Then its a Web Service invocation
        
        boolean isWebServiceInvocation = 
        		(commResponse.contentType != null && commResponse.contentType.startsWith("application/json"));
        
    	errorCode = commResponse.errorCode;
		errorMsg = commResponse.errorMessage;

	    if (errorCode == 0)
	    {
		    if (isWebServiceInvocation)
		    {
		        DAOOpResponse decodedResponse = (DAOOpResponse) JSONSerializer.constructObjectFromWebResponse(commResponse.content, retType);
		        
		        if (decodedResponse != null)
		        {
			        errorCode = decodedResponse.Ret;
			
			        errorMsg = decodedResponse.Msg;
			
			        responseObject = decodedResponse.Obj;
		        }
		        else
		        {
			        errorCode = Error.ERROR_GENERAL;
			
			        errorMsg = "No response";
		        }
		    }
	    }
    	
        ErrorObject errObj = new ErrorObject(errorCode, errorMsg);

        return new Response(errObj, responseObject);
    }

	/**
	 * Returns true only when both the outer response code and the DAOAuthResult ErrorCode are 0.
	 * Example: outer 0 and ErrorCode 5 gives false and sessionFailure, so the failure routine
	 * runs. An outer nonzero code gives false with no message.
	 */
	private boolean handleLoginRetryResponse(Response responseObject) 
	{
        int retVal = responseObject.getError().getErrorCode();
        
        boolean loginWorked = (retVal == 0);
        
        boolean sessionFailure = false;
        
        String newToken = null;
        
        DAOAuthResult daoResponse = null;
        
        if (loginWorked)
        {
            daoResponse = (DAOAuthResult) responseObject.getRetObject();

            if (daoResponse.ErrorCode == 0)
            {
                newToken = daoResponse.Token;
                
                sessionFailure = false;
            }
            else
            {
                loginWorked = false;

                sessionFailure = true;
            }
        }

        if (loginWorked)
        {
        	// set the new user token
        	
        	Application.setUserToken(newToken, cookie.getEventId());
        	
            // A missing or non-object "context" throws JSONException here. The method then returns
            // false, and Run returns the original expired response.
            try
            {
            	// reset to do it all again ...
            	
            	JSONObject context = (JSONObject) requestData.get("context");
                
            	context.put("SessionGUID", newToken);
            	
            	requestData.put("context", context);
            }
            catch (JSONException ex) 
            {
            	RenvoliaException.InnerException(ex);
               	
        		return false;
			} 
        }
        else if (sessionFailure)
        {
            showLoginFailureMessageAndGoHome("Session expired", cookie);
        }
        
        return loginWorked;
	}

    /**
     * Clears the credential store, user id and token for the cookie's event. It queues the return
     * to the master home only if a user id above 0 was set.
     */
    void showLoginFailureMessageAndGoHome(String error, Cookie cookie)
    {
        // Read before the reset, because setUserId below zeroes it.
        int userId = Application.getUserId(cookie.getEventId());
                
        StoreMgr.CredentialStore.Reset(StoreMgr.getDevStore(cookie.getEventId()));

        Application.setUserId(0, 0, cookie.getEventId());
        Application.setUserToken("", cookie.getEventId());

        if (userId > 0)
        {
	        // Queued to return to the master home screen
	        Runnable mRunnable = new Runnable() 
	        {
	            @Override
	            public void run() 
	            {
	            	// Runs later from the app's queue, not on the calling thread.
	            	Application.getTheLM().goMasterHomeAndRefresh(Application.getMasterEventId());
	            }
	        };
	        
	        Application.getTheApp().Enqueue(mRunnable);
        }
   }    
}
