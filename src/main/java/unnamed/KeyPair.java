/*
 * Holds two 64-byte arrays and serializes them back to back, first then second, into 128 bytes,
 * the size getByteLength reports.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class KeyPair  
{
	public byte[] first;
	public byte[] second;
	
	public KeyPair()
	{
		first = new byte[64];
		second = new byte[64];
	}
	
	public byte[] toBytes() throws IOException
	{
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();		
		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);	
		
		// Whole arrays are written, so the output length follows the current arrays if the public
		// fields are replaced.
		dataOutputStream.write(first, 0, first.length);	
		dataOutputStream.write(second, 0, second.length);
		
		byte[] data = byteArrayOutputStream.toByteArray();
		dataOutputStream.close();
		byteArrayOutputStream.close();
		
		return data;		
	}
	
	public static int getByteLength()
	{
		return 128;
	}
}
