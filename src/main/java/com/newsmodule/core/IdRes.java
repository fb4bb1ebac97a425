package com.newsmodule.core;

import com.tornetor.easybangla.R;

/**
 * The news module's name for R.id: each field is the app's R constant of the same name.
 */
public final class IdRes {
    public static final int toolbar = R.id.toolbar;
    public static final int back_button = R.id.back_button;
    public static final int list_grid_button = R.id.list_grid_button;
    public static final int refresh_button = R.id.refresh_button;
    public static final int share_button = R.id.share_button;
    public static final int news_ic = R.id.news_ic;
    public static final int title_toolbar = R.id.title_toolbar;
    public static final int viewPager = R.id.viewPager;
    public static final int tabLayout = R.id.tabLayout;
    public static final int news_cl = R.id.news_cl;
    public static final int news_title = R.id.news_title;
    public static final int news_date = R.id.news_date;
    public static final int web_description = R.id.web_description;
    public static final int news_list = R.id.news_list;
    public static final int news_item_title = R.id.news_item_title;
    public static final int news_item_date = R.id.news_item_date;
}
