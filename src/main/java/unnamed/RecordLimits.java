package unnamed;

/**
 * What the record settings page needs of a recorder's capabilities (reply 4140,
 * querySystemCaps): {@code <audioInNum>}, its audio inputs. A channel whose index is below it has
 * an audio input, so only those channels may turn their stream's audio on.
 */
public class RecordLimits {
    public int limit = 0;

    /** The capabilities in an XML reply; limit 0 when the reply has none. */
    public static RecordLimits parse(String xml) {
        RecordLimits limits = new RecordLimits();
        limits.limit = FaceSearchData.getInt(FaceSearchData.getRoot(xml), "audioInNum", 0);
        return limits;
    }
}
