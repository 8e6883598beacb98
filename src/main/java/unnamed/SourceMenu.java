package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.beldevo.network.MainViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu of the sources (channels) a page can show: a list of their names; a tap on one goes to
 * the MenuListener with its index and name.
 */
public class SourceMenu extends BaseActivityView {
    /**
     * What a page that shows a SourceMenu is told. It is also a MenuView.MenuListener, so a list of
     * sources shown by a ChannelListAdapter reports its rows the same way.
     */
    public interface MenuListener extends MenuView.MenuListener {
        /** The source at this index of the menu, named channel, was chosen. */
        void onChannelSelected(int index, String channel);

        @Override
        default void onItemClick(int itemIndex, String information) {
            onChannelSelected(itemIndex, information);
        }
    }

    private final ArrayList<String> names = new ArrayList<>();

    public SourceMenu(Context context, MainViewActivity activity, final MenuListener listener, List<String> sourceNames) {
        super(context, activity);
        this.names.addAll(sourceNames);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, this.names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onChannelSelected(position, SourceMenu.this.names.get(position));
            }
        });
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0));
    }

    /** The page went out of sight while the menu was open: the menu closes. */
    public void onWindowHidden() {
        setVisibility(GONE);
    }
}
