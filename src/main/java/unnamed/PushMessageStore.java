package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The alarm messages the phone has received, newest first and at most MAX of them, kept in the
 * app's files (PushMessages.json) so that they last across a restart: added as they arrive,
 * marked read, deleted one by one or all.
 */
public class PushMessageStore {
    private static final String FILE = "PushMessages.json";
    /** As many as the messages page lists; past it the oldest goes. */
    public static final int MAX = 100;

    private final File file;
    private ArrayList<AlarmInfo> messages = new ArrayList<>();

    public PushMessageStore(Context context) {
        this.file = new File(context.getFilesDir(), FILE);
        if (this.file.exists()) {
            try (FileReader reader = new FileReader(this.file)) {
                ArrayList<AlarmInfo> kept = new Gson().fromJson(reader, new TypeToken<ArrayList<AlarmInfo>>() { }.getType());
                if (kept != null) {
                    this.messages = kept;
                }
            } catch (Exception e) {
                Logger.info("PushMessageStore: the kept messages do not read: " + e);
            }
        }
    }

    /** The messages, newest first. */
    public synchronized ArrayList<AlarmInfo> getMessages() {
        return new ArrayList<>(this.messages);
    }

    /** The message of this id, or null. */
    public synchronized AlarmInfo find(String uniqueId) {
        for (AlarmInfo message : this.messages) {
            if (message.uniqueId.equals(uniqueId)) {
                return message;
            }
        }
        return null;
    }

    /**
     * Keeps message before the first one older than it ("yyyy-MM-dd HH:mm:ss" compares as text);
     * false, keeping nothing, when one of its id is kept already.
     */
    public synchronized boolean add(AlarmInfo message) {
        if (find(message.uniqueId) != null) {
            return false;
        }
        int at = 0;
        while (at < this.messages.size() && this.messages.get(at).time.compareTo(message.time) >= 0) {
            at++;
        }
        this.messages.add(at, message);
        while (this.messages.size() > MAX) {
            this.messages.remove(this.messages.size() - 1);
        }
        save();
        return true;
    }

    public synchronized void delete(String uniqueId) {
        this.messages.remove(find(uniqueId));
        save();
    }

    public synchronized void deleteAll() {
        this.messages.clear();
        save();
    }

    public synchronized void markRead(String uniqueId) {
        AlarmInfo message = find(uniqueId);
        if (message != null) {
            message.read = true;
        }
        save();
    }

    public synchronized void markAllRead() {
        for (AlarmInfo message : this.messages) {
            message.read = true;
        }
        save();
    }

    public synchronized int getUnreadCount() {
        int count = 0;
        for (AlarmInfo message : this.messages) {
            count += message.read ? 0 : 1;
        }
        return count;
    }

    private void save() {
        try (FileWriter writer = new FileWriter(this.file)) {
            new Gson().toJson(this.messages, writer);
        } catch (IOException e) {
            Logger.info("PushMessageStore: the messages could not be kept: " + e);
        }
    }
}
