/*
 * Concrete binding for the bank linkage entrepreneur layout. It finds every id-bearing view once,
 * hands them to the parent constructor, and keeps a dirty flag that drives the rebinding cycle. A
 * static table maps each view id to a slot in a 47-entry array that mapBindings fills while
 * walking the inflated tree; slot 0 holds the root RelativeLayout. The class declares no variables
 * and observes no fields, so a rebind only clears the flag. The flag still matters, because
 * hasPendingBindings reads it between invalidateAll and executeBindings.
 */
package com.tcs.serp.rrcapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tcs.serp.rrcapp.R;

public class ActivityBankLinkageEnterpreneurBindingImpl extends ActivityBankLinkageEnterpreneurBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Null tells mapBindings there are no included layouts to bind separately.
        sIncludes = null;
        // Slots run from 1 to 46 in the order listed. Slot 0 is reserved for the root view, which
        // has no entry here. Each number is the index the private constructor later reads: for
        // example, R.id.btn_submit maps to 46, and bindings[46] becomes btnSubmit.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.header_Id, 1);
        sViewsWithIds.put(R.id.footer, 2);
        sViewsWithIds.put(R.id.scroll_layout, 3);
        sViewsWithIds.put(R.id.spinner_layout, 4);
        sViewsWithIds.put(R.id.sp_vo, 5);
        sViewsWithIds.put(R.id.sp_shg, 6);
        sViewsWithIds.put(R.id.member_spinner_layout, 7);
        sViewsWithIds.put(R.id.sp_member, 8);
        sViewsWithIds.put(R.id.fund_spinner_layout, 9);
        sViewsWithIds.put(R.id.sp_fund_name, 10);
        sViewsWithIds.put(R.id.sp_year, 11);
        sViewsWithIds.put(R.id.sp_month, 12);
        sViewsWithIds.put(R.id.member_details_layout, 13);
        sViewsWithIds.put(R.id.tv_VOname, 14);
        sViewsWithIds.put(R.id.tv_SHGname, 15);
        sViewsWithIds.put(R.id.tv_membername, 16);
        sViewsWithIds.put(R.id.tv_entrepreneur_type, 17);
        sViewsWithIds.put(R.id.members_layout, 18);
        sViewsWithIds.put(R.id.add_items_layout, 19);
        sViewsWithIds.put(R.id.llDateofVisit, 20);
        sViewsWithIds.put(R.id.et_date_of_visit, 21);
        sViewsWithIds.put(R.id.sp_activity_status, 22);
        sViewsWithIds.put(R.id.ll_grounded_date, 23);
        sViewsWithIds.put(R.id.tvgrounded_date, 24);
        sViewsWithIds.put(R.id.et_loan_grounded_date, 25);
        sViewsWithIds.put(R.id.sp_loan_repayment_status, 26);
        sViewsWithIds.put(R.id.et_monthly_amount, 27);
        sViewsWithIds.put(R.id.tvactivity_name, 28);
        sViewsWithIds.put(R.id.ll_stock_details, 29);
        sViewsWithIds.put(R.id.et_opening_stock, 30);
        sViewsWithIds.put(R.id.tv_opening_units, 31);
        sViewsWithIds.put(R.id.et_opening_stock_value, 32);
        sViewsWithIds.put(R.id.et_production_qty, 33);
        sViewsWithIds.put(R.id.tv_production_units, 34);
        sViewsWithIds.put(R.id.et_production_value, 35);
        sViewsWithIds.put(R.id.et_sale_qty, 36);
        sViewsWithIds.put(R.id.tv_sale_units, 37);
        sViewsWithIds.put(R.id.et_sale_value, 38);
        sViewsWithIds.put(R.id.tvclosing_stock_qty, 39);
        sViewsWithIds.put(R.id.tv_closing_units, 40);
        sViewsWithIds.put(R.id.et_closing_stock_value, 41);
        sViewsWithIds.put(R.id.tvgross_income, 42);
        sViewsWithIds.put(R.id.et_other_expenditure, 43);
        sViewsWithIds.put(R.id.tvnet_income, 44);
        sViewsWithIds.put(R.id.iv_activity_photo, 45);
        sViewsWithIds.put(R.id.btn_submit, 46);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityBankLinkageEnterpreneurBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 47 must be one more than the highest slot in sViewsWithIds, which is 46. A
        // smaller array would have no room for the last views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 47, sIncludes, sViewsWithIds));
    }
    private ActivityBankLinkageEnterpreneurBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view's type in the layout, or construction fails with
        // ClassCastException. The indexes come from sViewsWithIds, so bindings[19] is
        // add_items_layout and goes to addItemsLayout. The 0 is the local field count, since
        // nothing is observed.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.Button) bindings[46]
            , (android.widget.EditText) bindings[41]
            , (android.widget.EditText) bindings[21]
            , (android.widget.EditText) bindings[25]
            , (android.widget.EditText) bindings[27]
            , (android.widget.EditText) bindings[30]
            , (android.widget.EditText) bindings[32]
            , (android.widget.EditText) bindings[43]
            , (android.widget.EditText) bindings[33]
            , (android.widget.EditText) bindings[35]
            , (android.widget.EditText) bindings[36]
            , (android.widget.EditText) bindings[38]
            , (android.view.View) bindings[2]
            , (android.widget.LinearLayout) bindings[9]
            , (android.view.View) bindings[1]
            , (android.widget.ImageView) bindings[45]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[18]
            , (androidx.core.widget.NestedScrollView) bindings[3]
            , (android.widget.Spinner) bindings[22]
            , (android.widget.Spinner) bindings[10]
            , (android.widget.Spinner) bindings[26]
            , (android.widget.Spinner) bindings[8]
            , (android.widget.Spinner) bindings[12]
            , (android.widget.Spinner) bindings[6]
            , (android.widget.Spinner) bindings[5]
            , (android.widget.Spinner) bindings[11]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[44]
            );
        // Slot 0 is the layout's root. Its tag is cleared once mapBindings has used it, and
        // setRootTag then records this binding on the root so the binding can later be fetched
        // from that view.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules its first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // mDirtyFlags starts with all bits set, so the binding counts as pending even before this
        // call. Setting bit 0 narrows it to the single flag this class uses. The lock keeps this
        // write from racing the read in hasPendingBindings or the clear in executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules the rebind for a later frame instead of running it now, so
        // hasPendingBindings stays true until then.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports every variable id as accepted without storing anything, since this class holds
        // no variable fields.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because, with a local field count of 0, no observable is registered, so no
        // field change can call for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole rebind, as there are no expressions to evaluate.
        // Afterwards, hasPendingBindings returns false until the next invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
