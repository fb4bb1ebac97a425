package com.zenlator.easypayas;

/** R.string under another name: each field is R's constant of the same name. */
public final class StringIds {
    public static final int ExpiryDate = R.string.ExpiryDate;
    public static final int app_url = R.string.app_url;
    public static final int hyperlink = R.string.hyperlink;
}
