/*
 * Home screen that fills a header with district, mandal, role and name from the user bean held by
 * the application object, then sends each button handler to another screen through startActivity.
 * Both biometric handlers pass a boolean WITH_AADHAR extra, true to the dashboard and false to the
 * member screen, so the opened screen can tell the two entry points apart. Back needs two presses
 * within two seconds to close the screen.
 */
package com.tcs.serp.rrcapp.activity.voa_role;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.aponline.serpmobilelibrary.utils.Helper;
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.RRCApplication;
import com.tcs.serp.rrcapp.model.UserDetailsBean;

public class MainActivity extends AppCompatActivity {
    private TextView tvDistrict, tvMandal, tvRole, tvName;
    private MainActivity mActivity;
    private String TAG = MainHomeActivity.class.getCanonicalName();
    private UserDetailsBean userDetails;
    /**
     * Set by the first back press and cleared by the delayed runnable in onBackPressed; a second
     * press while it is true closes the screen.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);
        mActivity = this;
        setHeaderValues();
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout; if the
     * application holds no user bean, the four views keep their layout text.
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

    /**
     * Each handler is public, takes one View and returns void, the signature an android:onClick
     * layout attribute calls; none of them is registered in this class's code.
     */
    public void clickSurveys(View view) {
        startActivity(new Intent(mActivity, MainHomeActivity.class));
    }

    public void clickMarketing(View view) {
        startActivity(new Intent(mActivity, MarketingHomeActivity.class));
    }

    public void clickMembersBiometric(View view) {
       Intent i=new Intent(mActivity, BiometricDashboardActivity.class);
       i.putExtra("WITH_AADHAR",true);
        startActivity(i);
    }

    public void clickMembersBiometricAadhar(View view) {
        Intent  i= new Intent(mActivity, MemberBiometricActivity.class);
        i.putExtra("WITH_AADHAR",false);
        startActivity(i);
    }

    public void clickCIFLoanRequest(View view) {
        startActivity(new Intent(mActivity, CIFLoanDashboardActivity.class));
    }

    public void clickSingleLoanRequest(View view) {
        startActivity(new Intent(mActivity, LoanDetailsActivity.class));
    }
    public void clickVOABiometricAadhar(View view) {
        startActivity(new Intent(mActivity, VOABiometricActivity.class));
    }

    public void clickCIFPMJJBYPMSBYScheme(View view) {
        startActivity(new Intent(mActivity, PMJJBYSchemeActivity.class));
    }

    public void clickPMJJBYPMSBYEntry(View view) {
        startActivity(new Intent(mActivity, PMJJBYPMSBYEntryActivity.class));
    }

    /**
     * Opens no screen; it only shows a toast.
     */
    public void clickReports(View view) {
        Helper.showToast(this, "Coming Soon....");
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 0 s sets the flag and shows the toast. A press at 1.5 s finds the
        // flag true and closes the screen, while a press at 2.5 s finds it reset and shows the
        // toast again.
        if (doubleBackToExitPressedOnce) {
            finish();
            super.onBackPressed();
            return;
        }
        doubleBackToExitPressedOnce = true;
        Helper.showToast(this, getResources().getString(R.string.click_back_again_to_exit));
        // Reset the exit flag if the second back press does not come within 2 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}
