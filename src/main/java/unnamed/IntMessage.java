/*
 * Serializes one int into 4 bytes: ByteConverter.convertInt transforms it and DataOutputStream
 * writes the result.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class IntMessage  
{
	int value;
	
	public byte[] toBytes() throws IOException
	{		
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();		
		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		ByteConverter byteConverter = new ByteConverter();
		
		// The converted value replaces the field, so value holds it after the call.
		value = byteConverter.convertInt(value);
		dataOutputStream.writeInt(value);
		
		byte[] data = byteArrayOutputStream.toByteArray();
		return data;
	}
	
	public static int getByteLength()
	{
		return 4;
	}
}
