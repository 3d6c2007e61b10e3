// Stand-in for AndroidX's GridLayoutManager (not served to this build): keeps its span count.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {
    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        // The count is only stored, whereas the library's manager lays items out in that many
        // columns.
        this.spanCount = spanCount;
    }
}
