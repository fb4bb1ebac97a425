package com.newsmodule.core;

import com.tornetor.easybangla.R;

/**
 * The news module's name for R.string: each field is the app's R constant of the same name.
 */
public final class StringRes {
    public static final int urdu_font_name = R.string.urdu_font_name;
    public static final int pashto_font_name = R.string.pashto_font_name;
    public static final int sindhi_font_name = R.string.sindhi_font_name;
    public static final int khabrein_urdu = R.string.khabrein_urdu;
    public static final int khabrein_pashto = R.string.khabrein_pashto;
    public static final int khabrein_sindhi = R.string.khabrein_sindhi;
    public static final int html_head = R.string.html_head;
    public static final int html_head_pashto = R.string.html_head_pashto;
    public static final int html_head_sindhi = R.string.html_head_sindhi;
    public static final int easy_urdu_news_interestitial_ad_news_back_press_id = R.string.easy_urdu_news_interestitial_ad_news_back_press_id;
    public static final int easy_pashto_news_interstitial_ad_id = R.string.easy_pashto_news_interstitial_ad_id;
    public static final int easy_sindhi_news_interstitial_ad_id = R.string.easy_sindhi_news_interstitial_ad_id;
    public static final int news_feed_url = R.string.news_feed_url;
}
