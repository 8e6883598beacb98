/*
 * Reads a recorder's basic-information XML reply into one RemoteSettings. parse finds the content
 * element through FaceSearchData and copies seven of its child texts into the public string
 * fields, asking for each with "" as the fallback.
 */
package unnamed;

import org.w3c.dom.Element;

/**
 * A recorder's basic information (reply 4109, queryBasicInfo):
 * {@code <content><name>..</name><deviceNumber>..</deviceNumber><hardwareVersion>..</hardwareVersion><mcuVersion>..</mcuVersion>
 * <kernelVersion>..</kernelVersion><softwareVersion>..</softwareVersion><launchDate>..</launchDate></content>}.
 */
public class RemoteSettings {
    public String deviceName = "";
    public String deviceId = "";
    public String hardwareVersion = "";
    public String mcuVersion = "";
    public String kernelVersion = "";
    public String firmwareVersion = "";
    public String launchDate = "";

    /** The information of an XML reply; null when it has no content. */
    public static RemoteSettings parse(String xml) {
        Element content = FaceSearchData.getContent(xml);
        // Returns before any object is built, so callers must check for null rather than expect an
        // object of empty strings.
        if (content == null) {
            return null;
        }
        RemoteSettings info = new RemoteSettings();
        // The field names don't all match the element names: name, deviceNumber and
        // softwareVersion fill deviceName, deviceId and firmwareVersion.
        info.deviceName = FaceSearchData.getText(content, "name", "");
        info.deviceId = FaceSearchData.getText(content, "deviceNumber", "");
        info.hardwareVersion = FaceSearchData.getText(content, "hardwareVersion", "");
        info.mcuVersion = FaceSearchData.getText(content, "mcuVersion", "");
        info.kernelVersion = FaceSearchData.getText(content, "kernelVersion", "");
        info.firmwareVersion = FaceSearchData.getText(content, "softwareVersion", "");
        info.launchDate = FaceSearchData.getText(content, "launchDate", "");
        return info;
    }
}
