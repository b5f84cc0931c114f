/*
 * Loads pages in order, with page_load, isLoading and isEnd shared by the scroll listener, the
 * swipe refresh and the request callbacks. A page is asked for at creation, on a pull to refresh
 * after everything is cleared, and whenever the list cannot scroll further while nothing loads and
 * the end is not reached. Answers are appended to List_Sekans, which SekansAdapter reads directly.
 */
package com.miretor.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.miretor.app.Acts.activity_main;
import com.miretor.app.Acts.activity_show_news;
import com.miretor.app.Other.AppUtils;
import com.miretor.app.Other.CircleTransform;
import com.miretor.app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Clips tab: a paged list of {title, des, link, pic} rows; a tap opens the clip in
 * activity_show_news. The next page is asked for when the list is scrolled to its end.
 */
public class fr_sekans extends Fragment {
    /**
     * Counts pages asked for; SetDataSekans increments it before sending, so the first request
     * asks for page 1.
     */
    int page_load;
    /**
     * isLoading holds back scroll requests while one is in flight; isEnd turns true once a page
     * comes back empty.
     */
    boolean isEnd, isLoading;
    List<JSONObject> List_Sekans = new ArrayList<>();
    RecyclerView Recycler_FrTab;
    SwipeRefreshLayout Swipe_FrTab;
    RelativeLayout RelLoadingMore;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_tab, container, false);
        final Context context = getActivity();
        Swipe_FrTab = view.findViewById(R.id.Swipe_FrTab);
        Recycler_FrTab = view.findViewById(R.id.Recycler_FrTab);
        RelLoadingMore = view.findViewById(R.id.RelLoadingMore);
        view.findViewById(R.id.BtnMenu_FrTab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity_main.OpenDrMenu();
            }
        });

        Recycler_FrTab.setLayoutManager(new LinearLayoutManager(context));
        Recycler_FrTab.setAdapter(new SekansAdapter());
        Recycler_FrTab.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false at the bottom and also for a list too short to
                // scroll, so a short page can trigger the next on any onScrolled call.
                if (!isLoading && !isEnd && !recyclerView.canScrollVertically(1)) {
                    RelLoadingMore.setVisibility(View.VISIBLE);
                    SetDataSekans(context);
                }
            }
        });
        Swipe_FrTab.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                List_Sekans.clear();
                // The adapter is told at once, so it never binds a position missing from the
                // cleared list.
                Recycler_FrTab.getAdapter().notifyDataSetChanged();
                page_load = 0;
                isEnd = false;
                SetDataSekans(context);
            }
        });
        // The list field outlives the view, so it is reset each time the view is created, before
        // the first page is asked for.
        List_Sekans.clear();
        page_load = 0;
        isEnd = false;
        SetDataSekans(context);
        return view;
    }

    void SetDataSekans(final Context context) {
        // When blocked, no page is counted and only the spinners are hidden, so a later scroll or
        // refresh tries again.
        if (AppUtils.isRequestBlocked()) {
            RelLoadingMore.setVisibility(View.GONE);
            Swipe_FrTab.setRefreshing(false);
            return;
        }
        isLoading = true;
        // A failed request does not undo this step, so the next attempt asks for the following
        // page.
        page_load++;
        // uf2 is prefixed directly with no separator added; the page number travels in the URL,
        // the client fields as POST form fields.
        AppUtils.requestQueue(context).add(new StringRequest(Request.Method.POST, activity_main.uf2 + "sekans&pageno=" + page_load,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        isLoading = false;
                        RelLoadingMore.setVisibility(View.GONE);
                        Swipe_FrTab.setRefreshing(false);
                        try {
                            // Re-encodes the text as ISO-8859-1 bytes and decodes them as UTF-8,
                            // recovering UTF-8 text that Volley read with its ISO-8859-1 default.
                            JSONObject json = new JSONObject(new String(response.getBytes("ISO-8859-1"), "UTF-8"));
                            // Any state other than "T" shows the server's msg and adds nothing;
                            // isEnd stays unchanged, so scrolling can ask again.
                            if (!json.getString("state_all").equals("T")) {
                                AppUtils.showMessage(context, Recycler_FrTab, json.getString("msg"));
                                return;
                            }
                            CircleTransform.loadConfig(json);
                            JSONArray ja = new JSONArray(json.getString("all"));
                            // "all" holds the array as text, parsed a second time; an empty array
                            // marks the end, any other size lets paging go on.
                            isEnd = ja.length() == 0;
                            for (int i = 0; i < ja.length(); i++)
                                List_Sekans.add(ja.getJSONObject(i));
                            Recycler_FrTab.getAdapter().notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        isLoading = false;
                        RelLoadingMore.setVisibility(View.GONE);
                        Swipe_FrTab.setRefreshing(false);
                        Toast.makeText(context, context.getResources().getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                    }
                }) {
            protected Map<String, String> getParams() {
                // The same client fields that the fr_vitrin grids send.
                return fr_vitrin.Params();
            }
        });
    }

    class SekansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_d_sekans, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final JSONObject o = List_Sekans.get(position);
            final Context context = holder.itemView.getContext();
            ((TextView) holder.itemView.findViewById(R.id.TxtTitle_ItemSekans)).setText(o.optString("title"));
            String pic = o.optString("pic");
            // An empty pic goes as null, which Picasso shows as the placeholder, where an empty
            // path would make load throw.
            Picasso.with(context).load(pic.isEmpty() ? null : pic)
                    .placeholder(R.drawable.placeholder).error(R.drawable.placeholder)
                    .into((ImageView) holder.itemView.findViewById(R.id.ImgPic_ItemSekans));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, activity_show_news.class);
                    // The clip's fields are read with optString, so a missing one is sent as an
                    // empty string.
                    intent.putExtra("Refrens", "Learn");
                    intent.putExtra("title", o.optString("title"));
                    intent.putExtra("des", o.optString("des"));
                    intent.putExtra("link", o.optString("link"));
                    intent.putExtra("pic", o.optString("pic"));
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return List_Sekans.size();
        }
    }
}
