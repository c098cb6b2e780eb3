/*
 * Pairs an ErrorObject with a returned value; the no-argument form starts with ErrorObject(0, "")
 * and a null value.
 */
package renvolia.mobile.framework;

public class Response {
	Object _Ret;
	ErrorObject _Error;
	public Response(ErrorObject error, Object ret) {
		_Error = error;
		setRetObject(ret);
	}

	public Response() {
		_Error = new ErrorObject(0, "");
		setRetObject(null);
	}

	public void setRetObject(Object _Ret) {
		this._Ret = _Ret;
	}

	public Object getRetObject() {
		return _Ret;
	}

	public ErrorObject getError() {
		return _Error;
	}
}
