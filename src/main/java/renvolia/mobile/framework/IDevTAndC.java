package renvolia.mobile.framework;

/**
 * Terms and conditions screen; the callback receives 1 when they are accepted.
 */
public interface IDevTAndC
{
	public void show();
	public void setCallback(ICallBack callBack);
}
