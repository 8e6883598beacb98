/*
 * Feeds a frame gallery with one image view per frame bitmap, each itemWidth by itemHeight. It
 * keeps its own copy of the frame list, so later changes to the caller's list show only after
 * replaceItems runs again. setItems, setItemSize and setSelectedIndex each redraw the gallery
 * through notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The pictures of the playback page's frame gallery, one per frame of items (their bitmaps),
 * itemWidth x itemHeight each; the selected one is framed.
 */
public class GalleryAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<PlaybackPanel.FrameBuffer> items = new ArrayList<>();
    private int itemWidth;
    private int itemHeight;
    /**
     * -1 frames nothing, since positions start at 0.
     */
    private int selectedIndex = -1;

    public GalleryAdapter(Context context, ArrayList<PlaybackPanel.FrameBuffer> items, int itemWidth, int itemHeight) {
        this.context = context;
        if (items != null) {
            // Copied, so later changes to the caller's list don't reach the gallery.
            this.items.addAll(items);
        }
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    /** Shows these frames in place of the ones shown. */
    public void setItems(ArrayList<PlaybackPanel.FrameBuffer> frames) {
        replaceItems(frames);
    }

    /** Shows a copy of frames (the page keeps changing its own list). */
    public void replaceItems(ArrayList<PlaybackPanel.FrameBuffer> frames) {
        this.items.clear();
        if (frames != null) {
            // Copies under the list's own lock, so a writer that locks the same list can't change
            // it mid-copy.
            synchronized (frames) {
                this.items.addAll(frames);
            }
        }
        notifyDataSetChanged();
    }

    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled ImageView when the gallery hands one back.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        view.setLayoutParams(new Gallery.LayoutParams(itemWidth, itemHeight));
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        PlaybackPanel.FrameBuffer frame = items.get(position);
        if (frame.bitmap != null) {
            view.setImageBitmap(frame.bitmap);
        } else {
            // Clears a reused view, so it doesn't keep showing an older frame's picture.
            view.setImageDrawable(null);
        }
        // The 2-pixel padding lets the white background show as a frame; a 100x60 item then shows
        // its bitmap in 96x56.
        int border = position == selectedIndex ? 2 : 0;
        view.setPadding(border, border, border, border);
        view.setBackgroundColor(position == selectedIndex ? Color.WHITE : Color.TRANSPARENT);
        return view;
    }
}
