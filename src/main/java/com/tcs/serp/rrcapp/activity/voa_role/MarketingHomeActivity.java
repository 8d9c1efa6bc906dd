/*
 * Marketing menu: on creation it shows the user header, hides menu rows by the user's role, asks
 * for fine location permission and fetches master data from the server. The fetched item and brand
 * arrays are written into the local database. Both master tables are then read back, turned into
 * bean lists and stored on the application object. Button handlers open the demand screens, and
 * DemandListActivity is reused with a SCREEN_NAME extra. A GPS activity result can also open the
 * demand screen, with date and time taken from the GPS reading instead of the device clock.
 */
package com.tcs.serp.rrcapp.activity.voa_role;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tcs.aponline.serpmobilelibrary.BaseActivity;
import com.tcs.aponline.serpmobilelibrary.gps.GPSActivity;
import com.tcs.aponline.serpmobilelibrary.network.ResponseListener;
import com.tcs.aponline.serpmobilelibrary.network.RestService;
import com.tcs.aponline.serpmobilelibrary.utils.Helper;
import com.tcs.aponline.serpmobilelibrary.utils.PrefManger;
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.RRCApplication;
import com.tcs.serp.rrcapp.activity.LoginPage;
import com.tcs.serp.rrcapp.database.DBHelper;
import com.tcs.serp.rrcapp.model.BrandBean;
import com.tcs.serp.rrcapp.model.ItemBean;
import com.tcs.serp.rrcapp.model.UserDetailsBean;
import com.tcs.serp.rrcapp.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketingHomeActivity extends BaseActivity {
    private TextView tvDistrict, tvMandal, tvRole, tvName;
    private MarketingHomeActivity mActivity;
    private DBHelper dbHelper;
    private ArrayList<ItemBean> alItems;
    private ArrayList<BrandBean> alBrands;
    private UserDetailsBean userDetails;
    private String TAG = MarketingHomeActivity.class.getCanonicalName();
    private RelativeLayout startup_lyt, demand_lyt, acknowledgement_lyt, approve_demand_lyt, send_data_lyt, my_damands_lyt;
    /**
     * Request code for the GPS activity; onActivityResult acts only on results that carry this
     * code.
     */
    private int GPS_REQUEST_ID = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        mActivity = this;
        // Created before callGetMasterData, whose success path writes to this database and reads
        // from it.
        dbHelper = new DBHelper(mActivity);
        // initialiseViews fills userDetails, so the role checks inside it see the logged-in user.
        initialiseViews();
        askPermissions();
        callGetMasterData();
    }

    /**
     * Requests only when the permission is not yet granted; this class defines no handler for
     * request code 123.
     */
    private void askPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    123);
        }
    }

    private void initialiseViews() {

        // Must come first: it sets userDetails, which the null check and the role checks below
        // read.
        setHeaderValues();
        startup_lyt = (RelativeLayout) findViewById(R.id.startup_lyt);
        demand_lyt = (RelativeLayout) findViewById(R.id.demand_lyt);
        acknowledgement_lyt = (RelativeLayout) findViewById(R.id.acknowledgement_lyt);
        approve_demand_lyt = (RelativeLayout) findViewById(R.id.approve_demand_lyt);
        send_data_lyt = (RelativeLayout) findViewById(R.id.send_data_lyt);
        my_damands_lyt = (RelativeLayout) findViewById(R.id.all_demands_lyt);

        // With no user bean an alert is shown; confirming it opens the login page and finishes
        // this screen, while cancelling does nothing and leaves the screen open.
        if (userDetails == null) {
            Helper.alert(mActivity, mActivity.getResources().getString(R.string.please_login_again), false, new Helper.IL() {
                @Override
                public void onSuccess() {
                    Intent intent = new Intent(mActivity, LoginPage.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
        }
        // Hide the options that the logged-in role is not allowed to use
        if (userDetails != null && userDetails.getRole().equalsIgnoreCase("MO")) {
            // Role MO, in any letter case, keeps every row except approve demand.
            approve_demand_lyt.setVisibility(View.GONE);
        } else if (userDetails != null && userDetails.getRole().equalsIgnoreCase("MNS")) {
            // MNS keeps only approve demand among these six rows.
            startup_lyt.setVisibility(View.GONE);
            demand_lyt.setVisibility(View.GONE);
            acknowledgement_lyt.setVisibility(View.GONE);
            send_data_lyt.setVisibility(View.GONE);
            my_damands_lyt.setVisibility(View.GONE);
        } else if (userDetails != null && userDetails.getRole().equalsIgnoreCase("VOA")) {
            // VOA keeps demand, acknowledgement and all-my-demands; any other role, or no user,
            // leaves all six rows visible.
            startup_lyt.setVisibility(View.GONE);
            approve_demand_lyt.setVisibility(View.GONE);
            send_data_lyt.setVisibility(View.GONE);
        }
    }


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
     * Posts MEMBER_ID and RETAIL_ID read from shared preferences, and each is an empty string if
     * it was never stored.
     */
    private void callGetMasterData() {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int status, String response) {
                // An empty body skips parsing, so the database and the application's item and
                // brand lists stay as they were; an error only logs and shows the server's
                // message.
                if (!response.equalsIgnoreCase(""))
                    parseMasterDataResponse(response);
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int status, String response) {
                Log.d(TAG, "error :" + response);
                Helper.AlertMsg(mActivity, response);
            }
        }, 200, Constant.BASE_URL, Constant.METHOD_GET_MasterData, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> params = new HashMap<>();
        params.put("MEMBER_ID", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_MEMBER_ID, ""));
        params.put("RETAIL_ID", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_Retail_ID, ""));
        restService.setParams(params);
        restService.execute();
    }

    /**
     * Items and brands are inserted only when their arrays are non-empty, but both tables are read
     * back whenever Masterdata exists. The application lists therefore reflect what the tables
     * hold, not just this response. Any exception, such as malformed JSON or a short row, is
     * printed and swallowed, and the set calls after the failing step do not run.
     */
    private void parseMasterDataResponse(String response) {
        alItems = new ArrayList<>();
        alBrands = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("Masterdata")) {
                JSONObject objMasterData = jsonObject.optJSONObject("Masterdata");

                if (objMasterData != null && objMasterData.has("ItemDetails")) {
                    JSONArray items = objMasterData.optJSONArray("ItemDetails");
                    if (items != null && items.length() > 0) {
                        dbHelper.insertAllItemsToDB(items);
                    }
                }
                if (objMasterData != null && objMasterData.has("BrandDetails")) {
                    JSONArray brands = objMasterData.optJSONArray("BrandDetails");
                    if (brands != null && brands.length() > 0) {
                        dbHelper.insertAllBrandsToDB(brands);
                    }
                }

                ArrayList<ItemBean> itemData = getAllItems(dbHelper.getTableData("TBL_ITEMS_MASTER"));
                ((RRCApplication) mActivity.getApplication()).setItemsData(itemData);

                ArrayList<BrandBean> brandBeans = getAllBrands(dbHelper.getTableData("TBL_BRANDS_MASTER"));
                ((RRCApplication) mActivity.getApplication()).setBrandsData(brandBeans);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads each row by position: index 1 brand ID, 2 name, 3 item ID, 4 active flag, 7 price;
     * indexes 0, 5 and 6 are not read. A non-empty row with fewer than eight values throws
     * IndexOutOfBoundsException, which the caller's catch absorbs. An empty row never enters the
     * inner loop, which otherwise sets the same values once per column, so that row becomes a
     * blank BrandBean.
     */
    private ArrayList<BrandBean> getAllBrands(List<List<String>> data) {
        ArrayList<BrandBean> al = new ArrayList<BrandBean>();

        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                List<String> items = data.get(i);
                BrandBean bb = new BrandBean();
                for (int j = 0; j < items.size(); j++) {
                    bb.setBRAND_ID(items.get(1));
                    bb.setBRAND_NAME(items.get(2));
                    bb.setITEM_ID(items.get(3));
                    bb.setIS_ACTIVE(items.get(4));
                    bb.setPRICE(items.get(7));
                }
                al.add(bb);
            }
        }
        return al;
    }

    /**
     * Same positional reading for items: index 1 item ID, 2 name, 3 units, 4 active flag; a
     * non-empty row needs at least five values, and an empty row gives a blank ItemBean.
     */
    private ArrayList<ItemBean> getAllItems(List<List<String>> data) {
        ArrayList<ItemBean> al = new ArrayList<ItemBean>();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                List<String> items = data.get(i);
                ItemBean ib = new ItemBean();
                for (int j = 0; j < items.size(); j++) {
                    ib.setITEM_ID(items.get(1));
                    ib.setITEM_NAME(items.get(2));
                    ib.setUNITS(items.get(3));
                    ib.setIS_ACTIVE(items.get(4));
                }
                al.add(ib);
            }
        }
        return al;
    }

    public void callStartupBalance(View view) {
        Intent intent = new Intent(MarketingHomeActivity.this, StartupBalanceActivity.class);
        startActivity(intent);
    }

    /**
     * Date, in dd-MM-yyyy form, and time come from Helper; onActivityResult opens the same screen
     * with the same extra keys but with values from the GPS reading.
     */
    public void callDemand(View view) {
        Intent demandIntent = new Intent(MarketingHomeActivity.this, DemandActivity.class);
        demandIntent.putExtra("Current_date", Helper.getTodayDate("dd-MM-yyyy"));
        demandIntent.putExtra("Current_time", Helper.getTime());
        startActivity(demandIntent);
    }

    /**
     * The acknowledgement, approve and all-my-demands handlers differ only in the SCREEN_NAME
     * value passed to DemandListActivity.
     */
    public void callAcknowledgement(View view) {
        Intent intent = new Intent(MarketingHomeActivity.this, DemandListActivity.class);
        intent.putExtra("SCREEN_NAME", "Acknowledge_Demand");
        startActivity(intent);
    }

    public void callApproveDemand(View view) {
        Intent intent = new Intent(MarketingHomeActivity.this, DemandListActivity.class);
        intent.putExtra("SCREEN_NAME", "Approve_Demand");
        startActivity(intent);
    }

    public void callArogyaSethuSurvey(View view) {
        Intent intent = new Intent(MarketingHomeActivity.this, ArogyaSethuSurveyActivity.class);
        intent.putExtra("KEY_SURVEY_SCREEN_NAME", getResources().getString(R.string.arogyasethu_survey_module));
        startActivity(intent);
    }

    public void callAllMyDemands(View view) {
        Intent intent = new Intent(MarketingHomeActivity.this, DemandListActivity.class);
        intent.putExtra("SCREEN_NAME", "All_My_Demands");
        startActivity(intent);
    }

    public void callSendData(View view) {

    }

    /**
     * Starts the library GPS activity with provider gps for a result under GPS_REQUEST_ID, and
     * onActivityResult turns that result into a demand screen.
     */
    private void captureDateAndTimeFromGPSTraining() {
        Intent intent = new Intent(this, GPSActivity.class);
        intent.putExtra("PROVIDER", "gps");
        startActivityForResult(intent, GPS_REQUEST_ID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on a successful result that has an intent and answers the GPS request; any
        // other result is ignored after the superclass call.
        if (RESULT_OK == resultCode && null != data && requestCode == GPS_REQUEST_ID) {
            String gpsDataLocation = data.getExtras().getString("gps_data");
            // The gps_data string is stored in shared preferences under KEY_GPS_LOCATION.
            PrefManger.putSharedPreferencesString(this, Constant.KEY_GPS_LOCATION, gpsDataLocation);
            long current_date_time = data.getExtras().getLong("gps_time");
            // The gps_time long goes to Helper's demand date and time formatters with 0L as second
            // argument, and the two strings become the same Current_date and Current_time extras
            // that callDemand sends.
            String date = Helper.getDemandDate(current_date_time, 0L);
            String time = Helper.getDemandTime(current_date_time, 0L);

            Intent intent = new Intent(MarketingHomeActivity.this, DemandActivity.class);
            intent.putExtra("Current_date", date);

            intent.putExtra("Current_time", time);
            startActivity(intent);
        }
    }
}
