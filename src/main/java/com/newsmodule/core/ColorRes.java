package com.newsmodule.core;

import com.tornetor.easybangla.R;

/**
 * The news module's name for R.color: each field is the app's R constant of the same name.
 */
public final class ColorRes {
    public static final int statusBarColor_easyUrdu = R.color.statusBarColor_easyUrdu;
    public static final int statusBarColor_easyPashto = R.color.statusBarColor_easyPashto;
    public static final int statusBarColor_easySindhi = R.color.statusBarColor_easySindhi;
    public static final int colorToolbar_easyUrdu = R.color.colorToolbar_easyUrdu;
    public static final int colorToolbar_easyPashto = R.color.colorToolbar_easyPashto;
    public static final int colorToolbar_easySindhi = R.color.colorToolbar_easySindhi;
}
