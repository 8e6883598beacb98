package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.hifocus.velocity.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A grid of a device's channels, numbered from 1, a given number to a row: a tap on a channel
 * selects or unselects it. The user page shows one for each right that is given by channel.
 */
public class ChannelSelectView extends AbsoluteLayout {
    private final TextView[] cells;
    private final boolean[] selected;
    private final int cellSize;
    private final int spacing;
    private final int columns;

    /** channelCount cells in rows of columns, filling width. */
    public ChannelSelectView(Context context, int columns, int channelCount, int width) {
        super(context);
        this.columns = columns;
        this.spacing = Dimens.itemPadding * AppConfig.screenWidth / 640 / 2;
        this.cellSize = (width - this.spacing * (columns - 1)) / columns;
        this.cells = new TextView[channelCount];
        this.selected = new boolean[channelCount];
        for (int ii = 0; ii < channelCount; ++ii) {
            final int channel = ii;
            TextView cell = new TextView(context);
            cell.setText(String.valueOf(ii + 1));
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(AppConfig.textSizeNormal);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChannelSelected(channel, !ChannelSelectView.this.selected[channel]);
                }
            });
            int x = (ii % columns) * (this.cellSize + this.spacing);
            int y = (ii / columns) * (this.cellSize + this.spacing);
            addView(cell, new AbsoluteLayout.LayoutParams(this.cellSize, this.cellSize, x, y));
            this.cells[ii] = cell;
            showState(ii);
        }
    }

    /** The height of the grid's rows, to place what comes below it. */
    public int getChannelViewHeight() {
        int rows = (this.cells.length + this.columns - 1) / this.columns;
        return rows == 0 ? 0 : rows * this.cellSize + (rows - 1) * this.spacing;
    }

    /** Whether channel (0-based) is selected; false for a channel the grid does not have. */
    public boolean isChannelSelected(int channel) {
        return channel >= 0 && channel < this.selected.length && this.selected[channel];
    }

    public void setChannelSelected(int channel, boolean selected) {
        if (channel >= 0 && channel < this.selected.length) {
            this.selected[channel] = selected;
            showState(channel);
        }
    }

    /** Sets the channels of the map's keys (0-based) to its values. */
    public void setSelectedList(HashMap<Integer, Boolean> selection) {
        for (Map.Entry<Integer, Boolean> entry : selection.entrySet()) {
            setChannelSelected(entry.getKey(), entry.getValue());
        }
    }

    private void showState(int channel) {
        this.cells[channel].setBackgroundResource(this.selected[channel] ? R.drawable.channel_select_on : R.drawable.channel_select_off);
        this.cells[channel].setTextColor(this.selected[channel] ? Color.WHITE : getResources().getColor(R.color.common_text));
    }
}
