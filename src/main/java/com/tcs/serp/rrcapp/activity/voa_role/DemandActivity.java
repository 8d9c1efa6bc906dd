/*
 * A screen that shows the Current_date and Current_time extras from its starting Intent in two
 * text views of the activity_demand layout.
 */
package com.tcs.serp.rrcapp.activity.voa_role;

import android.os.Bundle;
import android.widget.TextView;

import com.tcs.aponline.serpmobilelibrary.BaseActivity;
import com.tcs.serp.rrcapp.R;

public class DemandActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, which setText shows as empty text.
        setContentView(R.layout.activity_demand);
        ((TextView) findViewById(R.id.tv_current_date)).setText(getIntent().getStringExtra("Current_date"));
        ((TextView) findViewById(R.id.tv_current_time)).setText(getIntent().getStringExtra("Current_time"));
    }
}
