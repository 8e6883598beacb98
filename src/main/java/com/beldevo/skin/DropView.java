package com.beldevo.skin;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.SpinnerItem;

/**
 * A drop list: a text showing the selected entry; a tap on it opens the list of entries below
 * (or above, setDirection).
 */
public class DropView extends AbsoluteLayout {
    /** Told of the entry the user picks: its position in the list's adapter. */
    public interface ItemListener {
        void onItemSelected(DropView view, BaseAdapter adapter, int position, long id);
    }

    /** Where the list opens: below or above the text. */
    public static final int DIRECTION_DOWN = 1, DIRECTION_UP = 3;

    private final TextView selectedView;
    private final ListPopupWindow listPopup;
    private ArrayList<SpinnerItem> items = new ArrayList<>();
    private int selectedValue = -1;
    private int selectedIndex = -1;
    private ItemListener itemListener = null;
    /** The entries themselves, shown by their text, so the listener gets the SpinnerItem picked. */
    private ArrayAdapter<SpinnerItem> adapter = null;
    /** Set once the user picks an item from the list. */
    private boolean changed = false;
    private int direction = DIRECTION_DOWN;
    private int arrowImage = 0;
    private boolean showArrow = false;
    private int borderWidth = 0, borderColor = 0;

    public DropView(Context context) {
        super(context);
        this.selectedView = new TextView(context);
        this.selectedView.setGravity(Gravity.CENTER);
        this.selectedView.setTextColor(context.getResources().getColorStateList(com.hifocus.velocity.R.color.field_text, null));
        addView(this.selectedView);
        this.listPopup = new ListPopupWindow(context);
        this.listPopup.setAnchorView(this);
        this.listPopup.setModal(true);
        this.listPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelectedIndex(position);
                DropView.this.changed = true;
                hideList();
                if (DropView.this.itemListener != null) {
                    DropView.this.itemListener.onItemSelected(DropView.this, DropView.this.adapter, position, id);
                }
            }
        });
        this.selectedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DropView.this.items.isEmpty()) {
                    // Opened above, the list (rows as tall as the text) ends where the text starts.
                    int rowsHeight = getHeight() * DropView.this.items.size();
                    DropView.this.listPopup.setVerticalOffset(DropView.this.direction == DIRECTION_UP ? -getHeight() - rowsHeight : 0);
                    DropView.this.listPopup.show();
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.selectedView.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, 0, 0));
    }

    public void setItems(ArrayList<SpinnerItem> items) {
        this.items = new ArrayList<>(items);
        this.adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, this.items);
        this.listPopup.setAdapter(this.adapter);
        this.changed = false;
    }

    /** Whether the user has picked an item since the drop was filled. */
    public boolean isChanged() {
        return this.changed;
    }

    public void setSelectedText(String text) {
        this.selectedView.setText(text);
    }


    /**
     * The look of the drop list: the width of its list, where the list opens (DIRECTION_DOWN or
     * DIRECTION_UP), the arrow picture shown at the text's right and whether it shows, and the
     * border's width and colour around the text; roundCorners rounds the border and
     * closeOnOutsideTouch lets a tap outside close the list. create applies it.
     */
    public void setup(int dropWidth, int direction, int arrowImage, boolean showArrow, int borderWidth, int borderColor,
                      boolean roundCorners, boolean closeOnOutsideTouch) {
        setDropWidth(dropWidth);
        setDirection(direction);
        this.arrowImage = arrowImage;
        this.showArrow = showArrow;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        GradientDrawable border = new GradientDrawable();
        border.setStroke(this.borderWidth, this.borderColor);
        border.setCornerRadius(roundCorners ? this.borderWidth * 4 : 0);
        this.selectedView.setBackground(border);
        this.listPopup.setModal(closeOnOutsideTouch);
    }

    /** Shows the text with the look setup gave it. */
    public void create() {
        this.selectedView.setCompoundDrawablesWithIntrinsicBounds(0, 0, this.showArrow ? this.arrowImage : 0, 0);
        this.selectedView.setPadding(this.borderWidth * 2, 0, this.borderWidth * 2, 0);
    }

    /** The height of the open list. */
    public void setListHeight(int height) {
        this.listPopup.setHeight(height);
    }

    public void setDropWidth(int width) {
        this.listPopup.setWidth(width);
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /** The entries, shown with their text; the selection stays on its value if it is among them. */
    public void setValues(ArrayList<SpinnerItem> values) {
        setItems(values);
        setSelectedValue(this.selectedValue);
    }

    /** Selects the entry of value and shows its text (the value itself when no entry has it). */
    public void setSelectedValue(int value) {
        this.selectedValue = value;
        this.selectedIndex = -1;
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).value == value) {
                this.selectedIndex = i;
                setSelectedText(this.items.get(i).text);
                return;
            }
        }
        setSelectedText(value < 0 ? "" : String.valueOf(value));
    }

    public int getSelectedValue() {
        return this.selectedValue;
    }

    /** Closes the list if it is open. */
    public void hideList() {
        this.listPopup.dismiss();
    }

    public void setItemInterface(ItemListener listener) {
        this.itemListener = listener;
    }

    /** The position of the selected entry, -1 for none. */
    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /** Selects the entry at position (-1 or a position out of the list: none). */
    public void setSelectedIndex(int position) {
        if (position < 0 || position >= this.items.size()) {
            this.selectedIndex = -1;
            this.selectedValue = -1;
            setSelectedText("");
            return;
        }
        this.selectedIndex = position;
        this.selectedValue = this.items.get(position).value;
        setSelectedText(this.items.get(position).text);
    }

    public String getSelectedText() {
        return this.selectedView.getText().toString();
    }

    /** Whether a tap opens the list. */
    public void setDropEnabled(boolean enabled) {
        this.selectedView.setEnabled(enabled);
    }

    /** Shows or hides the arrow at the text's right. */
    public void setTriangleVisible(boolean visible) {
        this.showArrow = visible;
        create();
    }

    /** The view the list is placed against (the drop list itself by default). */
    public void setReferenceView(View view) {
        this.listPopup.setAnchorView(view);
    }

    public void setTextColor(int color) {
        this.selectedView.setTextColor(color);
    }
}
