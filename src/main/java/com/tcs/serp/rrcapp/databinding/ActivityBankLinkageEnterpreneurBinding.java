/*
 * Exposes typed references to the views of the activity_bank_linkage_enterpreneur layout, so an
 * activity can reach its spinners, text fields, labels, photo view and submit button without
 * looking each one up by id. Every static inflate and bind factory ends in ViewDataBinding, which
 * builds the layout-specific subclass. That subclass resolves each view and passes it to the
 * protected constructor, which stores it in a final field. Callers get instances only through
 * these factories, because the constructor relies on the subclass supplying views in its exact
 * parameter order.
 */
package com.tcs.serp.rrcapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tcs.serp.rrcapp.R;

/**
 * Kept abstract so that the dirty-flag handling and rebinding live in the subclass, while callers
 * see only these view fields.
 */
public abstract class ActivityBankLinkageEnterpreneurBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout addItemsLayout;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText etClosingStockValue;

  @NonNull
  public final EditText etDateOfVisit;

  @NonNull
  public final EditText etLoanGroundedDate;

  @NonNull
  public final EditText etMonthlyAmount;

  @NonNull
  public final EditText etOpeningStock;

  @NonNull
  public final EditText etOpeningStockValue;

  @NonNull
  public final EditText etOtherExpenditure;

  @NonNull
  public final EditText etProductionQty;

  @NonNull
  public final EditText etProductionValue;

  @NonNull
  public final EditText etSaleQty;

  @NonNull
  public final EditText etSaleValue;

  /**
   * Typed only as View rather than as a specific widget, so code that needs widget methods on the
   * footer must cast it first.
   */
  @NonNull
  public final View footer;

  @NonNull
  public final LinearLayout fundSpinnerLayout;

  /**
   * Also typed only as View, so any widget-specific call on the header needs a cast.
   */
  @NonNull
  public final View headerId;

  @NonNull
  public final ImageView ivActivityPhoto;

  @NonNull
  public final LinearLayout llDateofVisit;

  @NonNull
  public final LinearLayout llGroundedDate;

  @NonNull
  public final LinearLayout llStockDetails;

  @NonNull
  public final LinearLayout memberDetailsLayout;

  @NonNull
  public final LinearLayout memberSpinnerLayout;

  @NonNull
  public final LinearLayout membersLayout;

  @NonNull
  public final NestedScrollView scrollLayout;

  @NonNull
  public final Spinner spActivityStatus;

  @NonNull
  public final Spinner spFundName;

  @NonNull
  public final Spinner spLoanRepaymentStatus;

  @NonNull
  public final Spinner spMember;

  @NonNull
  public final Spinner spMonth;

  @NonNull
  public final Spinner spShg;

  @NonNull
  public final Spinner spVo;

  @NonNull
  public final Spinner spYear;

  @NonNull
  public final LinearLayout spinnerLayout;

  @NonNull
  public final TextView tvClosingUnits;

  @NonNull
  public final TextView tvEntrepreneurType;

  @NonNull
  public final TextView tvMembername;

  @NonNull
  public final TextView tvOpeningUnits;

  @NonNull
  public final TextView tvProductionUnits;

  @NonNull
  public final TextView tvSHGname;

  @NonNull
  public final TextView tvSaleUnits;

  @NonNull
  public final TextView tvVOname;

  @NonNull
  public final TextView tvactivityName;

  @NonNull
  public final TextView tvclosingStockQty;

  @NonNull
  public final TextView tvgrossIncome;

  @NonNull
  public final TextView tvgroundedDate;

  @NonNull
  public final TextView tvnetIncome;

  /**
   * Assigns each argument to the field of the same name. The argument order is a contract with the
   * subclass, which passes views taken from its bindings array by index. Many parameters share a
   * type, so two EditText arguments given in swapped order would still compile and leave each
   * field pointing at the other's view.
   */
  protected ActivityBankLinkageEnterpreneurBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout addItemsLayout, Button btnSubmit,
      EditText etClosingStockValue, EditText etDateOfVisit, EditText etLoanGroundedDate,
      EditText etMonthlyAmount, EditText etOpeningStock, EditText etOpeningStockValue,
      EditText etOtherExpenditure, EditText etProductionQty, EditText etProductionValue,
      EditText etSaleQty, EditText etSaleValue, View footer, LinearLayout fundSpinnerLayout,
      View headerId, ImageView ivActivityPhoto, LinearLayout llDateofVisit,
      LinearLayout llGroundedDate, LinearLayout llStockDetails, LinearLayout memberDetailsLayout,
      LinearLayout memberSpinnerLayout, LinearLayout membersLayout, NestedScrollView scrollLayout,
      Spinner spActivityStatus, Spinner spFundName, Spinner spLoanRepaymentStatus, Spinner spMember,
      Spinner spMonth, Spinner spShg, Spinner spVo, Spinner spYear, LinearLayout spinnerLayout,
      TextView tvClosingUnits, TextView tvEntrepreneurType, TextView tvMembername,
      TextView tvOpeningUnits, TextView tvProductionUnits, TextView tvSHGname, TextView tvSaleUnits,
      TextView tvVOname, TextView tvactivityName, TextView tvclosingStockQty, TextView tvgrossIncome,
      TextView tvgroundedDate, TextView tvnetIncome) {
    // The base class keeps the binding component and root view, and sizes its table of observed
    // fields from _localFieldCount, which the subclass passes as 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.addItemsLayout = addItemsLayout;
    this.btnSubmit = btnSubmit;
    this.etClosingStockValue = etClosingStockValue;
    this.etDateOfVisit = etDateOfVisit;
    this.etLoanGroundedDate = etLoanGroundedDate;
    this.etMonthlyAmount = etMonthlyAmount;
    this.etOpeningStock = etOpeningStock;
    this.etOpeningStockValue = etOpeningStockValue;
    this.etOtherExpenditure = etOtherExpenditure;
    this.etProductionQty = etProductionQty;
    this.etProductionValue = etProductionValue;
    this.etSaleQty = etSaleQty;
    this.etSaleValue = etSaleValue;
    this.footer = footer;
    this.fundSpinnerLayout = fundSpinnerLayout;
    this.headerId = headerId;
    this.ivActivityPhoto = ivActivityPhoto;
    this.llDateofVisit = llDateofVisit;
    this.llGroundedDate = llGroundedDate;
    this.llStockDetails = llStockDetails;
    this.memberDetailsLayout = memberDetailsLayout;
    this.memberSpinnerLayout = memberSpinnerLayout;
    this.membersLayout = membersLayout;
    this.scrollLayout = scrollLayout;
    this.spActivityStatus = spActivityStatus;
    this.spFundName = spFundName;
    this.spLoanRepaymentStatus = spLoanRepaymentStatus;
    this.spMember = spMember;
    this.spMonth = spMonth;
    this.spShg = spShg;
    this.spVo = spVo;
    this.spYear = spYear;
    this.spinnerLayout = spinnerLayout;
    this.tvClosingUnits = tvClosingUnits;
    this.tvEntrepreneurType = tvEntrepreneurType;
    this.tvMembername = tvMembername;
    this.tvOpeningUnits = tvOpeningUnits;
    this.tvProductionUnits = tvProductionUnits;
    this.tvSHGname = tvSHGname;
    this.tvSaleUnits = tvSaleUnits;
    this.tvVOname = tvVOname;
    this.tvactivityName = tvactivityName;
    this.tvclosingStockQty = tvclosingStockQty;
    this.tvgrossIncome = tvgrossIncome;
    this.tvgroundedDate = tvgroundedDate;
    this.tvnetIncome = tvnetIncome;
  }

  @NonNull
  public static ActivityBankLinkageEnterpreneurBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component set through DataBindingUtil, which is null unless one was
    // installed. The inflated view is not attached to any parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityBankLinkageEnterpreneurBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated layout is added to root. When it is false, root only
    // supplies layout parameters for the top view. A null root means no parent layout parameters
    // are applied.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBankLinkageEnterpreneurBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes this layout's resource id to inflateInternal, which returns the subclass instance
    // created for that layout. The component is handed through unchanged.
    return ViewDataBinding.<ActivityBankLinkageEnterpreneurBinding>inflateInternal(inflater, R.layout.activity_bank_linkage_enterpreneur, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityBankLinkageEnterpreneurBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with a null parent and attachToRoot false, so the caller must
    // add the returned root view to a hierarchy itself.
    return ViewDataBinding.<ActivityBankLinkageEnterpreneurBinding>inflateInternal(inflater, R.layout.activity_bank_linkage_enterpreneur, null, false, component);
  }

  public static ActivityBankLinkageEnterpreneurBinding bind(@NonNull View view) {
    // Binds to a view already inflated from this layout. The view passed must be that layout's
    // root, not a child inside it.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBankLinkageEnterpreneurBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is needed because the base-class bind is typed to ViewDataBinding and picks the
    // binding class by this layout id.
    return (ActivityBankLinkageEnterpreneurBinding)bind(component, view, R.layout.activity_bank_linkage_enterpreneur);
  }
}
