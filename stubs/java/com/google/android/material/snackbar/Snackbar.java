// Stand-in for Material Snackbar (the AAR is not served here): a message bar with one action at the bottom of the screen.
package com.google.android.material.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    private static final int LONG_MS = 2750;
    private final ViewGroup parent;
    private final LinearLayout bar;
    private final Button action;
    private final int duration;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        Context context = parent.getContext();
        this.parent = parent;
        this.duration = duration;
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFF323232);
        TextView message = new TextView(context);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        action = new Button(context);
        action.setVisibility(View.GONE);
        bar.addView(action);
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup content = view == null ? null : (ViewGroup) view.getRootView().findViewById(android.R.id.content);
        if (content == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        return new Snackbar(content, text, duration);
    }

    public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
        action.setText(text);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(v -> {
            listener.onClick(v);
            parent.removeView(bar);
        });
        return this;
    }

    public Snackbar setActionTextColor(int color) {
        action.setTextColor(color);
        return this;
    }

    public void show() {
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (duration != LENGTH_INDEFINITE) {
            // Any duration of zero or less, other than LENGTH_INDEFINITE, stays 2750 ms here,
            // where Material shows a short one for less time. Several bars also overlap here
            // instead of waiting their turn.
            bar.postDelayed(() -> parent.removeView(bar), duration > 0 ? duration : LONG_MS);
        }
    }
}
