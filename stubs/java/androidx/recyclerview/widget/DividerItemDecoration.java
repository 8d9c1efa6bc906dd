// Stand-in for androidx DividerItemDecoration (the AAR is not served here): the theme's list divider between rows.
package androidx.recyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int VERTICAL = LinearLayout.VERTICAL;
    private final Drawable divider;

    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    void decorate(LinearLayout rows) {
        rows.setDividerDrawable(divider);
        rows.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }
}
