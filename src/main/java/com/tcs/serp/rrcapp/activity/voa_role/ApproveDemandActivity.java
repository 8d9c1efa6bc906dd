/*
 * Shows one demand's items so they can be approved or acknowledged, and sends the result to the
 * server. The SCREEN_NAME extra sets the mode: "Approve_Demand", in any letter case, selects
 * approval, and any other value selects acknowledgement. That mode picks titles, labels, editable
 * fields, validation rules and the server method. onCreate reads the extras, fills the header and
 * views, then posts a request for the demand's items, and the parsed items feed an
 * ApprovedItemsListAdapter. Submit validates the form, asks for confirmation, builds a JSON body
 * from the demand, preferences and either the loaded items or the adapter's member rows, and on a
 * reply containing "Successfully" opens MarketingHomeActivity.
 */
package com.tcs.serp.rrcapp.activity.voa_role;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.tcs.serp.rrcapp.adapters.ApprovedItemsListAdapter;
import com.tcs.serp.rrcapp.database.DBHelper;
import com.tcs.serp.rrcapp.model.DemandBean;
import com.tcs.serp.rrcapp.model.DemandItemBean;
import com.tcs.serp.rrcapp.model.ItemOldBean;
import com.tcs.serp.rrcapp.model.UserDetailsBean;
import com.tcs.serp.rrcapp.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so one onClick handles both buttons by switching on the view
 * id.
 */
public class ApproveDemandActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag used by every Log call in this activity.
     */
    private String TAG = ApproveDemandActivity.class.getCanonicalName();

    /**
     * Holds this instance so anonymous listeners can pass the activity as a Context to helpers and
     * resources.
     */
    private ApproveDemandActivity mActivity;

    private LinearLayout ll_Approve_Demands;
    private Button btn_save, btn_submit;

    private Spinner sp_paymentMode;

    private TextView items_header_layout;

    private EditText et_total_amount, et_advance_amount, et_paid_amount, et_balance_amount_to_store, et_balance_amount_to_mart,
            et_refund_date, et_amountPaidToAPM;

    private DBHelper dbHelper;

    private ApprovedItemsListAdapter mItemsAdapter;

    private RecyclerView items_listview;

    private TextView tv_demand_quantity, tv_supplied_quantity, tv_demand_by, tv_demand_date, tv_demand_id;

    /**
     * The empty default means acknowledge mode whenever the extra is absent, because only a
     * case-insensitive match on "Approve_Demand" selects approval.
     */
    private String screenName = "";
    /**
     * Demand passed in as a Serializable extra; its id, status, date and stored amounts feed both
     * the item request and the submit body.
     */
    private DemandBean demandBean;
    /**
     * First parsed item; its DEMAND_FLAG alone decides whether the whole demand is sent as V or M,
     * and whether member totals are checked. It is set in the same step as mItemsAdapter.
     */
    private DemandItemBean demndItembean;

    private UserDetailsBean userDetails;

    /**
     * Items from the latest parsed reply; each parse replaces the list rather than adding to it.
     */
    private List<DemandItemBean> mDemandItemsList;

    private ArrayList<String> itemsList;
    private ArrayList<String> brandsList;
    private View view_balance_quantity;
    /**
     * True only in approve mode; handed to the adapter together with the items when the reply is
     * parsed.
     */
    private boolean isbalancequantityvisible = false;
    private TextView tv_balance_quantity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_acknowledge_demand);
        mActivity = ApproveDemandActivity.this;
        dbHelper = new DBHelper(this);

        // Reads the extras and wires the views, then starts the item request, so the network call
        // begins as soon as the screen is created.
        initialiseViews();
    }

    private void initialiseViews() {

        // A missing extra keeps the empty default, which falls through to acknowledge mode in
        // every mode check below.
        if (getIntent().hasExtra("SCREEN_NAME")) {
            screenName = getIntent().getStringExtra("SCREEN_NAME");
        }

        if (getIntent().hasExtra("DEMAND_BEAN")) {
            demandBean = (DemandBean) getIntent().getSerializableExtra("DEMAND_BEAN");
        }

        TextView title = (TextView) findViewById(R.id.title);

        if(screenName.equalsIgnoreCase("Approve_Demand")) {
            setTitle(title, getResources().getString(R.string.approve_demand_module));
        } else {
            setTitle(title, getResources().getString(R.string.acknowledgement_module));
        }

        // Fills district, mandal, role and name from the user details held on the application
        // object; the labels stay unset if none are stored.
        setHeaderValues();

        items_header_layout = (TextView) findViewById(R.id.items_header_layout);

        tv_demand_quantity = (TextView) findViewById(R.id.tv_demand_quantity);
        tv_supplied_quantity = (TextView) findViewById(R.id.tv_supplied_quantity);
        tv_demand_by = (TextView) findViewById(R.id.tv_demand_by);
        tv_demand_date = (TextView) findViewById(R.id.tv_date);
        tv_demand_id = (TextView) findViewById(R.id.tv_demand_id);

        et_total_amount = (EditText) findViewById(R.id.et_total_amount);
        et_advance_amount = (EditText) findViewById(R.id.et_advance_amount);
        et_paid_amount = (EditText) findViewById(R.id.et_paid_amount);
        et_balance_amount_to_store = (EditText) findViewById(R.id.et_balance_amount_to_store);
        et_balance_amount_to_mart = (EditText) findViewById(R.id.et_balance_amount_to_mart);
        et_refund_date = (EditText) findViewById(R.id.et_refund_date);
        et_amountPaidToAPM = (EditText) findViewById(R.id.et_amountPaidToAPM);

        sp_paymentMode = (Spinner) findViewById(R.id.sp_paymentMode);

        ll_Approve_Demands = (LinearLayout) findViewById(R.id.ll_Approve_Demands);

        view_balance_quantity = (View) findViewById(R.id.view_balance_quantity);
        tv_balance_quantity = (TextView) findViewById(R.id.tv_balance_quantity);

        // Each header line joins a localized label, ": " and the value, e.g. the demand id label
        // followed by ": " and the id from the bean.
        if (demandBean != null) {
            tv_demand_by.setText(mActivity.getResources().getString(R.string.demand_by) + ": " + demandBean.getMNC_NAME());
            tv_demand_date.setText(mActivity.getResources().getString(R.string.date_label) + ": " + demandBean.getDATE_OF_DEMAND());
            tv_demand_id.setText(mActivity.getResources().getString(R.string.demand_id) + ": " + demandBean.getDEMAND_ID());
        }


        // The flag must be set here, before the reply arrives, because the adapter built in
        // parseDemandItemsListResponse reads it.
        if(screenName.equalsIgnoreCase("Approve_Demand")){
            view_balance_quantity.setVisibility(View.VISIBLE);
            tv_balance_quantity.setVisibility(View.VISIBLE);
            isbalancequantityvisible = true;

        } else {
            // In acknowledge mode the balance column is relabelled as received quantity, and the
            // four amount fields show the demand's stored values read-only.
            tv_balance_quantity.setText(getResources().getString(R.string.recieved_quantity));
            // The bean holds unset values as the text "null", which is shown as an empty field
            // instead.
            et_paid_amount.setText(!demandBean.getPAID_AMOUNT_MO().equals("null") ? demandBean.getPAID_AMOUNT_MO(): "");
            et_balance_amount_to_store.setText(!demandBean.getAmount_spent_ON_Demand().equals("null") ? demandBean.getAmount_spent_ON_Demand(): "");
            et_balance_amount_to_mart.setText(!demandBean.getRefund_Amount().equals("null") ? demandBean.getRefund_Amount(): "");
            et_refund_date.setText(!demandBean.getRefund_date().equals("null") ? demandBean.getRefund_date(): "");
            Helper.setEditableFalseEditText(mActivity, et_paid_amount);
            Helper.setEditableFalseEditText(mActivity, et_balance_amount_to_store);
            Helper.setEditableFalseEditText(mActivity, et_balance_amount_to_mart);
            Helper.setEditableFalseEditText(mActivity, et_refund_date);
        }

        // Runs after the header and quantity views are found above, since it sets their text.
        setHeadersBasedRole();

        // The adapter is attached later, in parseDemandItemsListResponse, once items arrive.
        items_listview = (RecyclerView) findViewById(R.id.items_listview);
        items_listview.setHasFixedSize(true);
        items_listview.setLayoutManager(new LinearLayoutManager(this));
        items_listview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        items_listview.setItemAnimator(new DefaultItemAnimator());

        btn_save = (Button) findViewById(R.id.btn_save);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        // Both buttons route to this activity's onClick.
        btn_save.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        // get demand items
        callGetDemandItemsList();
    }

    private void setHeaderValues() {
        TextView tv_district = (TextView) findViewById(R.id.district_tv);
        TextView tv_mandal = (TextView) findViewById(R.id.mandal_tv);
        TextView tv_role = (TextView) findViewById(R.id.role_tv);
        TextView tv_user_name = (TextView) findViewById(R.id.name_tv);

        RRCApplication appInstance = (RRCApplication) this.getApplication();
        userDetails = appInstance.getmUserDetailsBean();

        if (userDetails != null) {
            tv_district.setText(userDetails.getDistrict_Name());
            tv_mandal.setText(userDetails.getMandal_name());
            tv_role.setText(userDetails.getRole());
            tv_user_name.setText(userDetails.getMNC_NAME());
        }
    }

    /**
     * Posts member, retail, status, role and demand keys to the item-list method. On success the
     * reply is parsed; on error the message is logged and shown in an alert.
     */
    private void callGetDemandItemsList() {
        RestService service = new RestService(mActivity, new ResponseListener() {

            @Override
            public void onSuccess(int statusCode, String response) {

                // An empty reply is only logged, so the adapter stays unset and a later submit
                // shows the unable-to-process dialog.
                if (!response.equalsIgnoreCase("")) {
                    parseDemandItemsListResponse(response);
                }

                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int statusCode, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BASE_URL, Constant.METHOD_GETDemanditemslist, Constant.METHOD_POST, true, "Please wait...");

        HashMap<String, String> params = new HashMap<>();
        // Member and retail ids come from shared preferences and are sent as empty text when
        // nothing is stored.
        params.put("MEMBER_ID", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_MEMBER_ID, ""));
        params.put("RETAIL_ID", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_Retail_ID, ""));
        params.put("TXN_STATUS", demandBean.getTXN_STATUS());
        // The role name is trimmed before it is sent with this request.
        params.put("ROLE", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_ROLE_NAME, "").trim());
        params.put("DEMAND_ID", demandBean.getDEMAND_ID());

        service.setParams(params);
        service.execute();
    }


    /**
     * Builds one DemandItemBean for each entry of Demand_Items_details. optString gives empty text
     * for a missing key and the text "null" for a JSON null, so the beans hold strings, never
     * null, for these fields.
     */
    private void parseDemandItemsListResponse(String response) {
        // A fresh list replaces any earlier result before parsing starts.
        mDemandItemsList = new ArrayList<>();
        try {
            JSONObject jResponse = new JSONObject(response);
            if (jResponse.has("Demand_Items_details")) {
                JSONArray itemsList = jResponse.optJSONArray("Demand_Items_details");
                if (itemsList != null && itemsList.length() > 0) {
                    for (int i = 0; i < itemsList.length(); i++) {
                        // A non-object entry yields null here, and the next call then throws into
                        // the catch below, which shows the error dialog.
                        JSONObject indvItem = itemsList.optJSONObject(i);

                        DemandItemBean dbean = new DemandItemBean();
                        dbean.setDEMAND_ID(indvItem.optString("DEMAND_ID"));
                        dbean.setMEMBER_ID(indvItem.optString("MEMBER_ID"));
                        dbean.setRETAIL_ID(indvItem.optString("RETAIL_ID"));
                        dbean.setITEM_ID(indvItem.optString("ITEM_ID"));
                        dbean.setBRAND_ID(indvItem.optString("BRAND_ID"));
                        dbean.setITEM_NAME(indvItem.optString("ITEM_NAME"));
                        dbean.setBRAND_NAME(indvItem.optString("BRAND_NAME"));
                        dbean.setDEMAND_QUANT(indvItem.optString("DEMAND_QUANT"));
                        dbean.setTXN_STATUS(indvItem.optString("TXN_STATUS"));
                        dbean.setSUP_QUANTITY(indvItem.optString("SUP_QUANTITY"));
                        dbean.setRECSUP_QUANTITY(indvItem.optString("RECSUP_QUANTITY"));
                        dbean.setIS_Item_received(indvItem.optString("IS_Item_received"));
                        // The server's BRAND_PRICE key fills the bean's price field.
                        dbean.setPRICE(indvItem.optString("BRAND_PRICE"));
                        dbean.setDEMAND_FLAG(indvItem.optString("DEMAND_FLAG"));
                        mDemandItemsList.add(dbean);
                    }
                }
            }

            // The adapter and first item are only set when at least one item was parsed; otherwise
            // both keep their earlier values, which are null on first load.
            if (mDemandItemsList != null && mDemandItemsList.size() > 0) {
                demndItembean = mDemandItemsList.get(0);
                mItemsAdapter = new ApprovedItemsListAdapter(mActivity, mDemandItemsList, isbalancequantityvisible);
                items_listview.setAdapter(mItemsAdapter);
            }

        } catch (Exception ex) {
            // Any parse failure is logged and reported with the generic unable-to-process dialog.
            Log.e(TAG, "Unable to parse demand items", ex);
            Helper.displayDialog(mActivity, getResources().getString(R.string.error_unable_to_process));
        }
    }


    /**
     * Sets the list heading and the two quantity column labels for the current mode: demand and
     * available in approve mode, actual and supplied in acknowledge mode.
     */
    private void setHeadersBasedRole() {

        if(screenName.equalsIgnoreCase("Approve_Demand")){
            items_header_layout.setText(getResources().getString(R.string.approved_items_header));
            tv_demand_quantity.setText(getResources().getString(R.string.demand_quantity_label));
            tv_supplied_quantity.setText(getResources().getString(R.string.available_quantity_label));

        } else {
            items_header_layout.setText(getResources().getString(R.string.acknowledgement_items_header));
            tv_demand_quantity.setText(getResources().getString(R.string.actual_quantity_label));
            tv_supplied_quantity.setText(getResources().getString(R.string.supplied_quantity_label));
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Save has no action.
            case R.id.btn_save:
                break;

            case R.id.btn_submit:
                // A null adapter means no items were loaded. It also guards demndItembean, which
                // validateForm and the body builder read and which is set in the same step.
                if (mItemsAdapter == null) {
                    Helper.displayDialog(mActivity, getResources().getString(R.string.error_unable_to_process));
                } else if (validateForm()) {

                    // The initial text is replaced in both branches below by a localized string.
                    String message = "Are you sure you want to acknowledge?";
                    if (screenName.equalsIgnoreCase("Approve_Demand")) {
                        message = getResources().getString(R.string.are_you_sure_to_approve);
                    } else {
                        message = getResources().getString(R.string.are_you_sure_to_acknowledge);
                    }

                    // The request is only sent after the user confirms; cancelling does nothing.
                    Helper.displayConfirmationAlert(mActivity, message, new Helper.IL() {
                        @Override
                        public void onSuccess() {
                            callSendApprovedDemandToServer();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

                }
                break;
        }
    }

    /**
     * Builds the body, picks the server method by mode and posts it. A reply is treated as success
     * only when it contains "Successfully".
     */
    private void callSendApprovedDemandToServer() {

        String strData = prepareApprovedDemandString();
        // Empty text means building the JSON failed, so nothing is sent.
        if (strData.equals("")) {
            Helper.displayDialog(mActivity, getResources().getString(R.string.error_unable_to_process));
            return;
        }

        String methodName = "";

        // Approve mode posts to METHOD_ApproveDemand, and any other mode posts to the acknowledge
        // method.
        if (screenName.equalsIgnoreCase("Approve_Demand")) {
            methodName = Constant.METHOD_ApproveDemand;
        } else {
            methodName = Constant.METHOD_ApproveDemand_acknowledge;
        }

        RestService service = new RestService(mActivity, new ResponseListener() {

            @Override
            public void onSuccess(int statusCode, String response) {

                // A reply without the word "Successfully", even with a 200 status, shows the
                // generic error and keeps the screen open.
                if (!response.equalsIgnoreCase("") && response.indexOf("Successfully") != -1) {

                    String message = "";
                    if (screenName.equalsIgnoreCase("Approve_Demand")) {
                        message = getResources().getString(R.string.demand_approved_successfully);
                    } else {
                        message = getResources().getString(R.string.demand_acknowledged_success);
                    }

                    Helper.alert(mActivity, message, false, new Helper.IL() {
                        @Override
                        public void onSuccess() {
                            // The screen is finished before MarketingHomeActivity starts, so back
                            // does not return to this demand.
                            mActivity.finish();
                            Intent intent = new Intent(mActivity, MarketingHomeActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    Helper.displayDialog(mActivity, getResources().getString(R.string.error_unable_to_process));
                }
            }

            @Override
            public void onError(int statusCode, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BASE_URL, methodName, Constant.METHOD_POST, strData, true, getResources().getString(R.string.please_wait));


        service.execute();
    }

    /**
     * Builds the submit JSON: demand-level keys first, then lstDemand_items, whose rows come
     * either from the loaded items or from the adapter's member rows.
     */
    private String prepareApprovedDemandString() {

        String strVlues = "";

        try {
            JSONObject jRequest = new JSONObject();

            jRequest.put("MEMBER_ID", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_MEMBER_ID, ""));
            jRequest.put("DEMAND_ID", demandBean.getDEMAND_ID());
            jRequest.put("RETAIL_ID", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_Retail_ID, ""));
            // Amounts not read from the form are sent as the fixed text "0"; only Total_Amount_MNS
            // comes from et_amountPaidToAPM.
            jRequest.put("PAID_AMOUNT_MO", "0");
            jRequest.put("Amount_spent_ON_Demand", "0");

            if (screenName.equalsIgnoreCase("Approve_Demand")) {
                jRequest.put("Refund_Amount", "0");
                jRequest.put("Refund_date", "");
                // Approve mode sends only the refund and MNS amount keys beyond the common ones,
                // with no payment mode or role.
                jRequest.put("Total_Amount_MNS", Helper.getETValue(et_amountPaidToAPM));
                jRequest.put("Advance_Paid_MNS", "0");
            } else {
                jRequest.put("Received_Amount", "0");
                jRequest.put("Received_date", "");
                // The selected spinner text is sent as is; validateForm rejects the first entry
                // before this runs.
                jRequest.put("Received_Mode", sp_paymentMode.getSelectedItem().toString());
                jRequest.put("Total_Amount_MO", "0");
                jRequest.put("NO_OF_ITEMS", demandBean.getNO_ITEMS());
                jRequest.put("EST_AMOUNT", "0");
                jRequest.put("Refund_Amount", "0");
                jRequest.put("Refund_date", "");
                jRequest.put("Total_Amount_MNS", Helper.getETValue(et_amountPaidToAPM));
                jRequest.put("Advance_Paid_MNS", "0");
                // Acknowledgement marks the demand and each item row with status "3"; approval
                // marks item rows "2".
                jRequest.put("TXN_STATUS", "3");
                jRequest.put("ROLE", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_ROLE_NAME, ""));
                // The location string is read from preferences, not measured here.
                jRequest.put("geo_location", PrefManger.getSharedPreferencesString(this, Constant.KEY_GPS_LOCATION, ""));
                jRequest.put("DATE_OF_DEMAND", demandBean.getDATE_OF_DEMAND());
                jRequest.put("ACKNOWLEDGE_DATE", "");
                jRequest.put("APPROVED_DATE", "");
                jRequest.put("MNC_NAME", demandBean.getMNC_NAME());
                jRequest.put("DISTRICT_ID", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_Dist_id, ""));
                jRequest.put("MANDAL_ID", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_Mandal_id, ""));
                jRequest.put("Refund_Mode", demandBean.getRefund_Mode());
                jRequest.put("Advance_Paid_MNS","0");

            }

            JSONArray jItemsList = new JSONArray();

            // The first item's flag decides the branch for the whole demand: "V" sends every
            // loaded item, and any other value sends the adapter's member rows as "M".
            if (demndItembean.getDEMAND_FLAG().equals("V")) {

                jRequest.put("DEMAND_FLAG", "V");

                if (mDemandItemsList != null && mDemandItemsList.size() > 0) {


                    // In approve mode each row carries the item's supplied quantity. In
                    // acknowledge mode it also carries the received quantity, price, brand and
                    // demand quantity, and is marked as received.
                    for (DemandItemBean itemBean : mDemandItemsList) {
                        JSONObject jItem = new JSONObject();
                        jItem.put("MEMBER_ID", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_MEMBER_ID, ""));
                        jItem.put("DEMAND_ID", demandBean.getDEMAND_ID());
                        jItem.put("RETAIL_ID", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_Retail_ID, ""));
                        jItem.put("ITEM_ID", itemBean.getITEM_ID());
                        jItem.put("ITEM_NAME", itemBean.getITEM_NAME());

                        if (screenName.equalsIgnoreCase("Approve_Demand")) {
                            jItem.put("SUP_QUANTITY", itemBean.getSUP_QUANTITY());
                            jItem.put("TXN_STATUS", "2");
                        } else {
                            jItem.put("RECSUP_QUANTITY", itemBean.getRECSUP_QUANTITY());
                            jItem.put("IS_Item_received", "Y");
                            jItem.put("SUP_QUANTITY", itemBean.getSUP_QUANTITY());
                            jItem.put("TXN_STATUS", "3");
                            jItem.put("BRAND_PRICE", itemBean.getPRICE());
                            jItem.put("BRAND_ID", itemBean.getBRAND_ID());
                            jItem.put("BRAND_NAME", itemBean.getBRAND_NAME());
                            jItem.put("DEMAND_QUANT", itemBean.getDEMAND_QUANT());
                        }
                        jItemsList.put(jItem);
                    }
                }

            } else {

                // Member rows come from the adapter, so quantities entered on screen are what is
                // sent in this branch.
                jRequest.put("DEMAND_FLAG", "M");
                ArrayList<ItemOldBean>  memberItemsList = mItemsAdapter.getDemandMemberListData();
                if (memberItemsList != null && memberItemsList.size() > 0) {

                    for (ItemOldBean itemBean : memberItemsList) {

                        JSONObject jItem = new JSONObject();
                        jItem.put("MEMBER_ID", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_MEMBER_ID, ""));
                        jItem.put("DEMAND_ID", demandBean.getDEMAND_ID());
                        jItem.put("RETAIL_ID", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_Retail_ID, ""));
                        jItem.put("ITEM_ID", itemBean.getITEM_ID());
                        jItem.put("ITEM_NAME", itemBean.getITEM_NAME());

                        if (screenName.equalsIgnoreCase("Approve_Demand")) {
                            jItem.put("TXN_STATUS", "2");
                        } else {
                            jItem.put("RECSUP_QUANTITY", itemBean.getRECSUP_QUANTITY());
                            jItem.put("IS_Item_received", "Y");
                            // Member rows send SUP_QUANTITY as "0" and use the row's QUANTITY as
                            // the demand quantity.
                            jItem.put("SUP_QUANTITY", "0");
                            jItem.put("TXN_STATUS", "3");
                            jItem.put("BRAND_PRICE", itemBean.getPRICE());
                            jItem.put("BRAND_ID", itemBean.getBRAND_ID());
                            jItem.put("BRAND_NAME", itemBean.getBRAND_NAME());
                            jItem.put("DEMAND_QUANT", itemBean.getQUANTITY());

                            // member-level details for member demands
                            if (demndItembean.getDEMAND_FLAG().equals("M")){
                                // VO_ID is filled with the logged-in member id from preferences.
                                jItem.put("VO_ID", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_MEMBER_ID, ""));
                                jItem.put("SHG_ID", itemBean.getSHG_ID());
                                jItem.put("SHG_MEMBER_ID", itemBean.getMEMBER_ID());
                                jItem.put("SHG_Member_Name", itemBean.getMEMBER_NAME());
                            }
                        }


                        jItemsList.put(jItem);
                    }
                }
            }

            // The items array is attached even when it is empty.
            jRequest.put("lstDemand_items", jItemsList);

            strVlues = jRequest.toString();
        } catch (Exception exp) {
            // On any exception strVlues stays empty, which callSendApprovedDemandToServer treats
            // as failure.
            exp.printStackTrace();
        }
        return strVlues;
    }

    /**
     * Splits on "-" and joins the first part, a short month name and the third part with no
     * separators. For example, "05-3-2021" gives "05Mar2021". The input needs at least three
     * parts, or the index access throws.
     */
    private String getMonthValues(String dobString) {
        String[] separatedDob = dobString.split("-");

        // "Dec" is the fallback for any month text not matched below, including "12" and
        // unexpected values.
        String monthShortName = "Dec";

        if (separatedDob[1].equals("01") || separatedDob[1].equals("1")) {
            monthShortName = "Jan";
        } else if (separatedDob[1].equals("02") || separatedDob[1].equals("2")) {
            monthShortName = "Feb";
        } else if (separatedDob[1].equals("03") || separatedDob[1].equals("3")) {
            monthShortName = "Mar";
        } else if (separatedDob[1].equals("04") || separatedDob[1].equals("4")) {
            monthShortName = "Apr";
        } else if (separatedDob[1].equals("05") || separatedDob[1].equals("5")) {
            monthShortName = "May";
        } else if (separatedDob[1].equals("06") || separatedDob[1].equals("6")) {
            monthShortName = "Jun";
        } else if (separatedDob[1].equals("07") || separatedDob[1].equals("7")) {
            monthShortName = "Jul";
        } else if (separatedDob[1].equals("08") || separatedDob[1].equals("8")) {
            monthShortName = "Aug";
        } else if (separatedDob[1].equals("09") || separatedDob[1].equals("9")) {
            monthShortName = "Sep";
        } else if (separatedDob[1].equals("10") || separatedDob[1].equals("10")) {
            monthShortName = "Oct";
        } else if (separatedDob[1].equals("11") || separatedDob[1].equals("11")) {
            monthShortName = "Nov";
        }
        return separatedDob[0] + monthShortName + separatedDob[2];
    }

    /**
     * Checks run in a fixed order and stop at the first failure, either marking the field with an
     * error or showing a dialog.
     */
    private boolean validateForm() {

        if (screenName.equalsIgnoreCase("Approve_Demand")) {
            // The refund date format is checked only in approve mode; the error text asks for
            // DD-MM-YYYY.
            if (!Helper.isValidDate(et_refund_date)) {
                Helper.setETError(et_refund_date, "Date must be in DD-MM-YYYY format");
                return false;
            }
        }


        if (screenName.equalsIgnoreCase("Approve_Demand")) {

            // Approval needs a supplied quantity on every loaded item.
            if (!checkAllItemsSupQtyEntered()) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.enter_supplied_quantity_for_all));
                return false;
            }
        } else {



            // Acknowledgement needs a received quantity on every member row. For "M" demands,
            // checkTotalItemsRecievedQtyEntered then compares the per-item sums against the
            // supplied quantities.
            if (!checkAllItemsRecievedQtyEntered()) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.enter_recieved_quantity_for_all));
                return false;
            }else if(demndItembean.getDEMAND_FLAG().equals("M") && !checkTotalItemsRecievedQtyEntered()){
                Helper.displayDialog(mActivity, getResources().getString(R.string.enter_recieved_quantity_equal));
                return false;

            }

        }

        // Both modes need a non-empty paid amount and a payment mode other than the first spinner
        // entry.
        if (Helper.getETValue(et_amountPaidToAPM).equalsIgnoreCase("")) {
            Helper.setETError(et_amountPaidToAPM,getResources().getString(R.string.enter_paid_amount));
            return false;

        } else if (sp_paymentMode.getSelectedItemPosition() == 0) {
            Helper.setSPError(mActivity, sp_paymentMode);
            return false;
        }
        return true;
    }

    /**
     * Returns false at the first item whose supplied quantity is null or empty. A null or empty
     * list passes.
     */
    private boolean checkAllItemsSupQtyEntered() {

        if (mDemandItemsList != null && mDemandItemsList.size() > 0) {
            for (DemandItemBean demandItems : mDemandItemsList) {
                if (demandItems.getSUP_QUANTITY() == null || demandItems.getSUP_QUANTITY().equals("")) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Reads the member rows from the adapter, so it needs mItemsAdapter set. It returns false at
     * the first null or empty received quantity, and passes when there are no rows.
     */
    private boolean checkAllItemsRecievedQtyEntered() {

        ArrayList<ItemOldBean> memberItemsList =  mItemsAdapter.getDemandMemberListData();
        if (memberItemsList != null && memberItemsList.size() > 0) {
            for(ItemOldBean memberDemand : memberItemsList) {
                if(memberDemand.getRECSUP_QUANTITY() == null || memberDemand.getRECSUP_QUANTITY().equals("")){
                    return false;
                }
            }

        }

        return true;
    }

    /**
     * Adds member received quantities whose item and brand match a demand item. Values that do not
     * parse count as 0. The total is reset for each demand item. The method returns false at the
     * first demand item whose supplied quantity is below its total, and true when all are covered.
     * Example: first item supplied "10", member rows 4 and 5 gives a total of 9, which passes that
     * item and goes on to later items. With no member rows it returns false.
     */
    private boolean checkTotalItemsRecievedQtyEntered() {

        ArrayList<ItemOldBean> memberItemsList =  mItemsAdapter.getDemandMemberListData();
        int totalQuantity = 0;
        // Holds the index of the last demand item that had a matching member row and is not reset
        // per item. An item with no match therefore reads the supplied quantity of the most recent
        // matched item, or of item 0 if none matched yet.
        int countKey = 0;
        if (memberItemsList != null && memberItemsList.size() > 0) {

            for (int x = 0; x < mDemandItemsList.size(); x++){
                DemandItemBean demand1 = mDemandItemsList.get(x);
                totalQuantity = 0;

                for(ItemOldBean memberDemand : memberItemsList) {
                    // A member row counts toward an item only when both the item id and the brand
                    // id match.
                    if(demand1.getITEM_ID().equals(memberDemand.getITEM_ID()) && demand1.getBRAND_ID().equals(memberDemand.getBRAND_ID())){
                        try {
                            totalQuantity += Integer.parseInt(memberDemand.getRECSUP_QUANTITY());
                        }catch (Exception ex){

                        }

                        countKey = x;
                    }
                }

                // A supplied quantity that does not parse counts as 0, as the received ones do.
                int supplyQty = 0;
                try {
                    supplyQty = Integer.parseInt(mDemandItemsList.get(countKey).getSUP_QUANTITY());
                }catch (Exception ex){

                }
                if(supplyQty < totalQuantity){
                    return false;
                }
            }
            return true;

        }

        return false;
    }
}
