package com.beldevo.skin;

import android.content.Context;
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
 * A drop list: a text showing the selected entry; a tap on it opens the list of entries below.
 */
public class DropView extends AbsoluteLayout {
    private final TextView selectedView;
    private final ListPopupWindow listPopup;
    private ArrayList<SpinnerItem> items = new ArrayList<>();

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
                setSelectedText(DropView.this.items.get(position).text);
                hideList();
            }
        });
        this.selectedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DropView.this.items.isEmpty()) {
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
}
