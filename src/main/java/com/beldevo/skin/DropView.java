package com.beldevo.skin;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.SpinnerItem;

/**
 * A drop list: a text showing the selected entry; a tap on it opens the list of entries below
 * (or above, setDirection).
 */
public class DropView extends AbsoluteLayout {
    /** Where the list opens: below or above the text. */
    public static final int DIRECTION_DOWN = 1, DIRECTION_UP = 3;

    private final TextView selectedView;
    private final ListPopupWindow listPopup;
    private ArrayList<SpinnerItem> items = new ArrayList<>();
    private int selectedValue = 0;
    private int direction = DIRECTION_DOWN;
    private int arrowImage = 0;
    private boolean showArrow = false;
    private int borderWidth = 0, borderColor = 0;

    public DropView(Context context) {
        super(context);
        this.selectedView = new TextView(context);
        this.selectedView.setGravity(Gravity.CENTER);
        addView(this.selectedView);
        this.listPopup = new ListPopupWindow(context);
        this.listPopup.setAnchorView(this);
        this.listPopup.setModal(true);
        this.listPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DropView.this.selectedValue = DropView.this.items.get(position).value;
                setSelectedText(DropView.this.items.get(position).text);
                hideList();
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
        ArrayList<String> texts = new ArrayList<>();
        for (SpinnerItem item : this.items) {
            texts.add(item.text);
        }
        this.listPopup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, texts));
    }

    public void setSelectedText(String text) {
        this.selectedView.setText(text);
    }

    public void hideList() {
        this.listPopup.dismiss();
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
        for (SpinnerItem item : this.items) {
            if (item.value == value) {
                setSelectedText(item.text);
                return;
            }
        }
        setSelectedText(String.valueOf(value));
    }

    public int getSelectedValue() {
        return this.selectedValue;
    }

    /** Closes the list if it is open. */
    public void close() {
        hideList();
    }
}
