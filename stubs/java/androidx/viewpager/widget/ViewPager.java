// Stand-in for androidx ViewPager (the AAR is not served here): pages side by side, one page wide, showing the current one.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {
    private PagerAdapter adapter;
    private Object[] items = new Object[0];
    private int current;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        for (int i = 0; i < items.length; i++) {
            this.adapter.destroyItem(this, i, items[i]);
        }
        this.adapter = adapter;
        items = new Object[adapter == null ? 0 : adapter.getCount()];
        // Every page is created up front, with no startUpdate or finishUpdate calls. androidx
        // keeps only the pages within its offscreen limit.
        for (int i = 0; i < items.length; i++) {
            items[i] = adapter.instantiateItem(this, i);
        }
        setCurrentItem(0);
    }

    /**
     * This jumps straight to the page. androidx smooth-scrolls once it has been laid out.
     */
    public void setCurrentItem(int item) {
        current = item;
        scrollTo(item * getWidth(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            for (int page = 0; page < items.length; page++) {
                if (adapter.isViewFromObject(child, items[page])) {
                    child.layout(page * width, 0, (page + 1) * width, b - t);
                }
            }
        }
        scrollTo(current * width, 0);
    }
}
