/*
 * CategoryFragment implements this and hands itself to MainActivity in onResume.
 */
package com.newsmodule.core.listener;

/**
 * What the toolbar's refresh button calls: the current page fetches the news again.
 */
public interface RefreshTrigger {
    void refresh();
}
