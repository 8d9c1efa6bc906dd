// Stand-in for androidx DefaultItemAnimator (the AAR is not served here): rows change without animation.
package androidx.recyclerview.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
