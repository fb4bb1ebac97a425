/*
 * Shows one category's articles from the shared MainActivity.newsCache in a RecyclerView, copying
 * getNews results into its own list when the view is created and on each refresh broadcast. A
 * receiver registered for the view's lifetime either switches between a one-column list and a
 * two-column grid or reloads, depending on the broadcast action. On resume the fragment makes
 * itself MainActivity's refresh trigger, and its refresh fetches synchronously through the cache.
 * Tapping an article opens NewsDetailActivity with the article's fields as extras.
 */
package com.newsmodule.core.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.urdunews.Activities.MainActivity;
import com.example.urdunews.Activities.NewsDetailActivity;
import com.newsmodule.core.listener.RefreshTrigger;
import com.newsmodule.core.util.AppPreferences;
import com.tornetor.easybangla.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * One tab: the news of the category in its "CATEGORY" argument from MainActivity.newsCache, as a
 * list or a grid. It follows the list/grid and refresh broadcasts of MainActivity, and while it
 * is the resumed page the refresh button fetches through it.
 */
public class CategoryFragment extends Fragment implements RefreshTrigger {

    /**
     * Backs NewsAdapter. reload clears and refills it in place, so the adapter always sees this
     * same list object.
     */
    private final List<JSONObject> news = new ArrayList<>();
    private RecyclerView newsList;

    /**
     * Kept in a field so the instance registered in onCreateView is the one unregistered in
     * onDestroyView.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.example.urdunews.LIST_GRID_ACTION".equals(intent.getAction())) {
                setGridView(intent.getBooleanExtra("IS_LIST", false));
            } else {
                // The filter admits only the list/grid and refresh actions, so this branch handles
                // REFRESH_ACTION by rereading the cache.
                reload();
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_category, container, false);
        newsList = view.findViewById(R.id.news_list);
        newsList.setAdapter(new NewsAdapter());
        // The saved mode sets the layout before the first load; later changes arrive by broadcast.
        setGridView(new AppPreferences(requireContext()).isGridView());
        reload();

        IntentFilter filter = new IntentFilter("com.example.urdunews.LIST_GRID_ACTION");
        filter.addAction("com.example.urdunews.REFRESH_ACTION");
        // From Android 13 a receiver registration can state whether other apps may send to it.
        // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireContext().registerReceiver(receiver, filter);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView. A view recreated from the back stack
        // registers again, so each registration is undone here.
        requireContext().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Each resumed page takes the trigger over from the previous one. With the pager resuming
        // only the current page, the refresh button reaches the visible tab.
        super.onResume();
        ((MainActivity) requireActivity()).setRefreshTrigger(this);
    }

    @Override
    public void refresh() {
        try {
            // Blocks the calling thread until every category has downloaded and the file is
            // written. This list is not reloaded here; it updates when a refresh broadcast
            // arrives.
            MainActivity.newsCache.fetchNews();
        } catch (ExecutionException | InterruptedException e) {
            // A failed fetch is only logged; the stored news and this list stay as they were.
            e.printStackTrace();
        }
    }

    private void setGridView(boolean gridView) {
        // A new layout manager is set each time, and RecyclerView lays the same adapter out again,
        // with two columns for the grid.
        newsList.setLayoutManager(gridView ? new GridLayoutManager(getContext(), 2) : new LinearLayoutManager(getContext()));
    }

    private void reload() {
        news.clear();
        // The CATEGORY argument goes to getNews unchanged, so "AllCategories" shows every stored
        // article.
        news.addAll(MainActivity.newsCache.getNews(requireArguments().getString("CATEGORY")));
        // Full rebind, because the list is replaced wholesale and no per-item change is known.
        newsList.getAdapter().notifyDataSetChanged();
    }

    private class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
            // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract. Views are
            // looked up on each bind instead of being cached in the holder.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            JSONObject article = news.get(position);
            ((TextView) holder.itemView.findViewById(R.id.news_item_title)).setText(article.optString("title"));
            ((TextView) holder.itemView.findViewById(R.id.news_item_date)).setText(article.optString("date"));
            // The lambda captures this position's article. A recycled row gets a new listener on
            // every bind, so a tap opens the article the row currently shows.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                intent.putExtra("title", article.optString("title"));
                intent.putExtra("content", article.optString("content"));
                // optString gives "" for a missing field, so the detail screen receives empty
                // strings rather than null extras.
                intent.putExtra("news_text", article.optString("news_text"));
                intent.putExtra("date", article.optString("date"));
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return news.size();
        }
    }
}
