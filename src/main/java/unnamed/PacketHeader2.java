package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class PacketHeader2 {
  byte[] checksum = new byte[2];
  short code;
  int bodyLength;
  int timestamp;
  byte[] extra1 = new byte[2];
  byte[] extra2 = new byte[2];
  byte[] extra3 = new byte[2];

  /**
   * Reads fields in this order, from offset on: code 2, checksum 2, body length 4, timestamp 4,
   * then three 2-byte extras, 18 bytes in all. Byte order follows ByteConverter. Short reads are
   * not checked.
   */
  public static PacketHeader2 parse(byte[] bytes, int offset) throws IOException {
    ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
    DataInputStream dis = new DataInputStream(bin);
    ByteConverter bConverter = new ByteConverter();
    PacketHeader2 ret = new PacketHeader2();
    dis.read(bytes, 0, offset);
    // 消息码
    byte[] code = new byte[2];
    dis.read(code, 0, 2);
    ret.code = bConverter.toShort(code);
    // 校验
    dis.read(ret.checksum, 0, 2);
    // body长度
    byte[] nDataSize = new byte[4];
    dis.read(nDataSize, 0, nDataSize.length);
    ret.bodyLength = bConverter.toInt(nDataSize);
    // 时间戳
    byte[] nTimeStamp = new byte[4];
    dis.read(nTimeStamp, 0, nTimeStamp.length);
    ret.timestamp = bConverter.toInt(nTimeStamp);
    dis.read(ret.extra1, 0, 2);
    dis.read(ret.extra2, 0, 2);
    dis.read(ret.extra3, 0, 2);

    bin.close();
    dis.close();
    return ret;
  }

}
