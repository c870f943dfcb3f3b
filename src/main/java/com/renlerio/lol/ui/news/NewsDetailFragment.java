/*
 * Fetches one article from the portal detail endpoint with a NewsDetailRequest on the shared
 * Volley queue. On a response it keeps the JSON, renders its "content" HTML, enables the save
 * button and writes the read mark. Read and saved state share one NewsDao table and differ only in
 * NewsData, so findRows serves both. The request carries a timestamp tag that onStop cancels. The
 * WebView is destroyed and nulled in onDestroyView, which is why the response handler checks it
 * for null.
 */
package com.renlerio.lol.ui.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.db.DBManager;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.request.NewsDetailRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.database.NewsDB;
import com.renlerio.lol.ui.database.NewsDao;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.List;
import java.util.Map;

/**
 * One news article, read from the "news_id" argument and shown in a WebView through the content
 * template. Opening it writes the read mark (a NewsDB row with NewsData "0"); the save button
 * writes or removes the saved row, whose NewsData is the article's summary JSON for
 * MoreNewsActivity. The comment entry turns the parent pager to its comment page.
 */
public class NewsDetailFragment extends BaseFragment implements View.OnClickListener {
    Context context;
    String newsId;
    String requestTag;
    RequestQueue requestQueue;
    WebView webView;
    TextView commentView;
    CheckedTextView saveView;
    /** the article as the server sent it, content already filled into the template */
    JsonObject article;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept as the Context used to start the comment list screen.
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // With no arguments or no key, newsId stays null and onActivityCreated returns before
            // sending any request.
            newsId = args.getString("news_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.news_detail_webview);
        commentView = (TextView) view.findViewById(R.id.news_detail_comment);
        saveView = (CheckedTextView) view.findViewById(R.id.news_detail_save);
        commentView.setOnClickListener(this);
        saveView.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Whether images load follows the app's network-picture setting, read once when the view
        // is set up.
        webView.getSettings().setLoadsImagesAutomatically(AppManager.getInstance().shouldLoadNetPic());
        // The saved state comes from the database before loading, so an article saved earlier
        // shows as checked while the button is still disabled.
        saveView.setChecked(!findRows(false).isEmpty());
        // Saving needs the loaded article for its summary.
        saveView.setEnabled(false);
        // With no id the page stays blank and saving stays disabled.
        if (TextUtils.isEmpty(newsId)) {
            return;
        }
        requestQueue = AppManager.getInstance().getRequestQueue();
        // The timestamp tag marks this fragment's request on the shared queue so onStop cancels
        // only that one.
        requestTag = String.valueOf(System.currentTimeMillis());
        NewsDetailRequest request = new NewsDetailRequest(
                GlobleVar.buildIndexUrl("Portal/p_detail/id/" + newsId, true),
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        // webView is null after onDestroyView, so a late response is dropped
                        // instead of touching a destroyed view.
                        if (response == null || webView == null) {
                            return;
                        }
                        article = response;
                        // Relative paths in the template resolve against the assets folder.
                        webView.loadDataWithBaseURL("file:///android_asset/",
                                response.get("content").getAsString(), "text/html", "utf-8", null);
                        saveView.setEnabled(true);
                        // The read mark is written only after a successful load, not just on
                        // opening.
                        markRead();
                    }
                });
        request.setTag(requestTag);
        requestQueue.add(request);
    }

    /**
     * This news item's rows: the read mark (NewsData "0") or the saved ones (any other NewsData).
     */
    private List<NewsDB> findRows(boolean readMark) {
        // Session 0 holds the news table used by the read and saved rows alike.
        NewsDao newsDao = DBManager.getInstance().getDaoSession(0).getNewsDao();
        // The id is compared as a string. The second condition picks either the single read mark
        // or every saved row.
        List<NewsDB> rows = newsDao.queryBuilder()
                .where(NewsDao.Properties.NewsId.eq("" + newsId),
                        readMark ? NewsDao.Properties.NewsData.eq("0") : NewsDao.Properties.NewsData.notEq("0"))
                .list();
        return rows;
    }

    private void markRead() {
        // Checking first keeps at most one read mark per article, however often it is opened.
        if (findRows(true).isEmpty()) {
            DBManager.getInstance().getDaoSession(0).getNewsDao().insert(new NewsDB(null, newsId, "0"));
        }
    }

    private void toggleSaved() {
        NewsDao newsDao = DBManager.getInstance().getDaoSession(0).getNewsDao();
        List<NewsDB> saved = findRows(false);
        // All saved rows for the id are deleted together in one transaction, so duplicates go away
        // at once.
        if (!saved.isEmpty()) {
            newsDao.deleteInTx(saved);
            saveView.setChecked(false);
            AppManager.getInstance().showToast("已取消收藏");
        } else if (article != null) {
            // The list item form MoreNewsActivity shows and opens: the article without its body.
            JsonObject summary = new JsonObject();
            // Every field except "content" is copied. A tap before the article loads does nothing,
            // because article is still null.
            for (Map.Entry<String, JsonElement> entry : article.entrySet()) {
                if (!"content".equals(entry.getKey())) {
                    summary.add(entry.getKey(), entry.getValue());
                }
            }
            // "id" is set from newsId and replaces any "id" copied from the article.
            summary.addProperty("id", newsId);
            // The summary JSON text is never "0", so findRows(false) finds this row.
            newsDao.insert(new NewsDB(null, newsId, summary.toString()));
            saveView.setChecked(true);
            AppManager.getInstance().showToast("已收藏");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_detail_comment:
                Fragment parent = getParentFragment();
                // Inside the detail pager, page 1 is the comment page. Anywhere else, the comment
                // list opens as its own activity with the same news id.
                if (parent instanceof NewsDetailMainFragment) {
                    ((NewsDetailMainFragment) parent).viewPager.setCurrentItem(1);
                } else {
                    Intent intent = new Intent(context, NewsCommentaryListActivity.class);
                    intent.putExtra("news_id", newsId);
                    startActivity(intent);
                }
                break;
            case R.id.news_detail_save:
                toggleSaved();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        // requestQueue stays null when newsId was empty and no request was sent.
        if (requestQueue != null) {
            requestQueue.cancelAll(requestTag);
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // After destroy the view is unusable; nulling it lets the response handler see that.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
