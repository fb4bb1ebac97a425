/*
 * NewsCache calls this on the thread that ran fetchNews, after the file is written.
 */
package com.newsmodule.core.listener;

/**
 * Told by the news cache after a fetch has stored new articles; count is how many it stored.
 */
public interface OnRefreshListener {
    void onRefresh(int count);
}
