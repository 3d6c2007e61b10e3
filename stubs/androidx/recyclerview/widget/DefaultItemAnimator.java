// Stand-in for AndroidX's DefaultItemAnimator (not served to this build).
package androidx.recyclerview.widget;

/**
 * Animates nothing, unlike the library's animator.
 */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
