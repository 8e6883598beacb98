/*
 * Reads a fixed 40-byte binary frame header from a byte array: each 4-byte field is passed through
 * ByteConverter.bytesToInt into an int, and the two 2-byte reserved fields are copied as raw
 * bytes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class FrameHeader  
{
	int version;
	int length;
	int flags;
	/**
	 * Raw bytes, copied without conversion.
	 */
	byte reserved[] = new byte[2];
	byte reserved2[] = new byte[2];
	int sequence;
	int timestamp;
	int width;
	int height;
	int checksum;
	int extra;
	
	public FrameHeader()
	{
		
	}
	
	/**
	 * The header starts after the first offset bytes and takes 40 bytes: version, length, flags,
	 * two 2-byte reserved fields, sequence, timestamp, width, height, checksum, extra. inputBuffer
	 * must hold offset + 40 bytes.
	 */
	public static FrameHeader parse(byte[] inputBuffer, int offset) throws IOException
	{
		ByteArrayInputStream byteArrayInputStream = null;
		DataInputStream dataInputStream = null;
		// One 4-byte scratch array reused for every int field, each read overwriting it before
		// conversion.
		byte[] buffer = new byte[4];
		ByteConverter byteConverter = new ByteConverter();
		
		FrameHeader header = null;
		// The stream starts at index 0 of the array, so the offset bytes are read past before the
		// header fields.
		byteArrayInputStream = new ByteArrayInputStream(inputBuffer);
		dataInputStream = new DataInputStream(byteArrayInputStream);
		
		header = new FrameHeader();
		// skip the leading bytes before the header
		dataInputStream.read(inputBuffer, 0, offset);
		
		dataInputStream.read(buffer, 0, 4);
		// Fields follow in a fixed order, so each read must stay in this sequence to keep later
		// fields aligned.
		header.version = byteConverter.bytesToInt(buffer);
		
		dataInputStream.read(buffer, 0, 4);
		header.length = byteConverter.bytesToInt(buffer);
		
		dataInputStream.read(buffer, 0, 4);
		header.flags = byteConverter.bytesToInt(buffer);
		
		dataInputStream.read(header.reserved, 0, 2);
		dataInputStream.read(header.reserved2, 0, 2);
		
		dataInputStream.read(buffer, 0, 4);
		header.sequence = byteConverter.bytesToInt(buffer);
		
		dataInputStream.read(buffer, 0, 4);
		header.timestamp = byteConverter.bytesToInt(buffer);
		
		dataInputStream.read(buffer, 0, 4);
		header.width = byteConverter.bytesToInt(buffer);
		
		dataInputStream.read(buffer, 0, 4);
		header.height = byteConverter.bytesToInt(buffer);
		
		dataInputStream.read(buffer, 0, 4);
		header.checksum = byteConverter.bytesToInt(buffer);
		
		dataInputStream.read(buffer, 0, 4);
		header.extra = byteConverter.bytesToInt(buffer);
		
		byteArrayInputStream.close();
		dataInputStream.close();
		
		return header;
	}
}
