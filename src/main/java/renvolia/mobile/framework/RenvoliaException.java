/*
 * A checked exception that carries a numeric error code along with its message.
 */
package renvolia.mobile.framework;

public class RenvoliaException extends Exception{
	    private  int _errorCode;
	    private  String _msg;

	    public RenvoliaException(int errorCode, String msg){
	    	super(msg);
	    	this._errorCode = errorCode;
	    	this._msg = msg;
	    }

	    /**
	     * This static helper logs the message of another exception through Trace and prints its
	     * stack trace. It neither wraps nor rethrows that exception.
	     */
	    public static  void InnerException(Exception ex){
	        Trace.WriteError("RenvoliaException.InnerException", ex.getMessage());
            ex.printStackTrace();
	    }

	    public int getErrorCode()
	    {
	        return _errorCode;
	    }

	    @Override
	    public String getMessage()
	    {
	        return _msg;
	    }
	}
