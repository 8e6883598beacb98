package com.beldevo.skin;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.SpinnerItem;

/**
 * A drop list: a text showing the selected entry; a tap on it opens the list of entries below.
 */
public class DropView extends AbsoluteLayout {
    private final TextView selectedView;
    private final ListView listView;
    private ArrayList<SpinnerItem> items = new ArrayList<>();

    public DropView(Context context) {
        super(context);
        this.selectedView = new TextView(context);
        addView(this.selectedView);
        this.listView = new ListView(context);
        this.listView.setVisibility(View.GONE);
        addView(this.listView);
        this.selectedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DropView.this.listView.setVisibility(DropView.this.listView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelectedText(DropView.this.items.get(position).text);
                hideList();
            }
        });
    }

    /** The selected text takes the top row of the view's height, the list the rest. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int rowHeight = Math.min(h, getResources().getDisplayMetrics().heightPixels / 12);
        this.selectedView.setLayoutParams(new AbsoluteLayout.LayoutParams(w, rowHeight, 0, 0));
        this.listView.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h - rowHeight, 0, rowHeight));
    }

    public void setItems(ArrayList<SpinnerItem> items) {
        this.items = new ArrayList<>(items);
        ArrayList<String> texts = new ArrayList<>();
        for (SpinnerItem item : this.items) {
            texts.add(item.text);
        }
        this.listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, texts));
    }

    public void setSelectedText(String text) {
        this.selectedView.setText(text);
    }

    public void hideList() {
        this.listView.setVisibility(View.GONE);
    }
}
