/*
 * Exposes typed references to the views of the activity_pmjjbypmsbyentry layout: three spinners, a
 * tvIfscCode label, nine EditText fields in three LinearLayout groups named eligible, received and
 * submitted, and a submit button. Instances come only from the static inflate and bind factories,
 * which go through ViewDataBinding to build the layout-specific subclass. That subclass takes each
 * view from its bindings array and passes it to the protected constructor, which stores it in a
 * final field.
 */
package com.tcs.serp.rrcapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tcs.serp.rrcapp.R;

/**
 * Kept abstract so that rebinding state lives in the subclass, while callers depend only on these
 * view fields.
 */
public abstract class ActivityPmjjbypmsbyentryBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout addItemsLayout;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText etBothEligible;

  @NonNull
  public final EditText etBothReceived;

  @NonNull
  public final EditText etBothSubmitted;

  @NonNull
  public final EditText etPmjjbyEligible;

  @NonNull
  public final EditText etPmjjbyReceived;

  @NonNull
  public final EditText etPmjjbySubmitted;

  @NonNull
  public final EditText etPmsbyEligible;

  @NonNull
  public final EditText etPmsbyReceived;

  @NonNull
  public final EditText etPmsbySubmitted;

  /**
   * Typed only as View, so widget-specific calls on it need a cast; headerId below is the same.
   */
  @NonNull
  public final View footer;

  @NonNull
  public final View headerId;

  @NonNull
  public final LinearLayout llApplicationsReceived;

  @NonNull
  public final LinearLayout llApplicationsSubmitted;

  @NonNull
  public final LinearLayout llEligible;

  @NonNull
  public final Spinner spBankName;

  @NonNull
  public final Spinner spBranchName;

  @NonNull
  public final Spinner spVo;

  @NonNull
  public final LinearLayout spinnerLayout;

  @NonNull
  public final TextView tvIfscCode;

  /**
   * Parameter order is the contract with the subclass. The nine EditText parameters share a type,
   * so passing two in swapped order would compile and leave a field such as etPmjjbyEligible
   * holding another field's view.
   */
  protected ActivityPmjjbypmsbyentryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout addItemsLayout, Button btnSubmit,
      EditText etBothEligible, EditText etBothReceived, EditText etBothSubmitted,
      EditText etPmjjbyEligible, EditText etPmjjbyReceived, EditText etPmjjbySubmitted,
      EditText etPmsbyEligible, EditText etPmsbyReceived, EditText etPmsbySubmitted, View footer,
      View headerId, LinearLayout llApplicationsReceived, LinearLayout llApplicationsSubmitted,
      LinearLayout llEligible, Spinner spBankName, Spinner spBranchName, Spinner spVo,
      LinearLayout spinnerLayout, TextView tvIfscCode) {
    // The subclass passes 0 as the local field count, so the base class tracks no observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.addItemsLayout = addItemsLayout;
    this.btnSubmit = btnSubmit;
    this.etBothEligible = etBothEligible;
    this.etBothReceived = etBothReceived;
    this.etBothSubmitted = etBothSubmitted;
    this.etPmjjbyEligible = etPmjjbyEligible;
    this.etPmjjbyReceived = etPmjjbyReceived;
    this.etPmjjbySubmitted = etPmjjbySubmitted;
    this.etPmsbyEligible = etPmsbyEligible;
    this.etPmsbyReceived = etPmsbyReceived;
    this.etPmsbySubmitted = etPmsbySubmitted;
    this.footer = footer;
    this.headerId = headerId;
    this.llApplicationsReceived = llApplicationsReceived;
    this.llApplicationsSubmitted = llApplicationsSubmitted;
    this.llEligible = llEligible;
    this.spBankName = spBankName;
    this.spBranchName = spBranchName;
    this.spVo = spVo;
    this.spinnerLayout = spinnerLayout;
    this.tvIfscCode = tvIfscCode;
  }

  @NonNull
  public static ActivityPmjjbypmsbyentryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with the default component and no parent, so the caller must attach the returned
    // root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPmjjbypmsbyentryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPmjjbypmsbyentryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes this layout's id to inflateInternal, which returns the subclass instance for that
    // layout. With attachToRoot true, the result is added to root.
    return ViewDataBinding.<ActivityPmjjbypmsbyentryBinding>inflateInternal(inflater, R.layout.activity_pmjjbypmsbyentry, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityPmjjbypmsbyentryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPmjjbypmsbyentryBinding>inflateInternal(inflater, R.layout.activity_pmjjbypmsbyentry, null, false, component);
  }

  public static ActivityPmjjbypmsbyentryBinding bind(@NonNull View view) {
    // The view must be the root of an already inflated copy of this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPmjjbypmsbyentryBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is needed because the base-class bind returns ViewDataBinding.
    return (ActivityPmjjbypmsbyentryBinding)bind(component, view, R.layout.activity_pmjjbypmsbyentry);
  }
}
