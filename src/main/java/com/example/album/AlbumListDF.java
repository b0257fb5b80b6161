package com.example.album;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.example.album.model.AlbumInfo;

import java.util.ArrayList;

/**
 * Album chooser shown at the bottom of the picker: a list of the albums in items with the one at
 * selectedPosition checked. Subclasses fill items, give the adapter and handle the tap.
 */
public abstract class AlbumListDF<T extends AlbumInfo> extends DialogFragment implements OnItemClickListener<T> {
    protected ArrayList<T> items = new ArrayList<>();
    protected int selectedPosition;

    public abstract BaseItemAdapter<T> createAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        BaseItemAdapter<T> adapter = createAdapter();
        adapter.setSelectedPosition(selectedPosition);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(selectedPosition);
        return recyclerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        // Full width at the bottom, at most two thirds of the screen high.
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = getResources().getDisplayMetrics().heightPixels * 2 / 3;
        window.setAttributes(attributes);
    }
}
