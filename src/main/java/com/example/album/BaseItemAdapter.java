/*
 * Shows a list of albums, each row with a cover image, a name, an item count and a check mark on
 * the single row at selectedPosition. onCreateViewHolder inflates and wires a row once through
 * createHolder, and onBindViewHolder fills it through bindHolder from the shared items list.
 */
package com.example.album;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.album.model.AlbumInfo;

import java.util.ArrayList;

class BaseItemAdapter<T extends AlbumInfo> extends ItemClickAdapter<T> {
    /**
     * Index of the row that shows the check mark, 0 until set. setSelectedPosition only stores it,
     * so callers must refresh the adapter for the mark to move.
     */
    int selectedPosition;
    Context context;

    BaseItemAdapter(Context context, ArrayList<T> items) {
        super(items);
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder(((AlbumViewHolder) holder), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseItemAdapter<T>.AlbumViewHolder createHolder(ViewGroup parent, int viewType) {
        AlbumViewHolder holder = new AlbumViewHolder(LayoutInflater.from(context).inflate(R.layout.album_list_item_df, parent, false));
        // The check mark is tinted once at creation, because holders are reused and the tint is
        // the same for every row.
        holder.checkView.setColorFilter(Color.parseColor("#ff0000"));
        // Click wiring happens at creation, so each recycled holder keeps its one listener.
        bindClickListener(parent, holder);
        return holder;
    }

    public void bindHolder(AlbumViewHolder holder, int position) {
        AlbumInfo album = items.get(position);
        holder.nameView.setText(album.getName());
        holder.countView.setText(context.getString(R.string.total_photo, album.getCount()));
        // Every other row gets GONE so a recycled row never keeps an old mark; with
        // selectedPosition 2, only row 2 shows it.
        holder.checkView.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        ImageLoader2.load(album.getCoverPath(), holder.photoView);
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView;
        ImageView checkView;
        TextView nameView;
        TextView countView;

        AlbumViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.imv_photo);
            checkView = (ImageView) itemView.findViewById(R.id.imv_album_check);
            nameView = (TextView) itemView.findViewById(R.id.tv_album_name);
            countView = (TextView) itemView.findViewById(R.id.tv_photo_count);
        }
    }
}
