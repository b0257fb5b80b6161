package com.example.album;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.album.model.Video;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Grid of video covers, three to a row, each with its length and a select icon. A tap on the cell
 * goes to the item-click listener; a tap on the select icon goes to the click listener with the
 * icon tagged by its Integer position.
 */
public class VideoListAdapter2 extends ItemClickAdapter<Video> {
    private static final int SPAN_COUNT = 3;
    private final Context context;
    private View.OnClickListener onClickListener;

    public VideoListAdapter2(Context context, ArrayList<Video> videos) {
        super(videos);
        this.context = context;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cells are sized for SPAN_COUNT columns; a list without a layout manager gets that
        // grid.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.album_grid_item, parent, false);
        // Square cells: as high as a column is wide.
        view.getLayoutParams().height = parent.getMeasuredWidth() / SPAN_COUNT;
        VideoHolder holder = new VideoHolder(view);
        holder.selectView.setOnClickListener(onClickListener);
        bindClickListener(parent, holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoHolder videoHolder = (VideoHolder) holder;
        Video video = items.get(position);
        ImageLoader2.load(video.getPath(), videoHolder.coverView);
        long seconds = video.getDuration() / 1000;
        videoHolder.durationView.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
        videoHolder.selectView.setTag(position);
        videoHolder.selectView.setColorFilter(context.getResources().getColor(video.isChecked()
                ? R.color.colorAccent : R.color.unselected_color));
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        ImageView selectView;
        TextView durationView;

        VideoHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
            selectView = (ImageView) itemView.findViewById(R.id.iv_select);
            durationView = (TextView) itemView.findViewById(R.id.tv_duration);
        }
    }
}
