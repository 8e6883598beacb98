package unnamed;

import com.beldevo.network.NatTraveral;

/**
 * The transport that carries a ServerClient's packets to its device and the device's bytes
 * into the client's receive buffer.
 */
public abstract class DataBuffer {
    /** Told when the transport has connected. */
    public interface ConnectionListener {
        void onConnected();
    }

    public String deviceSN = "";
    public volatile boolean stopRequested = false;
    public ConnectionListener connectionListener = null;

    /** The client sends through this transport from now on. */
    public DataBuffer(ServerClient client, NatTraveral traversal) {
        client.dataBuffer = this;
    }

    /** Connects to the device at ip_port ("host:port"); 0 is success. */
    public abstract int open(String deviceSn, String ip_port, int connectTypeConfig);

    public abstract boolean send(byte[] data, int length);

    public abstract boolean sendString(String text);

    public void close() {
    }

    abstract void stopTraversal();
}
