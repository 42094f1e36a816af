/*
 * Lists VideoItem rows by title and plays the tapped one. onCreateViewHolder makes a TextView row
 * and onBindViewHolder fills it from the list in shown. Each row's click starts Webviewvideo with
 * the item's path as a file URI. getFilter searches the fixed copy in videos and swaps shown for
 * the matching sublist, which redraws every row. Both the binding and the item count read shown,
 * so they always agree with the latest filter result.
 */
package app.video.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridenia.ekatvam.R;
import com.pridenia.ekatvam.Webviewvideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Shows one row per video, by title; a tap plays the video. Filters by title on its own copy. */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.Holder> implements Filterable {
    private final Context context;
    /**
     * The list is copied in the constructor, so later changes to the caller's list never change
     * what the filter searches; the items themselves are shared.
     */
    private final List<VideoItem> videos;
    /**
     * Starts as the same list as videos; after each filter it holds that filter's result list.
     */
    private List<VideoItem> shown;

    public VideoAdapter(Context context, List<VideoItem> videos) {
        this.context = context;
        this.videos = new ArrayList<>(videos);
        shown = this.videos;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast requires the root of row_video to be a TextView; any other root throws
        // ClassCastException here.
        return new Holder((TextView) LayoutInflater.from(context).inflate(R.layout.row_video, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        VideoItem video = shown.get(position);
        holder.title.setText(video.title);
        holder.itemView.setOnClickListener(v -> context.startActivity(new Intent(context, Webviewvideo.class)
                .putExtra("url", Uri.fromFile(new File(video.path)).toString())));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint becomes "", which every title contains, so all videos come
                // back. Both sides are lowercased, so "oP" becomes "op" and matches "Optics".
                String query = constraint == null ? "" : constraint.toString().toLowerCase();
                List<VideoItem> found = new ArrayList<>();
                // Searching videos rather than shown lets a shorter query bring back rows that an
                // earlier, longer query hid.
                for (VideoItem video : videos)
                    if (video.title.toLowerCase().contains(query))
                        found.add(video);
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Android's Filter calls this on the UI thread after performFiltering has run on a
                // worker thread, so shown is only replaced on the UI thread.
                shown = (List<VideoItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(TextView title) {
            super(title);
            this.title = title;
        }
    }
}
