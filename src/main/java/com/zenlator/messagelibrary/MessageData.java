/*
 * Holds one message's fields as read from the downloaded XML by MessageLoader.parseXml, with
 * separate Arabic versions of the title, plain text, HTML text and button label. A field missing
 * from the XML stays null, and the dialog and web view fall back from the Arabic field to the
 * default one when it is null. The four text fields are URL-decoded in place by
 * MessageLoader.decodeFields after parsing; title, button and url are not. urgent starts false and
 * becomes true only for an isUrgent element of '1'.
 */
package com.zenlator.messagelibrary;

//Data model for storing the values read from the message XML

public class MessageData {
    private String title, titleAr, text, htmlText, htmlTextAr, textAr, button, buttonAr;
    private String url, ts;
    private boolean urgent = false;

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setUrgent(boolean status) { this.urgent = status; }
    public String getTitleAr() {
        return titleAr;
    }
    public void setTitleAr(String titlearabic) {
        this.titleAr = titlearabic;
    }
    public String getText() {
        return text;
    }
    public void setText(String text) {
        this.text = text;
    }
    public String getHtmlTextAr() {return htmlTextAr;}
    public void setHtmlTextAr(String htmlText) {this.htmlTextAr = htmlText;}
    public String getTextAr() {return textAr;}
    public void setTextAr(String textArabic) {this.textAr = textArabic;}
    public String getHtmlText() {return htmlText;}
    public void setHtmlText(String htmlText) {this.htmlText = htmlText;}
    public String getButton() {
        return button;
    }
    public void setButton(String button) {
        this.button = button;
    }
    public String getButtonAr() {
        return buttonAr;
    }
    public void setButtonAr(String button) {
        this.buttonAr = button;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public void setTs(String ts) {
        this.ts = ts;
    }
    public boolean isUrgent() { return urgent; }
}
