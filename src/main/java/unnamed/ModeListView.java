package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The row (or, in landscape, the column) of setting icons of the live colour panel: one icon a
 * setting, the selected one drawn in its selected picture, a disabled one in its disabled
 * picture and not tappable. A tap on an item selects it and tells the callback its id.
 */
public class ModeListView extends AbsoluteLayout {
    /** Told the id of the item tapped. */
    public interface ModeCallback {
        void onModeChanged(int mode);
    }

    /** One item: its id and its normal, selected and disabled pictures. */
    public static class ModeItem {
        int itemId;
        int normalIcon;
        int selectedIcon;
        int disabledIcon;
        boolean disabled;
        /** False for an item that acts at once (a button) and does not stay selected. */
        boolean selectable = true;

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public void setNormalIcon(int icon) {
            this.normalIcon = icon;
        }

        public void setSelectedIcon(int icon) {
            this.selectedIcon = icon;
        }

        public void setDisabledIcon(int icon) {
            this.disabledIcon = icon;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        public void setSelectable(boolean selectable) {
            this.selectable = selectable;
        }
    }

    private final List<ModeItem> items = new ArrayList<>();
    private ModeCallback callback;
    private boolean horizontal = true;
    private int selectedId = -1;

    public ModeListView(Context context) {
        super(context);
    }

    /** Starts with no items. */
    public void init() {
        clearItems();
    }

    public void setCallback(ModeCallback callback) {
        this.callback = callback;
    }

    /** Items side by side (true) or one above the other. */
    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
        layoutItems();
    }

    /** In landscape the items stand in a column. */
    public void setLandscape(boolean landscape) {
        setHorizontal(!landscape);
    }

    /** Shows these items; the first one that is not disabled is selected. */
    public void setItems(List<ModeItem> list) {
        items.clear();
        items.addAll(list);
        selectedId = -1;
        for (ModeItem item : items) {
            if (!item.disabled && item.selectable) {
                selectedId = item.itemId;
                break;
            }
        }
        layoutItems();
    }

    public void clearItems() {
        items.clear();
        selectedId = -1;
        removeAllViews();
    }

    /** Draws the item with this id as the selected one, without telling the callback. */
    public void setSelectedItem(int itemId) {
        selectedId = itemId;
        refreshIcons();
    }

    public void setItemDisabled(int itemId, boolean disabled) {
        for (ModeItem item : items) {
            if (item.itemId == itemId) {
                item.disabled = disabled;
            }
        }
        refreshIcons();
    }

    private void layoutItems() {
        removeAllViews();
        if (items.isEmpty() || getLayoutParams() == null) {
            return;
        }
        int w = getLayoutParams().width;
        int h = getLayoutParams().height;
        int count = items.size();
        int cell = horizontal ? w / count : h / count;
        for (int i = 0; i < count; i++) {
            final ModeItem item = items.get(i);
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            icon.setTag(item);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.disabled) {
                        return;
                    }
                    if (item.selectable) {
                        setSelectedItem(item.itemId);
                    }
                    if (callback != null) {
                        callback.onModeChanged(item.itemId);
                    }
                }
            });
            if (horizontal) {
                addView(icon, new AbsoluteLayout.LayoutParams(cell, h, cell * i, 0));
            } else {
                addView(icon, new AbsoluteLayout.LayoutParams(w, cell, 0, cell * i));
            }
        }
        refreshIcons();
    }

    private void refreshIcons() {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView icon = (ImageView) getChildAt(i);
            ModeItem item = (ModeItem) icon.getTag();
            if (item.disabled) {
                icon.setImageResource(item.disabledIcon);
            } else if (item.itemId == selectedId) {
                icon.setImageResource(item.selectedIcon);
            } else {
                icon.setImageResource(item.normalIcon);
            }
            icon.setEnabled(!item.disabled);
        }
    }
}
