package com.zenlator.easypayas;

/** R.layout under another name: each field is R's constant of the same name. */
public final class LayoutIds {
    public static final int activity_add_account = R.layout.activity_add_account;
    public static final int activity_easy_paisa_otc = R.layout.activity_easy_paisa_otc;
    public static final int activity_login = R.layout.activity_login;
    public static final int activity_purchase_items = R.layout.activity_purchase_items;
    public static final int activity_signup = R.layout.activity_signup;
    public static final int activity_signup_second_level = R.layout.activity_signup_second_level;
}
