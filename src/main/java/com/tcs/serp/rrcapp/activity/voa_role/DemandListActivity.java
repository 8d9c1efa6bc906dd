/*
 * Fetches a list of demands from the server and shows it in a RecyclerView, in one of two modes
 * chosen by the SCREEN_NAME extra: approving demands, or acknowledging ones already approved.
 * onCreate builds the views, and then callGetDemandsList posts member, retail and role values from
 * shared preferences. The success callback passes the body to parseDemandListResponse, which fills
 * mDemandsList and sets the adapter, or shows an alert that closes the screen when nothing is
 * pending. The mode string is read once and used for the title, the TXN_STATUS sent and the
 * empty-list message, so those three always agree.
 */
package com.tcs.serp.rrcapp.activity.voa_role;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tcs.aponline.serpmobilelibrary.BaseActivity;
import com.tcs.aponline.serpmobilelibrary.network.ResponseListener;
import com.tcs.aponline.serpmobilelibrary.network.RestService;
import com.tcs.aponline.serpmobilelibrary.utils.Helper;
import com.tcs.aponline.serpmobilelibrary.utils.PrefManger;
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.RRCApplication;
import com.tcs.serp.rrcapp.adapters.DemandListAdapter;
import com.tcs.serp.rrcapp.database.DBHelper;
import com.tcs.serp.rrcapp.model.DemandBean;
import com.tcs.serp.rrcapp.model.UserDetailsBean;
import com.tcs.serp.rrcapp.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DemandListActivity extends BaseActivity {


    private String TAG = DemandListActivity.class.getCanonicalName();


    private DemandListActivity mActivity;

    private UserDetailsBean userDetails;

    private TextView tvDistrict, tvMandal, tvRole, tvName;

    private DBHelper dbHelper;
    private RecyclerView items_listview;
    private DemandListAdapter mDemandAdapter;
    private List<DemandBean> mDemandsList;

    /**
     * The empty default sends a launch without the extra into the acknowledgement branch of every
     * equalsIgnoreCase("Approve_Demand") test; a value such as "approve_demand" also selects
     * approve mode, because the check ignores case.
     */
    private String screenName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mnsdemands);
        mActivity = this;
        dbHelper = new DBHelper(this);
        initialiseViews();
    }

    private void initialiseViews() {


        if (getIntent().hasExtra("SCREEN_NAME"))
            screenName = getIntent().getStringExtra("SCREEN_NAME");


        TextView tvtitle = (TextView) findViewById(R.id.title);
        if (screenName.equalsIgnoreCase("Approve_Demand")) {
            setTitle(tvtitle, getResources().getString(R.string.approve_demand_module));
        } else {
            setTitle(tvtitle, getResources().getString(R.string.acknowledgement_module));
        }
        setHeaderValues();
        // The list is set up here without an adapter; parseDemandListResponse attaches one only
        // when at least one demand arrives, so until then, or after an error, the view stays
        // empty.
        items_listview = (RecyclerView) findViewById(R.id.demands_listview);
        items_listview.setHasFixedSize(true);
        items_listview.setLayoutManager(new LinearLayoutManager(this));
        items_listview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        items_listview.setItemAnimator(new DefaultItemAnimator());

        // The request starts only after the list view exists, because the response handler sets an
        // adapter on items_listview.
        callGetDemandsList();
    }

    private void callGetDemandsList() {
        ResponseListener responseListener = new ResponseListener() {
            @Override
            public void onSuccess(int serviceID, String result) {
                if (!result.equalsIgnoreCase("")) {
                    parseDemandListResponse(result);
                }
                Log.d(TAG, "Response :" + result);
            }

            @Override
            public void onError(int serviceID, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);

            }
        };

        final RestService asyn = new RestService(mActivity, responseListener,
                200, Constant.BASE_URL, Constant.METHOD_GETDemandlist,
                Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> params = new HashMap<>();

        // Missing preferences are sent as empty strings, the role is trimmed of surrounding
        // whitespace, and DEMAND_ID is always sent empty.
        params.put("MEMBER_ID", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_MEMBER_ID, ""));
        params.put("RETAIL_ID", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_Retail_ID, ""));
        // Status "1" is sent in approve mode and "2" otherwise; for example, a launch with
        // SCREEN_NAME "Approve_Demand" requests status 1, and a launch with no extra requests
        // status 2.
        if (screenName.equalsIgnoreCase("Approve_Demand")) {
            params.put("TXN_STATUS", "1");
        } else {
            params.put("TXN_STATUS", "2");
        }
        params.put("ROLE", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_ROLE_NAME, "").trim());
        params.put("DEMAND_ID","");
        asyn.setParams(params);
        asyn.execute();
    }

    private void parseDemandListResponse(String response) {

        // Each parse starts a fresh list, so repeated responses never accumulate entries.
        mDemandsList = new ArrayList<>();

        try {
            JSONObject responseObj = null;

            responseObj = new JSONObject(response);

            // A missing "Demand_details" key, an empty array, or a value that is not an array
            // (optJSONArray returns null) leaves the list empty, which leads to the "no pending"
            // alert below.
            if (responseObj.has("Demand_details")) {
                JSONArray demandsjArr = responseObj.optJSONArray("Demand_details");

                if (demandsjArr != null && demandsjArr.length() > 0) {
                    for (int i = 0; i < demandsjArr.length(); i++) {
                        // optJSONObject returns null for a non-object entry. The optString call
                        // then throws, and the catch at the end drops the whole response, logs it
                        // and shows an alert.
                        JSONObject dobj = demandsjArr.optJSONObject(i);

                        DemandBean demandBean = new DemandBean();
                        // Every field is copied with optString, so a missing key becomes an empty
                        // string rather than an error, and numbers or dates arrive as their text.
                        demandBean.setMEMBER_ID(dobj.optString("MEMBER_ID"));
                        demandBean.setDEMAND_ID(dobj.optString("DEMAND_ID"));
                        demandBean.setRETAIL_ID(dobj.optString("RETAIL_ID"));
                        demandBean.setNO_ITEMS(dobj.optString("NO_ITEMS"));
                        demandBean.setEST_AMOUNT(dobj.optString("EST_AMOUNT"));
                        demandBean.setPAID_AMOUNT_MO(dobj.optString("PAID_AMOUNT_MO"));
                        demandBean.setAmount_spent_ON_Demand(dobj.optString("Amount_spent_ON_Demand"));
                        demandBean.setRefund_Amount(dobj.optString("Refund_Amount"));
                        demandBean.setRefund_date(dobj.optString("Refund_date"));
                        demandBean.setRefund_Mode(dobj.optString("Refund_Mode"));
                        demandBean.setReceived_Amount(dobj.optString("Received_Amount"));
                        demandBean.setReceived_date(dobj.optString("Received_date"));
                        demandBean.setReceived_Mode(dobj.optString("Received_Mode"));
                        demandBean.setTXN_STATUS(dobj.optString("TXN_STATUS"));
                        demandBean.setROLE(dobj.optString("ROLE"));
                        demandBean.setMandal_id(dobj.optString("Mandal_id"));
                        demandBean.setDist_id(dobj.optString("Dist_id"));
                        demandBean.setGeo_location(dobj.optString("geo_location"));
                        demandBean.setDATE_OF_DEMAND(dobj.optString("DATE_OF_DEMAND"));
                        demandBean.setAPPROVED_DATE(dobj.optString("APPROVED_DATE"));
                        demandBean.setACKNOWLEDGE_DATE(dobj.optString("ACKNOWLEDGE_DATE"));
                        demandBean.setMNC_NAME(dobj.optString("MNC_NAME"));
                        mDemandsList.add(demandBean);
                    }
                }
            }
            // Both modes build the same adapter type and pass screenName along with the list; they
            // differ only in the message shown when the list is empty.
            if (screenName.equalsIgnoreCase("Approve_Demand")) {
                if (mDemandsList != null && mDemandsList.size() > 0) {
                    mDemandAdapter = new DemandListAdapter(mActivity, mDemandsList, screenName);
                    items_listview.setAdapter(mDemandAdapter);

                } else {
                    // Confirming this alert finishes the activity, while onCancel leaves the
                    // screen open with no adapter.
                    Helper.alert(mActivity, "You don't have any pending demand to approve.", false, new Helper.IL() {
                        @Override
                        public void onSuccess() {
                            mActivity.finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            } else {

                if (mDemandsList != null && mDemandsList.size() > 0) {
                    mDemandAdapter = new DemandListAdapter(mActivity, mDemandsList, screenName);
                    items_listview.setAdapter(mDemandAdapter);

                } else {
                    // This alert closes the screen on confirm in the same way, with wording for
                    // the acknowledgement mode.
                    Helper.alert(mActivity, "You don't have any pending approve demand to acknowledge.", false, new Helper.IL() {
                        @Override
                        public void onSuccess() {
                            mActivity.finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }

        } catch (Exception e) {
            // Any parse failure, including a body that is not a JSON object, is logged with its
            // stack trace and reported in a generic alert; the screen stays open without an
            // adapter.
            Log.e(TAG, "Unable to parse demand list response", e);
            Helper.AlertMsg(mActivity, "Unable to load demands. Please try again.");
        }
    }


    /**
     * Uses the same header logic as the dashboards: district, mandal, role and name come from the
     * application's UserDetailsBean, and the views are left as the layout defines them when it is
     * null.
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
}
