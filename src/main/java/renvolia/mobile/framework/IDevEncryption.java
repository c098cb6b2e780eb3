/*
 * Declares string-to-bytes Encrypt and bytes-to-string Decrypt for a device implementation.
 */
package renvolia.mobile.framework;

/**
 * Device specific encryption.
 */
public interface IDevEncryption
{
	public byte[] Encrypt(final String value);
	public String Decrypt(final byte[] value);
}
