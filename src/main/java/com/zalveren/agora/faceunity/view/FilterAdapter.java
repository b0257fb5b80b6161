/*
 * Shows a fixed list of filters as a row of picture-and-label cells and tracks one chosen filter
 * by its name. Three parallel arrays give each position its name, picture and label, and binding
 * compares that name with the chosen one to set the frame. Choosing, by a tap or by
 * setSelectedFilter, stores the name and rebinds every cell; a tap then passes the name on to the
 * listener if one is set.
 */
package com.zalveren.agora.faceunity.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveren.agora.ResourceIds;

/**
 * The beauty panel's filter row: one cell per FaceUnity filter with its sample picture and name,
 * the chosen one framed. A tap chooses the filter and reports its FaceUnity name.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {
    /**
     * FILTER_NAMES, FILTER_ICONS and FILTER_TEXTS are read at the same position, so they must keep
     * the same length and order; getItemCount counts only FILTER_NAMES, so a shorter icon or text
     * array throws ArrayIndexOutOfBoundsException in onBindViewHolder.
     */
    private static final String[] FILTER_NAMES = {"origin", "delta", "electric", "slowlived", "tokyo", "warm"};
    private static final int[] FILTER_ICONS = {
            ResourceIds.DrawableIds.nature,
            ResourceIds.DrawableIds.delta,
            ResourceIds.DrawableIds.electric,
            ResourceIds.DrawableIds.slowlived,
            ResourceIds.DrawableIds.tokyo,
            ResourceIds.DrawableIds.warm
    };
    private static final int[] FILTER_TEXTS = {
            ResourceIds.StringIds.original,
            ResourceIds.StringIds.retro,
            ResourceIds.StringIds.electric,
            ResourceIds.StringIds.slowlived,
            ResourceIds.StringIds.tokyo,
            ResourceIds.StringIds.warm
    };

    /**
     * Starts on the first name; a name not in FILTER_NAMES frames no cell.
     */
    private String selectedFilter = FILTER_NAMES[0];
    private OnFilterItemSelectedListener listener;

    /**
     * Any string is accepted unchecked; rebinding all cells clears the old frame as the new one is
     * drawn.
     */
    public void setSelectedFilter(String filterName) {
        selectedFilter = filterName;
        notifyDataSetChanged();
    }

    public void setOnFilterItemSelectedListener(OnFilterItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The filters form one horizontal row unless the list already has a layout manager.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(),
                    LinearLayoutManager.HORIZONTAL, false));
        }
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(ResourceIds.LayoutIds.effect_and_filter_item_view, parent, false);
        return new FilterHolder(view);
    }

    @Override
    public void onBindViewHolder(final FilterHolder holder, int position) {
        final String filterName = FILTER_NAMES[position];
        holder.iconView.setImageResource(FILTER_ICONS[position]);
        holder.textView.setText(FILTER_TEXTS[position]);
        if (filterName.equals(selectedFilter)) {
            holder.iconView.setBackgroundResource(ResourceIds.DrawableIds.effect_item_square_selected);
        } else {
            // Cells are reused, so a former selection's frame must be removed here.
            holder.iconView.setBackgroundResource(0);
        }
        // The click handler captures this position's name, and each rebind replaces it with the
        // name now shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The frame moves before the listener hears of the choice; a null listener is
                // skipped.
                setSelectedFilter(filterName);
                if (listener != null) {
                    listener.onFilterItemSelected(filterName);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return FILTER_NAMES.length;
    }

    public interface OnFilterItemSelectedListener {
        void onFilterItemSelected(String filterName);
    }

    static class FilterHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView textView;

        FilterHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(ResourceIds.ViewIds.item_icon);
            textView = (TextView) itemView.findViewById(ResourceIds.ViewIds.item_text);
        }
    }
}
