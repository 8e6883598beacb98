package unnamed;

/**
 * The codec of a stream's descriptor.
 */
public class ByteListener {
}
