/*
 * Shows a settings menu as a white list with one text row per MenuItem, sizing rows and padding
 * from the screen size. The adapter reports each item's own id as the row id, so a click listener
 * gets the MenuItem id rather than having to map the position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import com.hifocus.velocity.R;

/**
 * The menu of a settings page: one row per MenuItem showing its title; the page listens with
 * setOnItemClickListener and reads the tapped row's id.
 */
public class MenuListView extends ListView {
    public MenuListView(Context context) {
        super(context);
        // A zero cache colour hint turns off the list's solid-colour scrolling cache.
        setCacheColorHint(0);
        setBackgroundColor(Color.WHITE);
    }

    public void setItems(final Context context, final ArrayList<MenuItem> items) {
        // Multiplies before dividing so integer division loses less; e.g. a row height of 88 on a
        // 1920-pixel screen gives 168960 / 1136 = 148.
        final int rowHeight = Dimens.rowHeight * AppConfig.screenHeight / 1136;
        final int margin = Dimens.sideMargin * AppConfig.screenWidth / 640;
        setAdapter(new BaseAdapter() {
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
                // ListView passes this value as the id argument of onItemClick.
                return items.get(position).id;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when it is a TextView, else makes a new one.
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight));
                row.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                row.setPadding(margin, 0, margin, 0);
                row.setTextSize(AppConfig.textSize);
                row.setTextColor(context.getResources().getColor(R.color.common_text));
                row.setText(items.get(position).title);
                return row;
            }
        });
    }
}
