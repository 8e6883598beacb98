package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldevo.network.BigImageActivity;
import com.hifocus.velocity.R;

import java.util.ArrayList;

/**
 * The file search's results: each day's title, then that day's pictures and recordings as
 * tiles (a picture's thumbnail; a tap opens it in BigImageActivity). A search that found nothing
 * shows one line saying so; cleared results show nothing.
 */
public class SearchFileAdapter extends RecyclerView.Adapter<SearchFileAdapter.Holder> {
    public static final int VIEW_GROUP = 0;
    public static final int VIEW_FILE = 1;
    public static final int VIEW_EMPTY = 2;

    /** The thumbnails' largest side in pixels. */
    private static final int THUMB_SIZE = 240;

    private final Context context;
    private final ArrayList<SearchResultItem> items = new ArrayList<>();
    /** Whether the shown results are a search's (then none found is said), not cleared ones. */
    private boolean searched = false;

    public SearchFileAdapter(Context context) {
        this.context = context;
    }

    /** Shows a search's rows (FileSearchHelper.toResultItems). */
    public void setData(ArrayList<SearchResultItem> results) {
        items.clear();
        if (results != null) {
            items.addAll(results);
        }
        searched = true;
        notifyDataSetChanged();
    }

    /** Shows nothing, as before any search. */
    public void clearResults() {
        items.clear();
        searched = false;
        notifyDataSetChanged();
    }

    /** Drops the file at path (deleted elsewhere), and its day's title when it was the day's last. */
    public void removeByPath(String path) {
        for (int i = 0; i < items.size(); i++) {
            SearchResultItem item = items.get(i);
            if (item.file != null && item.file.path.equals(path)) {
                items.remove(i);
                boolean dayEmpty = (i >= items.size() || items.get(i).type == SearchResultItem.TYPE_GROUP)
                        && i > 0 && items.get(i - 1).type == SearchResultItem.TYPE_GROUP;
                if (dayEmpty) {
                    items.remove(i - 1);
                }
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.isEmpty() && searched ? 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.isEmpty()) {
            return VIEW_EMPTY;
        }
        return items.get(position).type == SearchResultItem.TYPE_GROUP ? VIEW_GROUP : VIEW_FILE;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == VIEW_FILE ? R.layout.search_file_item
                : viewType == VIEW_GROUP ? R.layout.search_group_item : R.layout.search_empty_item;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (items.isEmpty()) {
            return;
        }
        final SearchResultItem item = items.get(position);
        if (item.type == SearchResultItem.TYPE_GROUP) {
            holder.text.setText(item.title);
            return;
        }
        final SearchFileItem file = item.file;
        String time = AppConfig.createDateFormat("HH:mm:ss").format(file.time);
        holder.text.setText(file.channel > 0 ? AppConfig.format("%s CH%d %s", file.name, file.channel, time)
                : AppConfig.format("%s %s", file.name, time));
        if (file.type == SearchFileItem.TYPE_PICTURE) {
            holder.image.setImageBitmap(loadThumbnail(file.path));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BigImageActivity.start(context, file.path, file.fileName, false);
                }
            });
        } else {
            holder.image.setImageResource(R.drawable.search_video_thumb);
            holder.itemView.setOnClickListener(null);
        }
    }

    /** The picture at path shrunk to about THUMB_SIZE; null when it can't be read. */
    private static Bitmap loadThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= THUMB_SIZE || options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** A row's views: its text, and a file's picture. */
    public static class Holder extends RecyclerView.ViewHolder {
        final TextView text;
        final ImageView image;

        Holder(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.tv_search_text);
            image = (ImageView) view.findViewById(R.id.iv_search_thumb);
        }
    }
}
