package com.newsmodule.core;

import com.tornetor.easybangla.R;

/**
 * The news module's name for R.layout: each field is the app's R constant of the same name.
 */
public final class LayoutRes {
    public static final int activity_mains = R.layout.activity_mains;
    public static final int activity_news_detail = R.layout.activity_news_detail;
    public static final int fragment_news_category = R.layout.fragment_news_category;
    public static final int item_news = R.layout.item_news;
}
