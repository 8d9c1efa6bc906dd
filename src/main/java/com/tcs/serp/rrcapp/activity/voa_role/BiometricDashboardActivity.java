/*
 * Shows a biometric dashboard whose header is filled from the user details held by the application
 * object, and whose click handlers each start one biometric screen. The member and Aasara handlers
 * come in pairs that open the same activity and differ only in a boolean extra, while the VOA
 * handler passes no extra. mActivity is assigned in onCreate, before the layout can deliver any
 * click, so every intent built here has a context.
 */
package com.tcs.serp.rrcapp.activity.voa_role;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.RRCApplication;
import com.tcs.serp.rrcapp.activity.cc_role.AasaraMemberBiometricActivity;
import com.tcs.serp.rrcapp.model.UserDetailsBean;

public class BiometricDashboardActivity extends AppCompatActivity {


    private String TAG = BiometricDashboardActivity.class.getCanonicalName();


    private BiometricDashboardActivity mActivity;

    private UserDetailsBean userDetails;

    private TextView tvDistrict, tvMandal, tvRole, tvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biometric_dashboard);
        mActivity = this;
        setHeaderValues();
    }

    /**
     * If the application holds no user details, the four header views keep whatever text the
     * layout gives them.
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
     * Each handler takes a View argument, the signature a layout onClick attribute needs; this one
     * sends WITH_AADHAR as true, and the next handler sends false to the same screen.
     */
    public void clickMembersBiometric(View v) {
        Intent memberBio = new Intent(mActivity, MemberBiometricActivity.class);
        memberBio.putExtra("WITH_AADHAR", true);
        startActivity(memberBio);
    }

    public void clickMembersBiometricAadhar(View v) {
        Intent memberBio = new Intent(mActivity, MemberBiometricActivity.class);
        memberBio.putExtra("WITH_AADHAR", false);
        startActivity(memberBio);

    }

    /**
     * Opens the VOA screen with no extras, so that screen receives no flag from this dashboard.
     */
    public void clickVOABiometricAadhar(View v) {
        Intent memberBio = new Intent(mActivity, VOABiometricActivity.class);
        startActivity(memberBio);

    }

    /**
     * Same true/false pairing as the member handlers, under the Aasara screen's own extra.
     */
    public void clickAasaraMemberBiometric(View v) {
        Intent memberBio = new Intent(mActivity, AasaraMemberBiometricActivity.class);
        memberBio.putExtra("IS_MEMBER_BIOMETRIC_BY_DIRECT", true);
        startActivity(memberBio);
    }

    public void clickAasaraBiometricAadhar(View v) {
        Intent memberBio = new Intent(mActivity, AasaraMemberBiometricActivity.class);
        memberBio.putExtra("IS_MEMBER_BIOMETRIC_BY_DIRECT", false);
        startActivity(memberBio);

    }


}
