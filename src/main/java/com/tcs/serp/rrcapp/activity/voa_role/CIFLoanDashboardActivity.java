/*
 * Shows the loan dashboard: the header repeats the user's district, mandal, role and name from the
 * application object, and four click handlers each start one loan screen without extras. The
 * handlers share only mActivity, which onCreate assigns before the layout can deliver a click.
 */
package com.tcs.serp.rrcapp.activity.voa_role;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.RRCApplication;
import com.tcs.serp.rrcapp.model.UserDetailsBean;

public class CIFLoanDashboardActivity extends AppCompatActivity {


    private String TAG = CIFLoanDashboardActivity.class.getCanonicalName();


    private CIFLoanDashboardActivity mActivity;

    private UserDetailsBean userDetails;

    private TextView tvDistrict, tvMandal, tvRole, tvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ciff_loan_dashboard);
        mActivity = this;
        setHeaderValues();
    }

    /**
     * Reads the user details from RRCApplication on each create; when they are null, the header
     * views are left as the layout defines them.
     */
    private void setHeaderValues() {
        tvDistrict = (TextView) findViewById(R.id.district_tv);
        tvMandal = (TextView) findViewById(R.id.mandal_tv);
        tvRole = (TextView) findViewById(R.id.role_tv);
        tvName = (TextView) findViewById(R.id.name_tv);

        RRCApplication app =
                ((RRCApplication) getApplication());
        userDetails = app.getmUserDetailsBean();

        if (userDetails != null) {
            tvDistrict.setText(userDetails.getDistrict_Name());
            tvMandal.setText(userDetails.getMandal_name());
            tvRole.setText(userDetails.getRole());
            tvName.setText(userDetails.getMNC_NAME());
        }
    }

    /**
     * Both the request and verification handlers start their screens without extras, so those
     * screens get no state from this dashboard.
     */
    public void clickLoanRequestModule(View v) {
        Intent loanSync = new Intent(mActivity, CIFLoanRequest.class);
        startActivity(loanSync);

    }

    public void clickLoanVerificationModule(View v) {
        Intent loanSync = new Intent(mActivity, CIFLoanVerificationActivity.class);
        startActivity(loanSync);

    }

    public void clickCIFLoanRepayment(View v) {
        Intent loanRepayment = new Intent(mActivity, NewCIFLoanRepaymentActivity.class);
        startActivity(loanRepayment);
    }

    public void clickVOMSLoanRepayment(View v) {
        Intent loanRepayment = new Intent(mActivity, VOMSLoanRepaymentActivity.class);
        startActivity(loanRepayment);
    }
}
