/*
 * Survey menu screen that shows the same user header as the main screen and starts one activity
 * per button. The Arogya Sethu and Disha handlers open the same ArogyaSethuSurveyActivity and
 * differ only in the string resource sent as KEY_SURVEY_SCREEN_NAME, which the opened screen can
 * read to tell them apart. The village poverty handler sends the same key to its own activity.
 */
package com.tcs.serp.rrcapp.activity.voa_role;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tcs.aponline.serpmobilelibrary.BaseActivity;
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.RRCApplication;
import com.tcs.serp.rrcapp.model.UserDetailsBean;

public class MainHomeActivity extends BaseActivity {
    private TextView tvDistrict, tvMandal, tvRole, tvName;
    private MainHomeActivity mActivity;
    private String TAG = MainHomeActivity.class.getCanonicalName();
    private UserDetailsBean userDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);
        mActivity = this;
        setHeaderValues();


    }

    /**
     * Reads the user bean from the application object after the layout is set; when the bean is
     * null the header views keep their layout values.
     */
    private void setHeaderValues() {
        tvDistrict = (TextView) findViewById(R.id.district_tv);
        tvMandal = (TextView) findViewById(R.id.mandal_tv);
        tvRole = (TextView) findViewById(R.id.role_tv);
        tvName = (TextView) findViewById(R.id.name_tv);
        userDetails = ((RRCApplication) getApplication()).getmUserDetailsBean();
        if (userDetails != null) {
            tvDistrict.setText(userDetails.getDistrict_Name());
            tvMandal.setText(userDetails.getMandal_name());
            tvRole.setText(userDetails.getRole());
            tvName.setText(userDetails.getMNC_NAME());
        }
    }

    public void callArogyaSethuSurvey(View view) {
        Intent intent = new Intent(mActivity, ArogyaSethuSurveyActivity.class);

        intent.putExtra("KEY_SURVEY_SCREEN_NAME", getResources().getString(R.string.arogyasethu_survey_module));
        startActivity(intent);
    }

    /**
     * Opens the marketing menu, the same screen MainActivity's marketing button starts.
     */
    public void callBananaIntent(View view) {
        startActivity(new Intent(mActivity, MarketingHomeActivity.class));
    }

    public void callNrega(View view) {
        startActivity(new Intent(mActivity, PromotingNREGSActivity.class));
    }

    public void callDishaSurvey(View view) {
        Intent intent = new Intent(mActivity, ArogyaSethuSurveyActivity.class);
        intent.putExtra("KEY_SURVEY_SCREEN_NAME", getResources().getString(R.string.disha_app_module));
        startActivity(intent);
    }

    public void callVillagePovertySurvey(View view) {
        Intent intent = new Intent(mActivity, VillagePovertyPlanActivity.class);
        intent.putExtra("KEY_SURVEY_SCREEN_NAME", getResources().getString(R.string.village_poverty_reduction_module));
        startActivity(intent);
    }
}
