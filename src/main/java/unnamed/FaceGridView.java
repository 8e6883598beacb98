package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hifocus.velocity.R;

import java.util.ArrayList;

import unnamed.XExpandableListView.HeaderMode;

/**
 * The faces found by a name search (FaceFeatureView2), three a row: each its picture, its name
 * and a tick; a tap ticks or unticks it and tells the FaceSelectListener. Loads more pages by
 * pulling up, as an XListView.
 */
public class FaceGridView extends XListView {
    /** Told the entries after one was ticked or unticked. */
    public interface FaceSelectListener {
        void onSelectionChanged(ArrayList<FaceFeatureView2.Entry> items);
    }

    private static final int COLUMNS = 3;
    private ArrayList<FaceFeatureView2.Entry> items = new ArrayList<>();
    private FaceSelectListener selectListener;
    private final FaceAdapter adapter = new FaceAdapter();

    public FaceGridView(Context context, HeaderMode mode) {
        super(context, mode);
        setDivider(null);
        setCacheColorHint(Color.TRANSPARENT);
        setSelector(android.R.color.transparent);
        setAdapter(this.adapter);
    }

    /** Shows items (the list itself: entries added to it later show with appendData). */
    public void setData(ArrayList<FaceFeatureView2.Entry> items) {
        this.items = items;
        this.adapter.notifyDataSetChanged();
    }

    /** Adds the entries of more that are not shown yet (more may be the list already shown, grown). */
    public void appendData(ArrayList<FaceFeatureView2.Entry> more) {
        if (more != this.items) {
            for (FaceFeatureView2.Entry entry : more) {
                if (!this.items.contains(entry)) {
                    this.items.add(entry);
                }
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    /** The entries ticked, in the list's order. */
    public ArrayList<FaceFeatureView2.Entry> getItems() {
        ArrayList<FaceFeatureView2.Entry> checked = new ArrayList<>();
        for (FaceFeatureView2.Entry entry : this.items) {
            if (entry.checked) {
                checked.add(entry);
            }
        }
        return checked;
    }

    public void setOnFaceImageClickListenre(FaceSelectListener listener) {
        this.selectListener = listener;
    }

    /** The rows: COLUMNS entries each, cells of a third of the width, the picture over the name. */
    class FaceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return (items.size() + COLUMNS - 1) / COLUMNS;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int width = getWidth() > 0 ? getWidth() : AppConfig.screenWidth;
            int margin = width / 40;
            int cell = (width - margin * (COLUMNS + 1)) / COLUMNS;
            int nameHeight = cell / 5;
            AbsoluteLayout row = new AbsoluteLayout(getContext());
            row.setLayoutParams(new AbsListView.LayoutParams(width, cell + nameHeight + margin));
            for (int i = 0; i < COLUMNS && position * COLUMNS + i < items.size(); i++) {
                final FaceFeatureView2.Entry entry = items.get(position * COLUMNS + i);
                int x = margin + i * (cell + margin);
                ImageView picture = new ImageView(getContext());
                picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (entry.data != null) {
                    picture.setImageBitmap(BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length));
                } else {
                    picture.setImageResource(R.drawable.no_image);
                }
                row.addView(picture, new AbsoluteLayout.LayoutParams(cell, cell, x, margin));
                ImageView tick = new ImageView(getContext());
                tick.setImageResource(entry.checked ? R.drawable.checked_on : R.drawable.tick_off);
                row.addView(tick, new AbsoluteLayout.LayoutParams(cell / 4, cell / 4, x + cell - cell / 4, margin));
                TextView name = new TextView(getContext());
                name.setText(entry.name);
                name.setGravity(Gravity.CENTER);
                name.setSingleLine();
                name.setTextColor(getResources().getColor(R.color.common_text));
                row.addView(name, new AbsoluteLayout.LayoutParams(cell, nameHeight, x, margin + cell));
                picture.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entry.checked = !entry.checked;
                        notifyDataSetChanged();
                        if (selectListener != null) {
                            selectListener.onSelectionChanged(items);
                        }
                    }
                });
            }
            return row;
        }
    }
}
