package com.obmevel.news.util;

import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * Carries a HUD into the callbacks that dismiss it.
 */
public final class HudHolder {
    public KProgressHUD hud;
}
