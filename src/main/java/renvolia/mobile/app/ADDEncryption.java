/*
 * Implements IDevEncryption with methods that ignore their argument and return constant results.
 */
package renvolia.mobile.app;

import renvolia.mobile.framework.IDevEncryption;

// No-op implementation: encryption is not performed.
public class ADDEncryption implements IDevEncryption
{

	public ADDEncryption()
	{
	}
	
	@Override
	public byte[] Encrypt(final String value)
	{
		// Callers must handle null here rather than an empty array.
		return null;
	}

	@Override
	public String Decrypt(final byte[] value)
	{
		return "";
	}

}
