package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hifocus.velocity.R;

import java.util.ArrayList;

/**
 * The rows of the live view's channel and group lists, one per entry of items (shared with the
 * caller, so notifyDataSetChanged shows its changes). The menu type says what the list holds; a
 * tap on a row goes to MenuView.MenuListener with the row's index and name.
 */
public class ChannelListAdapter extends BaseAdapter {
    /** Rows shown in the list's height. */
    private static final int ROWS = 8;

    private final Context context;
    private final ArrayList<DeviceInfo> items;
    private final MenuView.MenuListener listener;
    private int menuType;
    private int listHeight;
    private boolean landscape;

    public ChannelListAdapter(Context context, ArrayList<DeviceInfo> items, MenuView.MenuListener listener, int menuType, int listHeight, boolean landscape) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.menuType = menuType;
        this.listHeight = listHeight;
        this.landscape = landscape;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    public int getMenuType() {
        return this.menuType;
    }

    /** Landscape rows lie over the video and are sized for a list of listHeight. */
    public void setLandscape(boolean landscape, int listHeight) {
        this.listHeight = listHeight;
        setLandscape(landscape);
    }

    /** setLandscape under the name the playback page calls it by. */
    public void setFullScreen(boolean fullScreen, int listHeight) {
        setLandscape(fullScreen, listHeight);
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(this.context);
        DeviceInfo item = this.items.get(position);
        final String name = item.title != null && item.title.length() > 0 ? item.title : item.deviceName;
        row.setText(name);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextColor(this.context.getResources().getColor(item.checked ? R.color.common_button_click : this.landscape ? R.color.white : R.color.common_text));
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.max(1, this.listHeight / ROWS)));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChannelListAdapter.this.listener != null) {
                    ChannelListAdapter.this.listener.onItemClick(position, name);
                }
            }
        });
        return row;
    }
}
