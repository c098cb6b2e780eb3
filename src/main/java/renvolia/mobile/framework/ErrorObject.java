package renvolia.mobile.framework;

/**
 * Stores error information.
 */
public class ErrorObject {

	/** The error code */
	int	  _ErrorCode;
	
	/** The error message */
	String _ErrorMsg;
	
	/**
	 * Returns the error code
	 */
	public int getErrorCode()
	{
		return (_ErrorCode);
	}
	
	/**
	 * Returns the error message
	 */
	public String getErrorMsg()
	{
		return (_ErrorMsg);
	}
	
	/**
	 * Constructor.
	 * @param errorCode Error code
	 * @param errorMsg  Error message
	 */
	public ErrorObject(int errorCode, String errorMsg)
	{
		_ErrorCode = errorCode;
		_ErrorMsg = errorMsg;
	}
}
