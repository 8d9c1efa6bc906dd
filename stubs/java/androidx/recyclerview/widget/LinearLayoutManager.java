// Stand-in for androidx LinearLayoutManager (the AAR is not served here): the vertical layout RecyclerView draws.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
