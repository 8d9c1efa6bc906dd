/*
 * Locates the 21 id-bearing views of the layout once, through a static id-to-slot table and a
 * 22-slot array filled by mapBindings. It passes them to the parent constructor and keeps the root
 * RelativeLayout in slot 0. There are no variables or observed fields, so the only state is a
 * dirty flag: invalidateAll sets it and requests a rebind, executeBindings clears it, and
 * hasPendingBindings reports whether it is set.
 */
package com.tcs.serp.rrcapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tcs.serp.rrcapp.R;

public class ActivityPmjjbypmsbyentryBindingImpl extends ActivityPmjjbypmsbyentryBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots run from 1 to 21. For example, R.id.et_pmjjby_eligible maps to 10, so bindings[10]
        // becomes etPmjjbyEligible, the sixth view argument below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.header_Id, 1);
        sViewsWithIds.put(R.id.footer, 2);
        sViewsWithIds.put(R.id.spinner_layout, 3);
        sViewsWithIds.put(R.id.sp_vo, 4);
        sViewsWithIds.put(R.id.sp_bank_name, 5);
        sViewsWithIds.put(R.id.sp_branch_name, 6);
        sViewsWithIds.put(R.id.tv_ifsc_code, 7);
        sViewsWithIds.put(R.id.ll_eligible, 8);
        sViewsWithIds.put(R.id.add_items_layout, 9);
        sViewsWithIds.put(R.id.et_pmjjby_eligible, 10);
        sViewsWithIds.put(R.id.et_pmsby_eligible, 11);
        sViewsWithIds.put(R.id.et_both_eligible, 12);
        sViewsWithIds.put(R.id.ll_applications_received, 13);
        sViewsWithIds.put(R.id.et_pmjjby_received, 14);
        sViewsWithIds.put(R.id.et_pmsby_received, 15);
        sViewsWithIds.put(R.id.et_both_received, 16);
        sViewsWithIds.put(R.id.ll_applications_submitted, 17);
        sViewsWithIds.put(R.id.et_pmjjby_submitted, 18);
        sViewsWithIds.put(R.id.et_pmsby_submitted, 19);
        sViewsWithIds.put(R.id.et_both_submitted, 20);
        sViewsWithIds.put(R.id.btn_submit, 21);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityPmjjbypmsbyentryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 22 is one past the highest slot, 21, because slot 0 is taken by the root view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ActivityPmjjbypmsbyentryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the layout's widget type. The indexes follow the slot table, not
        // the parameter order, so bindings[9] comes first as addItemsLayout.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.Button) bindings[21]
            , (android.widget.EditText) bindings[12]
            , (android.widget.EditText) bindings[16]
            , (android.widget.EditText) bindings[20]
            , (android.widget.EditText) bindings[10]
            , (android.widget.EditText) bindings[14]
            , (android.widget.EditText) bindings[18]
            , (android.widget.EditText) bindings[11]
            , (android.widget.EditText) bindings[15]
            , (android.widget.EditText) bindings[19]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[1]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.Spinner) bindings[5]
            , (android.widget.Spinner) bindings[6]
            , (android.widget.Spinner) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[7]
            );
        // The root's tag is cleared after mapBindings has used it. setRootTag then records this
        // binding on the root so it can be found from that view.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // mDirtyFlags starts with all bits set. This narrows it to the one bit in use, and
                // requestRebind then schedules executeBindings for a later frame.
                mDirtyFlags = 0x1L;
        }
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
        // Accepts any variable id and stores nothing, since this class has no variable fields.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because the local field count is 0, so nothing is observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag completes the rebind. hasPendingBindings then stays false until
            // the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
