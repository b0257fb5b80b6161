package com.example.album;

import android.view.View;
import android.view.ViewGroup;

/**
 * Receives a tap on a row of an ItemClickAdapter: the RecyclerView, the row's view, its item and
 * its adapter position.
 */
public interface OnItemClickListener<T> {
    void onItemClick(ViewGroup parent, View view, T item, int position);
}
