package unnamed;

import org.w3c.dom.Element;

/**
 * What a recorder says of a firmware upgrade from the cloud (reply 4180, queryCloudUpgradeInfo):
 * {@code <content><currentVersion>..</currentVersion><newVersion>..</newVersion><description>..</description></content>},
 * newVersion empty when its firmware is the newest. The client keeps it (ServerClient.getUpgradeInfo).
 */
public class UpgradeInfo {
    public String currentVersion = "";
    public String newVersion = "";
    public String description = "";
    /** No newer firmware. */
    public boolean upToDate = true;
    /** The user started the upgrade and it has not ended. */
    public boolean inProgress;

    public static UpgradeInfo parse(String xml) {
        UpgradeInfo info = new UpgradeInfo();
        Element content = FaceSearchData.getContent(xml);
        info.currentVersion = FaceSearchData.getText(content, "currentVersion", "");
        info.newVersion = FaceSearchData.getText(content, "newVersion", "");
        info.description = FaceSearchData.getText(content, "description", "");
        info.upToDate = info.newVersion.length() == 0;
        return info;
    }
}
