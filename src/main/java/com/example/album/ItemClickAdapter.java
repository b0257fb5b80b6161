package com.example.album;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list that reports row taps to an OnItemClickListener. Subclasses
 * call bindClickListener for each holder they create. The tapped item is items.get(getItemId(
 * position)), so a subclass showing a slice of the list maps positions by overriding getItemId.
 */
public abstract class ItemClickAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> items;
    private OnItemClickListener<T> onItemClickListener;

    public ItemClickAdapter(List<T> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    protected void bindClickListener(final ViewGroup parent, final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layout position is used when the adapter position is not known yet, which
                // is the case for a performClick made while the row is being bound.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    position = holder.getLayoutPosition();
                }
                if (onItemClickListener == null || position == RecyclerView.NO_POSITION) {
                    return;
                }
                onItemClickListener.onItemClick(parent, v, items.get((int) getItemId(position)), position);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
