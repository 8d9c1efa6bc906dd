/*
 * Shows the items of an approved demand as list rows and writes the quantities typed into them
 * back into the item beans. A constructor flag picks the mode. When true, the supplied quantity is
 * typed and the balance is worked out from the demanded quantity. When false, the supplied
 * quantity is read-only and the received quantity is typed. For rows whose demand flag is not "V",
 * tapping the header fetches per-member lines from a web service and inflates one editable row per
 * member under the item; every member bean loaded this way is also gathered in one shared list
 * that callers read through getDemandMemberListData.
 */
package com.tcs.serp.rrcapp.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tcs.aponline.serpmobilelibrary.network.ResponseListener;
import com.tcs.aponline.serpmobilelibrary.network.RestService;
import com.tcs.aponline.serpmobilelibrary.utils.Helper;
import com.tcs.aponline.serpmobilelibrary.utils.PrefManger;
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.model.DemandItemBean;
import com.tcs.serp.rrcapp.model.ItemOldBean;
import com.tcs.serp.rrcapp.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApprovedItemsListAdapter extends RecyclerView.Adapter<ApprovedItemsListAdapter.ViewHolder> {
    private List<DemandItemBean> itemsList;
    private Context mContext;
    /**
     * When true, the supplied field is edited and the balance field is read-only; when false, it
     * is the other way round. The mode is chosen once for the whole adapter.
     */
    private boolean isbalancequantityvisible;
    /**
     * Holds the row view inflated most recently. inflateDemandMembers builds a holder over it only
     * to get a parent for inflating member rows, and it is only reached from a row click, so a row
     * has been inflated by then.
     */
    private View mainView;
    /**
     * Holds the members parsed from the latest response. It is rebuilt on each parse and then
     * stored as the tag of the layout it was inflated into.
     */
    private ArrayList<ItemOldBean> demandMemberItemsList;
    /**
     * Each successful member load appends here, replacing the members that the same row's
     * previous load added.
     */
    private ArrayList<ItemOldBean> allDemandMemberItemsList;


    public ApprovedItemsListAdapter(Context mContext, List<DemandItemBean> itemsList, boolean isbalancequantityvisible) {
        this.itemsList = itemsList;
        this.mContext = mContext;
        this.isbalancequantityvisible = isbalancequantityvisible;
        this.allDemandMemberItemsList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.acknoledgment_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        mainView = v;
        return viewHolder;
    }

    /**
     * Returns the live list, not a copy. It therefore reflects later loads and the received
     * quantities typed into member rows, because those edits go into the same beans.
     */
    public ArrayList<ItemOldBean> getDemandMemberListData() {
        return allDemandMemberItemsList;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        final DemandItemBean itemBean = itemsList.get(i);
        viewHolder.tv_sl_no.setText(i + 1 + "");
        viewHolder.tv_item_name.setText(itemBean.getITEM_NAME());
        viewHolder.tv_brand_name.setText(itemBean.getBRAND_NAME());
        viewHolder.tv_quantity.setText(itemBean.getDEMAND_QUANT());
        // In balance mode the balance field is locked. Otherwise the supplied field is filled from
        // the bean and locked.
        if (isbalancequantityvisible) {
            Helper.setEditableFalseEditText(mContext, viewHolder.et_balance_Quantity);
        } else {
            viewHolder.et_supplied_quantity.setText(itemBean.getSUP_QUANTITY());
            Helper.setEditableFalseEditText(mContext, viewHolder.et_supplied_quantity);
        }
        // This runs in both modes: a non-empty supplied quantity kept in the bean is put back into
        // the field, so it reappears when the row is bound again.
        if (itemBean.getSUP_QUANTITY() != null && !itemBean.getSUP_QUANTITY().equals("")) {
            viewHolder.et_supplied_quantity.setText(itemBean.getSUP_QUANTITY());
        }

        // A non-empty received quantity from the bean is restored into the balance field in the
        // same way.
        if (itemBean.getRECSUP_QUANTITY() != null && !itemBean.getRECSUP_QUANTITY().equals("")) {
            viewHolder.et_balance_Quantity.setText(itemBean.getRECSUP_QUANTITY());
        }

        viewHolder.et_supplied_quantity.setTag(itemBean);
        if (isbalancequantityvisible) {
            viewHolder.et_supplied_quantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    try {
                        // Parsing as int means empty or non-numeric text throws, and the empty
                        // catch leaves both the balance field and the bean as they were. Example:
                        // demand "10" and typed "3" give balance "7" and SUP_QUANTITY "3"; typed
                        // "12" gives "-2".
                        int supplied_qty = Integer.parseInt(charSequence + "");
                        int dmd_qty = Integer.parseInt(itemBean.getDEMAND_QUANT());
                        int balance_qty = dmd_qty - supplied_qty;
                        viewHolder.et_balance_Quantity.setText(balance_qty + "");
                        itemBean.setSUP_QUANTITY(supplied_qty + "");
                    } catch (Exception e) {

                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {


                }
            });
        } else {
            viewHolder.et_balance_Quantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    // The text is stored as typed, including empty text, with no numeric check.
                    itemBean.setRECSUP_QUANTITY(charSequence + "");
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
        // Rows flagged "V" show the balance field and get no header listener. Any other flag hides
        // the balance field and makes the header expand the member list. The flag must not be
        // null, since equals is called on it.
        if (itemBean.getDEMAND_FLAG().equals("V")) {
            viewHolder.et_balance_Quantity.setVisibility(View.VISIBLE);
        } else {
            viewHolder.et_balance_Quantity.setVisibility(View.GONE);
            viewHolder.incomeDetailsHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The header's tag tracks the expanded state, and an unset tag counts as
                    // collapsed. Each expand fetches again, and the layout is made visible before
                    // the response arrives.
                    if (!Boolean.TRUE.equals(view.getTag())) {
                        view.setTag(true);
                        viewHolder.ll_demandMemberList.setVisibility(View.VISIBLE);
                        callGetDemandMemberDataService(itemBean, viewHolder.ll_demandMemberList);
                    } else {
                        view.setTag(false);
                        viewHolder.ll_demandMemberList.setVisibility(View.GONE);

                    }

                }
            });
        }
    }


    /**
     * Replaces the layout's children with one row per member, numbered from 1. Each row's
     * received-quantity field writes straight into its member bean, which is the same object held
     * in allDemandMemberItemsList.
     */
    private void inflateDemandMembers(ArrayList<ItemOldBean> data, LinearLayout demandMemberListLayout) {
        // A holder built over mainView only supplies ll_demandMemberList as the parent for layout
        // parameters. Rows are inflated unattached and added to demandMemberListLayout instead.
        ViewHolder holder = new ViewHolder(mainView);
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        demandMemberListLayout.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            final View view = inflater.inflate(R.layout.acknoledgment_member_list_item, holder.ll_demandMemberList, false);
            TextView tv_sl_no = (TextView) view.findViewById(R.id.tv_sl_no);
            TextView tv_member_name = (TextView) view.findViewById(R.id.tv_member_name);
            TextView tv_quantity = (TextView) view.findViewById(R.id.tv_quantity);
            final EditText et_balance_Quantity = (EditText) view.findViewById(R.id.et_balance_quantity);
            tv_sl_no.setText((i + 1) + "");
            tv_member_name.setText(data.get(i).getMEMBER_NAME());
            tv_quantity.setText(data.get(i).getQUANTITY());
            final ItemOldBean itemOldBean = data.get(i);
            et_balance_Quantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    itemOldBean.setRECSUP_QUANTITY(charSequence + "");
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            demandMemberListLayout.addView(view);
        }
    }

    /**
     * Posts the item's member, retail, demand, item and brand ids, the stored role name and a
     * fixed TXN_STATUS of "2", showing a "Please wait..." progress message. A non-empty success
     * body goes to parseDemandMemberDataResponse; an error is logged and shown in an alert.
     */
    private void callGetDemandMemberDataService(DemandItemBean itemBean, LinearLayout demandMemberListLayout) {
        RestService restService = new RestService(mContext, new ResponseListener() {
            @Override
            public void onSuccess(int resultCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseDemandMemberDataResponse(response, demandMemberListLayout);
                }
                Log.d("TAG", "Response :" + response);
            }

            @Override
            public void onError(int resultCode, String message) {
                Log.d("TAG", "error :" + message);
                Helper.AlertMsg(mContext, message);
            }
        }, 200, Constant.BASE_URL,
                Constant.METHOD_GET_DemandMemberItemsData, Constant.METHOD_POST, true, "Please wait...");
        HashMap<String, String> params = new HashMap<>();
        params.put("MEMBER_ID", itemBean.getMEMBER_ID());
        params.put("RETAIL_ID", itemBean.getRETAIL_ID());
        params.put("TXN_STATUS", "2");
        // A missing role preference becomes an empty string, and surrounding spaces are trimmed.
        params.put("ROLE", PrefManger.getSharedPreferencesString(mContext, Constant.KEY_ROLE_NAME, "").trim());
        params.put("DEMAND_ID", itemBean.getDEMAND_ID());
        params.put("ITEM_ID", itemBean.getITEM_ID());
        params.put("BRAND_ID", itemBean.getBRAND_ID());
        restService.setParams(params);
        restService.execute();
    }

    /**
     * Reads the Demand_Member_Details array into ItemOldBeans; optString gives an empty string for
     * any absent key. Malformed JSON, or an array element that is not an object, throws and is
     * caught, so neither the screen nor the shared list changes.
     */
    private void parseDemandMemberDataResponse(String response, LinearLayout demandMemberListLayout) {
        JSONArray jsonArray;
        try {
            this.demandMemberItemsList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("Demand_Member_Details")) {
                jsonArray = jsonObject.optJSONArray("Demand_Member_Details");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo_inside = jsonArray.optJSONObject(i);
                        ItemOldBean demandMemberItemBean = new ItemOldBean();
                        demandMemberItemBean.setITEM_ID(jo_inside.optString("ITEM_ID"));
                        demandMemberItemBean.setITEM_NAME(jo_inside.optString("ITEM_NAME"));
                        demandMemberItemBean.setBRAND_ID(jo_inside.optString("BRAND_ID"));
                        demandMemberItemBean.setBRAND_NAME(jo_inside.optString("BRAND_NAME"));
                        demandMemberItemBean.setSHG_ID(jo_inside.optString("SHG_ID"));
                        demandMemberItemBean.setMEMBER_ID(jo_inside.optString("SHG_MEMBER_ID"));
                        demandMemberItemBean.setQUANTITY(jo_inside.optString("DEMAND_QUANTITY"));
                        demandMemberItemBean.setMEMBER_NAME(jo_inside.optString("SHG_MEMBER_NAME"));
                        demandMemberItemsList.add(demandMemberItemBean);
                    }
                }
                // An empty or absent array leaves the previous member rows and the shared list
                // untouched. Otherwise, the entries matching the list last stored in this layout's
                // tag are removed from the shared list before the new list is added, so expanding
                // the same row twice does not double its members.
                if (demandMemberItemsList.size() > 0) {
                    Object previousMembers = demandMemberListLayout.getTag();
                    if (previousMembers instanceof ArrayList) {
                        allDemandMemberItemsList.removeAll((ArrayList<?>) previousMembers);
                    }
                    demandMemberListLayout.setTag(demandMemberItemsList);
                    allDemandMemberItemsList.addAll(demandMemberItemsList);
                    inflateDemandMembers(demandMemberItemsList, demandMemberListLayout);
                }
            }

        } catch (Exception ex) {

        }
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the position it
     * was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches one row's views. ll_demandMemberList is the container found by the id
     * ll_addMember_Items.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_sl_no;
        public TextView tv_item_name;
        public TextView tv_brand_name;
        public TextView tv_quantity;
        public EditText et_supplied_quantity;
        public EditText et_balance_Quantity;
        public LinearLayout incomeDetailsHeader;
        public LinearLayout ll_demandMemberList;

        public ViewHolder(View v) {
            super(v);
            tv_sl_no = (TextView) v.findViewById(R.id.tv_sl_no);
            tv_item_name = (TextView) v.findViewById(R.id.tv_item_name);
            tv_brand_name = (TextView) v.findViewById(R.id.tv_brand_name);
            tv_quantity = (TextView) v.findViewById(R.id.tv_quantity);
            et_supplied_quantity = (EditText) v.findViewById(R.id.et_supplied_quantity);
            et_balance_Quantity = (EditText) v.findViewById(R.id.et_balance_quantity);
            incomeDetailsHeader = (LinearLayout) v.findViewById(R.id.incomeDetailsHeader);
            ll_demandMemberList = (LinearLayout) v.findViewById(R.id.ll_addMember_Items);


        }
    }

}
