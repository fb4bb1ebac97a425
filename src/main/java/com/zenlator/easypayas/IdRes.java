package com.zenlator.easypayas;

/** R.id under another name: each field is R's constant of the same name. */
public final class IdRes {
    public static final int AppName = R.id.AppName;
    public static final int AppPrice = R.id.AppPrice;
    public static final int Buy = R.id.Buy;
    public static final int ChangeAccount = R.id.ChangeAccount;
    public static final int Contact = R.id.Contact;
    public static final int Email = R.id.Email;
    public static final int Name = R.id.Name;
    public static final int Name2 = R.id.Name2;
    public static final int Password = R.id.Password;
    public static final int btnCancelToken = R.id.btnCancelToken;
    public static final int btnPaidToken = R.id.btnPaidToken;
    public static final int buttonBack = R.id.buttonBack;
    public static final int buttonLogin = R.id.buttonLogin;
    public static final int buttonNext = R.id.buttonNext;
    public static final int buttonSignup = R.id.buttonSignup;
    public static final int expiryDateDetails = R.id.expiryDateDetails;
    public static final int hyperlink = R.id.hyperlink;
    public static final int orderIdDetails = R.id.orderIdDetails;
    public static final int rePassword = R.id.rePassword;
    public static final int spinner = R.id.spinner;
    public static final int tokenNumber = R.id.tokenNumber;
}
