/*
 * Collects a member's startup balance and either stores it in the local database or posts it to
 * the server as JSON. The balance is a loan source, an amount and a date, plus a list of item,
 * brand and quantity rows. Item and brand choices come from lists held by the application object,
 * and the brand spinner is refilled with only the chosen item's brands. Spinner positions are one
 * higher than list indexes because index 0 holds the placeholder entry. A tap on a listed row
 * loads it into the inputs through editItems, which sets EDIT_POSITION, and the next add replaces
 * that row instead of appending.
 */
package com.tcs.serp.rrcapp.activity.voa_role;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tcs.aponline.serpmobilelibrary.BaseActivity;
import com.tcs.aponline.serpmobilelibrary.network.ResponseListener;
import com.tcs.aponline.serpmobilelibrary.network.RestService;
import com.tcs.aponline.serpmobilelibrary.utils.Helper;
import com.tcs.aponline.serpmobilelibrary.utils.PrefManger;
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.RRCApplication;
import com.tcs.serp.rrcapp.adapters.EditClickListener;
import com.tcs.serp.rrcapp.adapters.ItemsListAdapter;
import com.tcs.serp.rrcapp.database.DBHelper;
import com.tcs.serp.rrcapp.model.BrandBean;
import com.tcs.serp.rrcapp.model.ItemBean;
import com.tcs.serp.rrcapp.model.ItemOldBean;
import com.tcs.serp.rrcapp.model.UserDetailsBean;
import com.tcs.serp.rrcapp.utils.Constant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartupBalanceActivity extends BaseActivity implements View.OnClickListener, EditClickListener {
    private String TAG = StartupBalanceActivity.class.getCanonicalName();
    public SimpleDateFormat dateFormatter;

    /**
     * Kept so anonymous listeners and Helper calls can reach the activity without qualifying this.
     */
    private StartupBalanceActivity mActivity;
    private DBHelper dbHelper;
    private Button btn_add, btn_save, btn_submit;
    private TextView tvDistrict, tvMandal, tvRole, tvName;
    private Spinner sp_loan_availed, sp_item_name, sp_brand_name;
    private EditText et_date, et_amount, et_date_of_taken, et_quantity;
    private RecyclerView items_listview;
    private ItemsListAdapter mItemsAdapter;
    /**
     * Rows entered so far, in display order. Both the adapter and the save/submit paths read this
     * same list.
     */
    private List<ItemOldBean> mItemsList;
    /**
     * brandsList always holds what the brand spinner currently shows, so a brand spinner position
     * p maps to brandsList index p-1.
     */
    private ArrayList<String> loanTypeList, itemsList, brandsList;
    private ArrayList<ItemBean> alItems;
    private ArrayList<BrandBean> alBrands;
    private UserDetailsBean userDetails;
    /**
     * -1 means no edit is pending. Otherwise it is the index in mItemsList of the row that the
     * next valid add will overwrite.
     */
    private int EDIT_POSITION = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup_balance);
        mActivity = this;
        dbHelper = new DBHelper(StartupBalanceActivity.this);
        initialiseViews();
    }

    private void initialiseViews() {
        setTitle((TextView) findViewById(R.id.title), getResources().getString(R.string.startup_balance_module));
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        setHeaderValues();

        et_date = (EditText) findViewById(R.id.et_date);

        sp_loan_availed = (Spinner) findViewById(R.id.sp_loan_availed);
        loanTypeList = getLoanTypes();
        Helper.setSpinnerData(mActivity, sp_loan_availed, loanTypeList, getString(R.string.select_item));
        et_amount = (EditText) findViewById(R.id.et_amount);
        et_date_of_taken = (EditText) findViewById(R.id.et_date_of_taken);
        et_quantity = (EditText) findViewById(R.id.et_quantity);

        // The spinner lists below are built from these in the same order, so item spinner position
        // p corresponds to alItems.get(p-1).
        alItems = ((RRCApplication) mActivity.getApplication()).getItemsData();
        alBrands = ((RRCApplication) mActivity.getApplication()).getBrandsData();

        itemsList = getAllItemsNames(alItems);
        sp_item_name = (Spinner) findViewById(R.id.sp_item_name);
        Helper.setSpinnerData(mActivity, sp_item_name, itemsList, getString(R.string.select_item));
        sp_item_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder and leaves the brand spinner untouched. This
                // includes the reset done by clearItemsSelection.
                if (position != 0) {
                    ArrayList<String> newBrands = getAllBrandNames(alBrands, alItems.get(position - 1).getITEM_ID());
                    // While an edit is pending, the brand list is left as it is when it already
                    // holds the selected item's brands, so the brand selection made in editItems
                    // is not wiped by this item-selection callback.
                    if (EDIT_POSITION == -1 || !newBrands.equals(brandsList)) {
                        brandsList = newBrands;
                        Helper.setSpinnerData(mActivity, sp_brand_name, brandsList, getString(R.string.select_item));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The item listener above reads sp_brand_name only when a real item is picked by the user,
        // and this assignment has completed before that can happen.
        sp_brand_name = (Spinner) findViewById(R.id.sp_brand_name);
        sp_brand_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        items_listview = (RecyclerView) findViewById(R.id.items_listview);
        items_listview.setHasFixedSize(true);
        items_listview.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter is attached only once the first row is added, so the list shows nothing
        // until then.
        mItemsList = new ArrayList<>();

        btn_add = (Button) findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }

    private void setHeaderValues() {
        tvDistrict = (TextView) findViewById(R.id.district_tv);
        tvMandal = (TextView) findViewById(R.id.mandal_tv);
        tvRole = (TextView) findViewById(R.id.role_tv);
        tvName = (TextView) findViewById(R.id.name_tv);
        userDetails = ((RRCApplication) getApplication()).getmUserDetailsBean();
        // With no user details on the application object the header views keep their layout
        // defaults.
        if (userDetails != null) {
            tvDistrict.setText(userDetails.getDistrict_Name());
            tvMandal.setText(userDetails.getMandal_name());
            tvRole.setText(userDetails.getRole());
            tvName.setText(userDetails.getMNC_NAME());
        }
    }

    /**
     * Keeps the order of the full brand list. getSelectedBrandId counts matches in the same order,
     * so positions in the returned list line up with its brandPosition. Returns an empty list when
     * the source is null or empty, or when no brand has the item id.
     */
    private ArrayList<String> getAllBrandNames(ArrayList<BrandBean> mBrandslist, String selectedItemID) {
        ArrayList<String> brandsList = new ArrayList<>();
        if (mBrandslist != null && mBrandslist.size() > 0) {
            for (BrandBean bean : mBrandslist) {
                if (selectedItemID.equals(bean.getITEM_ID()))
                    brandsList.add(bean.getBRAND_NAME());
            }
        }
        return brandsList;
    }

    // Maps a position in the item-filtered brand spinner back to the brand id in the full brand list
    private String getSelectedBrandId(String selectedItemID, int brandPosition) {
        // Counts only brands of the selected item. The post-increment compares the count before
        // adding one. Example: with brands A (item 1), B (item 2), C (item 1), item 1 and position
        // 1, A is matched at 0, B is skipped and C is matched at 1, so C's id is returned. Returns
        // null when the position is past the item's brands.
        int index = 0;
        if (alBrands != null) {
            for (BrandBean bean : alBrands) {
                if (selectedItemID.equals(bean.getITEM_ID()) && index++ == brandPosition)
                    return bean.getBRAND_ID();
            }
        }
        return null;
    }

    private ArrayList<String> getAllItemsNames(ArrayList<ItemBean> itemslist) {
        ArrayList<String> itemsList = new ArrayList<>();
        if (itemslist != null && itemslist.size() > 0) {
            for (ItemBean bean : itemslist) {
                itemsList.add(bean.getITEM_NAME());
            }
        }
        return itemsList;
    }

    /**
     * Fixed labels for the loan spinner. The submit payload sends the selected spinner position,
     * so with the placeholder at 0, "Bank Linkage" goes as 1 and "Others" as 8. The local save
     * stores the label text instead.
     */
    private ArrayList<String> getLoanTypes() {
        ArrayList<String> types = new ArrayList<>();
        types.add("Bank Linkage");
        types.add("CIF");
        types.add("Sthree Nidhi");
        types.add("Own Funds");
        types.add("Outside Borrows");
        types.add("IWMP");
        types.add("POP");
        types.add("Others");
        return types;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                addItemsToList();
                break;
            // Save and submit share the same form validation, which also requires at least one
            // item row.
            case R.id.btn_save:
                if (validateStartupBalanceForm())
                    saveStartupBalanceToDB();
                break;
            case R.id.btn_submit:
                if (validateStartupBalanceForm())
                    sendStartupBalanceToServer();
                break;
        }
    }

    /**
     * The payload is built from the current inputs at tap time. A response containing "SUCCESS"
     * shows a confirmation whose OK closes the screen. An empty or other response shows a generic
     * error, and transport errors show the message given to onError.
     */
    private void sendStartupBalanceToServer() {
        String startupBalance = prepareStartupBalance();
        new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int pos, String response) {
                if (!response.equalsIgnoreCase("")) {
                    if (response.indexOf("SUCCESS") != -1) {
                        Helper.alert(mActivity, getResources().
                                getString(R.string.startup_balance_saved_successfully), false, new Helper.IL() {
                            @Override
                            public void onSuccess() {
                                mActivity.finish();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else
                        Helper.displayDialog(mActivity, getResources().getString(R.string.error_unable_to_process));
                } else
                    Helper.displayDialog(mActivity, getResources().getString(R.string.error_unable_to_process));
            }

            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BASE_URL, Constant.METHOD_InsertStartupBalance, Constant.METHOD_POST,
                startupBalance, true, getResources().getString(R.string.please_wait)).execute();
    }

    private String prepareStartupBalance() {
        String str_StartupBalance = "";
        try {
            JSONObject prepareStartupBalance = new JSONObject();
            // Member and retail ids come from shared preferences and default to empty when absent.
            // The same pair is repeated in each item object below.
            prepareStartupBalance.put("MEMBER_ID", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_MEMBER_ID, ""));
            prepareStartupBalance.put("RETAIL_ID", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_Retail_ID, ""));
            prepareStartupBalance.put("LOAN_AVAILED_ID", sp_loan_availed.getSelectedItemPosition());
            prepareStartupBalance.put("LOAN_AMOUNT", Helper.getETValue(et_amount));
            prepareStartupBalance.put("LOAN_DATE", Helper.getETValue(et_date_of_taken));
            prepareStartupBalance.put("IS_ACTIVE", "Y");
            // NO_ITEMS is the number of entries in lstStartupBalance_items.
            prepareStartupBalance.put("NO_ITEMS", mItemsList != null ? mItemsList.size() : 0);


            JSONArray itemsListArray = new JSONArray();
            if (mItemsList != null && mItemsList.size() > 0) {
                for (ItemOldBean bean : mItemsList) {
                    JSONObject itemsObj = new JSONObject();
                    itemsObj.put("MEMBER_ID", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_MEMBER_ID, ""));
                    itemsObj.put("RETAIL_ID", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_Retail_ID, ""));
                    itemsObj.put("ITEM_ID", bean.getITEM_ID());
                    itemsObj.put("BRAND_ID", bean.getBRAND_ID());
                    itemsObj.put("ITEMNAME", bean.getITEM_NAME());
                    itemsObj.put("BRANDNAME", bean.getBRAND_NAME());
                    itemsObj.put("QUANT", bean.getQUANTITY());
                    itemsObj.put("IS_ACTIVE", "Y");
                    itemsListArray.put(itemsObj);
                }
            }
            prepareStartupBalance.put("lstStartupBalance_items", itemsListArray);

            str_StartupBalance = prepareStartupBalance.toString();
        } catch (Exception e) {
        }

        return str_StartupBalance;

    }

    private void saveStartupBalanceToDB() {
        // Writes the header row first and then one row per item. The screen reports success only
        // if the header insert returned an id above 0 and every item insert did too.
        long startupID = dbHelper.insertintoTable("TBL_STARTUP_BALANCE", DBHelper.STARTUP_BALANCE.cols, new String[]{
                PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_MEMBER_ID, ""),
                PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_Retail_ID, ""),
                Helper.getETValue(et_date),
                Helper.getSpinnerSelectedItem(sp_loan_availed),
                Helper.getETValue(et_amount),
                Helper.getETValue(et_date_of_taken),
                "" + mItemsList.size(), "Y"
        });

        // temp counts successful item inserts. For example, with 3 rows of which 2 inserts return
        // a positive id, temp is 2, which differs from 3, so the failure dialog is shown.
        int temp = 0;
        if (mItemsList != null && mItemsList.size() > 0) {
            for (int i = 0; i < mItemsList.size(); i++) {
                if (saveItemToDB(mItemsList.get(i)) > 0)
                    temp++;
            }
        }
        if (startupID > 0 && temp == mItemsList.size()) {
            Helper.displayDialog(mActivity, getResources().getString(R.string.success_saved_startup_balance));
        } else {
            Helper.displayDialog(mActivity, getResources().getString(R.string.unable_to_save_details));
        }
    }

    /**
     * Returns the insert result from DBHelper. saveStartupBalanceToDB treats values above 0 as
     * success.
     */
    private long saveItemToDB(ItemOldBean itemOldBean) {
        return dbHelper.insertintoTable("TBL_STARTUP_ITEMS", DBHelper.STARTUP_ITEMS.cols, new String[]{
                PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_MEMBER_ID, ""),
                PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_Retail_ID, ""),
                itemOldBean.getITEM_ID(), itemOldBean.getBRAND_ID(),
                itemOldBean.getITEM_NAME(),
                itemOldBean.getBRAND_NAME(),
                itemOldBean.getQUANTITY()
        });
    }

    /**
     * Spinner positions are shifted down by one to skip the placeholder. The item id is taken from
     * alItems and the brand id is resolved through getSelectedBrandId against the current item.
     */
    private void addItemsToList() {
        if (validateItems()) {
            ItemOldBean mItemOldBean = new ItemOldBean();
            mItemOldBean.setITEM_ID(alItems.get(sp_item_name.getSelectedItemPosition()-1).getITEM_ID());
            mItemOldBean.setITEM_NAME(sp_item_name.getSelectedItem().toString());

            mItemOldBean.setBRAND_ID(getSelectedBrandId(mItemOldBean.getITEM_ID(), sp_brand_name.getSelectedItemPosition()-1));
            mItemOldBean.setBRAND_NAME(sp_brand_name.getSelectedItem().toString());

            mItemOldBean.setQUANTITY(et_quantity.getText().toString().trim());

            // A pending edit replaces its row in place and clears EDIT_POSITION, so the next add
            // appends again.
            if(EDIT_POSITION != -1) {
                mItemsList.set(EDIT_POSITION, mItemOldBean);
                EDIT_POSITION = -1;
            } else {
                mItemsList.add(mItemOldBean);
            }
        }
        // A new adapter is attached after every add. The inputs are then cleared whether or not
        // the row passed validation.
        if (mItemsList != null && mItemsList.size() > 0) {
            mItemsAdapter = new ItemsListAdapter(mActivity, mItemsList, this);
            items_listview.setAdapter(mItemsAdapter);
        }
        clearItemsSelection();
    }

    private void clearItemsSelection() {
        // Resetting the item spinner to 0 hits the placeholder branch of its listener, so the
        // brand list is not rebuilt here. Only the brand selection is reset.
        sp_item_name.setSelection(0);
        sp_brand_name.setSelection(0);
        et_quantity.setText("");
    }

    private boolean validateItems() {
        boolean status = false;

        // Checks run in order and stop at the first failure, so only one error is shown at a time.
        if (Helper.isViewEmptyOrZero(sp_item_name))
            Helper.setSPError(mActivity, sp_item_name, getResources().getString(R.string.error_enter_item));
        else if (Helper.isViewEmptyOrZero(sp_brand_name))
            Helper.setSPError(mActivity, sp_brand_name, getResources().getString(R.string.error_enter_item));

        else if (Helper.isViewEmptyOrZero(et_quantity))
            Helper.setETError(et_quantity, getResources().getString(R.string.error_enter_quantity));
        else
            status = true;

        return status;
    }

    private boolean validateStartupBalanceForm() {
        boolean status = false;
        // Each date field must match the DD-MM-YYYY format given in the message, and the item list
        // must be non-empty. As with validateItems, only the first failing check reports an error.
        if (!Helper.isValidDate(et_date))
            Helper.setETError(et_date, "Date must be in DD-MM-YYYY format");
        else if (Helper.isViewEmptyOrZero(sp_loan_availed))
            Helper.setSPError(mActivity, sp_loan_availed, getResources().getString(R.string.error_enter_loan_availed));
        else if (Helper.isViewEmptyOrZero(et_amount))
            Helper.setETError(et_amount, getResources().getString(R.string.error_enter_amount));
        else if (!Helper.isValidDate(et_date_of_taken))
            Helper.setETError(et_date_of_taken, "Date must be in DD-MM-YYYY format");
        else if (mItemsList == null || mItemsList.size() == 0)
            Helper.displayDialog(mActivity, getResources().getString(R.string.error_enter_atleast_items));
        else {
            status = true;
        }
        return status;
    }

    @Override
    public void editClickListener(ItemOldBean bean, int pos) {
        // Called by ItemsListAdapter when a row's edit control is tapped. pos is the row's index
        // in mItemsList.
        editItems(bean, pos);
    }

    private void editItems(ItemOldBean bean, int pos) {
        // The row's item name must be in itemsList. A miss returns 0, and the lookup below would
        // then read alItems at index -1.
        int sp_itemIDpos = getSelectedItem(itemsList, bean.getITEM_NAME());
        sp_item_name.setSelection(sp_itemIDpos);
        et_quantity.setText(bean.getQUANTITY());
        // The brand is looked up among the brands of the edited row's item.
        brandsList = getAllBrandNames(alBrands, alItems.get(sp_itemIDpos - 1).getITEM_ID());
        // The brand spinner is refilled here, not left to the item listener, so the brand
        // selection can be set in the same call.
        Helper.setSpinnerData(mActivity, sp_brand_name, brandsList, getString(R.string.select_item));
        int sp_brandIDpos = getSelectedItem(brandsList, bean.getBRAND_NAME());
        sp_brand_name.setSelection(sp_brandIDpos);
        EDIT_POSITION = pos;
    }

    /**
     * Case-insensitive match that returns a spinner position, meaning the list index plus one for
     * the placeholder, or 0 when absent. Example: for ["Rice", "Dal"] and "dal", index 1 matches
     * and 2 is returned.
     */
    private int getSelectedItem(ArrayList<String> List, String itemName) {
        for (int i=0; i<List.size(); i++) {
            if (List.get(i).equalsIgnoreCase(itemName))
                return i+1;
        }
        return 0;
    }
}
