/*
 * Holds one greeting-list row: message text, or an ad slot when the ad flag is true.
 */
package com.obmevel.news.news;

public class GreetingItem {

    private String text;
    private boolean ad;
    public boolean isAd() {
        return ad;
    }
    public void setText(String text) {
        this.text = text;
    }
    public void setPosition(int position) {
    }
    public void setAd(boolean val) {
        ad = val;
    }
    public String getText() {
        return text;
    }
}
