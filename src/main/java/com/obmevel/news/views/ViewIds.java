package com.obmevel.news.views;

import com.mexeco.news.R;

/**
 * The ids of the views that screens look up by these names.
 */
public final class ViewIds {
    public static final int back = R.id.back;
    public static final int btn_start = R.id.btn_start;
    public static final int group = R.id.group;
    public static final int history = R.id.history;
    public static final int img_back = R.id.img_back;
    public static final int li_ads = R.id.li_ads;
    public static final int logout = R.id.logout;
    public static final int tv_name = R.id.tv_name;
    public static final int wallet = R.id.wallet;

    private ViewIds() {
    }
}
