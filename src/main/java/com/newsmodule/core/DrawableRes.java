package com.newsmodule.core;

import com.tornetor.easybangla.R;

/**
 * The news module's name for R.drawable: each field is the app's R constant of the same name.
 */
public final class DrawableRes {
    public static final int easy_urdu_icon = R.drawable.easy_urdu_icon;
    public static final int easy_pashto_icon = R.drawable.easy_pashto_icon;
    public static final int easy_sindhi_icon = R.drawable.easy_sindhi_icon;
    public static final int ic_list = R.drawable.ic_list;
    public static final int ic_thumb = R.drawable.ic_thumb;
}
