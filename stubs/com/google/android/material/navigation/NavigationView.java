// Stand-in for Material Components' NavigationView (not served to this build): a vertical list of
// the visible items of the menu resource named by its app:menu attribute, refreshed whenever the
// view is shown; a tap on an item calls the listener.
package com.google.android.material.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class NavigationView extends LinearLayout {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem menuItem);
    }

    private final Menu menu;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        PopupMenu holder = new PopupMenu(context, this);
        menu = holder.getMenu();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("menu".equals(attrs.getAttributeName(i))) {
                holder.getMenuInflater().inflate(attrs.getAttributeResourceValue(i, 0), menu);
            }
        }
    }

    public Menu getMenu() {
        return menu;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && menu != null) {
            showItems();
        }
    }

    private void showItems() {
        removeAllViews();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            // Each row shows only the title, with none of the icons, group dividers or checked
            // state that Material draws.
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(v -> {
                if (listener != null) {
                    // The return value is ignored, unlike Material, where true marks the tapped
                    // item as selected.
                    listener.onNavigationItemSelected(item);
                }
            });
            addView(row);
        }
    }
}
