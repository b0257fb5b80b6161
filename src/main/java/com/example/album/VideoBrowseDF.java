/*
 * Full-screen pager that previews a list of videos one page at a time. It has a 1-based position
 * indicator, a select toggle capped by maxCount, and a play button that opens the video in an
 * external player. newInstance packs the lists, start position, limit and view-only flag into
 * arguments; onCreate unpacks them and onCreateView builds the pager. The page listener keeps the
 * current index in position, which is what onClick selects or plays. Page views come from a
 * six-slot array reused by position, and dismissal is forwarded to an optional listener.
 */
package com.example.album;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.album.media.IntentFactory;
import com.example.album.model.Video;
import com.example.album.view.ZoomImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 预览视频的对话框，包含了对此视频的处理操作(选中/取消 播放)
 */
public class VideoBrowseDF extends DialogFragment implements View.OnClickListener, View.OnLongClickListener {
    private TextView positionIndicator;
    //当此对话框只要用来查看视频,onlyView为true
    private boolean onlyView;
    private int position;
    /**
     * Upper bound on the size of selectedVideos; a video can be checked only while fewer than this
     * many are selected.
     */
    private int maxCount;

    private List<Video> videos;
    /**
     * The selection list that the select icon adds to and removes from, taken from the
     * selectVideoList argument.
     */
    private List<Video> selectedVideos;
    private OnVideoLongClickListener longClickListener;
    private DialogInterface.OnDismissListener dismissListener;

    private View[] pageViews;

    private ImageView selectIcon;

    /**
     * These keys must match those read back in onCreate(Bundle). Both lists are stored as parcelable
     * array lists.
     */
    public static VideoBrowseDF newInstance(ArrayList<Video> videos, ArrayList<Video> selectedVideos, int position, int maxCount, boolean onlyView) {
        VideoBrowseDF dialogFragment = new VideoBrowseDF();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("maxCount", maxCount);
        bundle.putBoolean("onlyView", onlyView);
        bundle.putParcelableArrayList("totalVideoList", videos);
        bundle.putParcelableArrayList("selectVideoList", selectedVideos);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle args = getArguments();
        pageViews = new View[6];
        // Style 0 is the normal dialog style, used here with a full-screen theme that has no title
        // bar.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        if (args == null) return;
        onlyView = args.getBoolean("onlyView", false);
        position = args.getInt("position", 0);
        maxCount = args.getInt("maxCount", 0);

        videos = args.getParcelableArrayList("totalVideoList");
        selectedVideos = args.getParcelableArrayList("selectVideoList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_browse_df, container, false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewPager);
        // Keeps two pages alive on each side of the current one, which the six-slot view cache in
        // instantiateItem relies on.
        pager.setOffscreenPageLimit(2);
        positionIndicator = (TextView) view.findViewById(R.id.tv_indicate);
        selectIcon = (ImageView) view.findViewById(R.id.imv_select);
        // In view-only mode the select icon is hidden, so onClick can then be reached only from
        // the play button.
        selectIcon.setVisibility(onlyView ? View.GONE : View.VISIBLE);
        selectIcon.setOnClickListener(this);
        boolean isChecked = videos.get(0).isChecked();
        int color = getResources().getColor(isChecked ? R.color.colorAccent : R.color.unselected_color);
        selectIcon.setColorFilter(color);
        // Set directly because moving to page 0, which is already current, raises no
        // onPageSelected; for other positions the listener added below also updates it.
        updateIndicator(position);
        pager.setAdapter(new VideoPagerAdapter());
        // Added before setCurrentItem so the initial jump to a nonzero position fires the listener
        // and recolours the icon.
        pager.addOnPageChangeListener(pageChangeListener);
        pager.setCurrentItem(position);
        return view;
    }

    private void updateIndicator(int position) {
        // Shows a 1-based index: page 0 of 5 videos reads "1/5".
        positionIndicator.setText(new StringBuilder().append(position + 1).append("/").append(videos.size()));
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Keeps the outer position in step with the visible page, so onClick acts on the video
            // being shown.
            VideoBrowseDF.this.position = position;
            boolean isChecked = videos.get(position).isChecked();
            int color = getResources().getColor(isChecked ? R.color.colorAccent : R.color.unselected_color);
            selectIcon.setColorFilter(color);
            updateIndicator(position);
        }
    };

    class VideoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The slot is position % 6; pages 3 to 7 use slots 3, 4, 5, 0 and 1. With an offscreen
            // limit of 2, at most five consecutive pages are live, so no two of them share a view.
            View view;
            //页面视图按位置循环复用
            if (pageViews[position % pageViews.length] == null) {
                view = pageViews[position % pageViews.length] = View.inflate(getActivity(), R.layout.video_list_item_df, null);
                // Wired only when the view is first inflated; reused views keep this listener.
                view.findViewById(R.id.iv_play).setOnClickListener(VideoBrowseDF.this);
            } else {
                view = pageViews[position % pageViews.length];
            }
            container.addView(view);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_cover);
            com.bumptech.glide.request.RequestOptions options = ImageLoader2.defaultOptions().centerCrop();
            // The cover is reloaded on every instantiation because a reused slot may still show
            // another position's image.
            ImageLoader2.load(videos.get(position).getPath(), imageView, options);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is detached here but stays in pageViews for reuse.
            container.removeView(((View) object));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imv_select) {
            Video selected = videos.get(position);
            List<Video> selectedList = selectedVideos;
            // Unchecking is always allowed, and checking is refused once the limit is reached:
            // with maxCount 9 and nine selected, a tap on an unchecked video only shows the toast.
            if (selectedList.size() >= maxCount && !selected.isChecked()) {
                AppUtils.showToast(getActivity(), getString(R.string.max_select_video, maxCount));
                return;
            }
            selected.setChecked(!selected.isChecked());
            boolean isChecked = selected.isChecked();
            if (selectedList.contains(selected) && !isChecked) {
                selectedList.remove(selected);
            } else if (isChecked) {
                selectedList.add(selected);
            }

            int color = getResources().getColor(isChecked ? R.color.colorAccent : R.color.unselected_color);
            selectIcon.setColorFilter(color);

        } else if (id == R.id.iv_play) {
            FragmentActivity activity = getActivity();
            if (activity == null) return;
            Video currentVideo = videos.get(position);
            String videoPath = currentVideo.getPath();
            Intent intent = IntentFactory.createViewIntent(getActivity(), new File(videoPath));
            // startActivity throws when no app can handle the intent, so a toast is shown instead.
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                AppUtils.showToast(activity, getString(R.string.no_available_player));
            } else {
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v instanceof ZoomImageView) {
            if (longClickListener != null) {
                longClickListener.onVideoLongClick(videos.get(position));
            }
        }
        // Returns true in every case, so the long press is always consumed.
        return true;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener runs after the dialog's own dismissal work.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface OnVideoLongClickListener {
        void onVideoLongClick(Video video);
    }

}
