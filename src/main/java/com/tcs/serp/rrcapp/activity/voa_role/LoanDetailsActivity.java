/*
 * Shows one self-help-group member's existing loans and lets a new loan request be started for
 * that member. Selection cascades through three spinners: VOs for the user's district and mandal
 * are fetched at start, choosing a VO fetches its SHGs, choosing an eligible SHG fetches its
 * members, and choosing an eligible member runs three loan services in a fixed chain: Streenidhi,
 * then bank linkage, then MBK. Each loan response replaces memberLoanList, while inflateLoanList
 * appends the same beans to totalMemberLoanList and adds rows, so the totals cover every batch
 * loaded for the current member. The new-loan button checks those totals and two loan flags before
 * opening NewLoanRequestActivity, and the loan it returns is added back the same way.
 */
package com.tcs.serp.rrcapp.activity.voa_role;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tcs.aponline.serpmobilelibrary.BaseActivity;
import com.tcs.aponline.serpmobilelibrary.network.ResponseListener;
import com.tcs.aponline.serpmobilelibrary.network.RestService;
import com.tcs.aponline.serpmobilelibrary.utils.Helper;
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.RRCApplication;
import com.tcs.serp.rrcapp.model.MemberDetailsBean;
import com.tcs.serp.rrcapp.model.MemberLoanDetailsBean;
import com.tcs.serp.rrcapp.model.SHGBean;
import com.tcs.serp.rrcapp.model.UserDetailsBean;
import com.tcs.serp.rrcapp.model.VOAData;
import com.tcs.serp.rrcapp.utils.Constant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is activity to display member loan list
 * 
 */
public class LoanDetailsActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener {

	/**
	 * Panel for the loan totals; it is hidden whenever a spinner choice changes and shown again
	 * when a loan batch is inflated.
	 */
	private LinearLayout ll_member_basic_details;
	/**
	 * Each spinner gets a select_item prompt along with its list's names, and the code treats
	 * position 0 as that prompt, so a selected position p maps to index p - 1 of the matching
	 * list.
	 */
	private Spinner sp_vo, sp_shg, sp_member;
	/**
	 * Replaced on each VO response; the VO spinner's names follow this list's order.
	 */
	private ArrayList<VOAData> voaDataList;
	/**
	 * Replaced on each SHG response, and read by spinner index in the member and loan requests.
	 */
	private ArrayList<SHGBean> shgList;
	/**
	 * Replaced on each member response; it stays null until the first one arrives, which is why
	 * the ineligible-SHG branch checks for null before clearing it.
	 */
	private ArrayList<MemberDetailsBean> membersList;
	/**
	 * memberLoanList holds only the most recently parsed batch, while totalMemberLoanList
	 * accumulates every batch passed to inflateLoanList for the current member, including rows
	 * that get no view, and drives the totals and the nine-loan limit.
	 */
	private ArrayList<MemberLoanDetailsBean> memberLoanList,
			totalMemberLoanList;
	/**
	 * Holds one inflated loan_details_item row per displayed loan; its child count tells
	 * parseMBKLoanDetailsResponse whether earlier services already showed rows.
	 */
	private LinearLayout ll_addLoans;
	private Button btn_new_loan_req;
	private TextView tv_total_loan_amount, tv_total_outstanding, tv_total_emi;
	/**
	 * Holds the summed outstanding amount set by displayTotalAmounts; the new-loan button compares
	 * it with 200000 and passes 200000 minus it on.
	 */
	private float mTotalLoanAmount;
	/**
	 * Set from MBK loans' Activity_ID and from a returned new loan, and reset when a member is
	 * chosen; together with the 200000 check, both being true blocks a new request.
	 */
	private boolean isEmergencyLoanTaken, isHealthLoanTaken;

	private String TAG = LoanDetailsActivity.class.getCanonicalName();
	/**
	 * Used inside the anonymous listeners as the context for dialogs and REST calls.
	 */
	private LoanDetailsActivity mActivity;

	/**
	 * Logged-in user's details from RRCApplication; its district and mandal ids are the parameters
	 * of the VO request.
	 */
	private UserDetailsBean userDetails;
	private TextView tvDistrict, tvMandal, tvRole, tvName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initialiseViews looks up its views.
		setContentView(R.layout.activity_loan_details_layout);
		this.mActivity = this;

		initialiseViews();
	}

	/**
	 * Looks up views, makes this activity the listener of all three spinners, creates the running
	 * loan list, starts the VO request and wires the new-loan button.
	 */
	private void initialiseViews() {
		
		setTitle((TextView) findViewById(R.id.title), getResources().getString(R.string.loan_details));
		// Must run before callGetVOAData, because it loads userDetails, which that request reads.
		setHeaderValues();
		ll_member_basic_details = (LinearLayout) findViewById(R.id.ll_member_basic_details);
		ll_addLoans = (LinearLayout) findViewById(R.id.ll_addLoans);
		sp_vo = (Spinner) findViewById(R.id.sp_vo);
		sp_shg = (Spinner) findViewById(R.id.sp_shg);
		sp_member = (Spinner) findViewById(R.id.sp_member);
		btn_new_loan_req = (Button) findViewById(R.id.btn_new_loan_req);
		tv_total_loan_amount = (TextView) findViewById(R.id.tv_total_loan_amount);
		tv_total_outstanding = (TextView) findViewById(R.id.tv_total_outstanding);
		tv_total_emi = (TextView) findViewById(R.id.tv_total_emi);

		// One listener serves all three spinners; onItemSelected tells them apart by comparing
		// parent.
		sp_vo.setOnItemSelectedListener(this);
		sp_shg.setOnItemSelectedListener(this);
		sp_member.setOnItemSelectedListener(this);

		// Created once here and only cleared afterwards, so inflateLoanList can always append to
		// it.
		totalMemberLoanList = new ArrayList<MemberLoanDetailsBean>();
		
		// Starts the cascade; the SHG and member spinners stay empty until a VO and then an SHG
		// are chosen.
		callGetVOAData();

		((Button) findViewById(R.id.btn_new_loan_req))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The count includes every bean added for this member, even those shown
						// without a row, so nine or more blocks the request. The second check
						// blocks only when the outstanding total is at least 200000 and both the
						// emergency and health flags are set.
						if (totalMemberLoanList.size() >= 9) {
							
							Helper.displayDialog(mActivity,
									getString(R.string.loans_exceeded_message));
						} else if (mTotalLoanAmount >= 200000
								&& isEmergencyLoanTaken && isHealthLoanTaken) {
							Helper.displayDialog(mActivity,
									getString(R.string.loan_amount_exceeded_message));
						} else {
							// The button is visible only after a member's loans load, so a member
							// is selected here; its list index is the selected position minus one.
							Intent intent = new Intent(getApplicationContext(),
									NewLoanRequestActivity.class);
							// Example: an outstanding total of 150000 passes a remaining amount of
							// 50000.
							intent.putExtra(
									Constant.KEY_SELECTED_MEMBER,
									(Serializable) membersList.get(sp_member
											.getSelectedItemPosition() - 1));
							// Pass the remaining amount of the 2 Lakhs limit
							intent.putExtra(
									Constant.KEY_SELECTED_MEMBER_LOAN_REMAINING_AMOUNT,
									200000 - mTotalLoanAmount);
							// The flags let the request screen know which of the two loan kinds
							// the member already has.
							intent.putExtra(
									Constant.KEY_IS_EMERGENCY_LOAN_TAKEN,
									isEmergencyLoanTaken);
							intent.putExtra(Constant.KEY_IS_HEALTH_LOAN_TAKEN,
									isHealthLoanTaken);
							// Request code 200 is the value onActivityResult checks before reading
							// the returned loan.
							startActivityForResult(intent, 200);
						}
					}
				});
	}

	/**
	 * Posts the selected VO, SHG and member ids to the loan-check method; when the parsed result
	 * is exactly "Success" it opens NewLoanRequestActivity with the member and remaining amount,
	 * otherwise it shows the returned status text.
	 */
	private void checkMemberEligileService() {
		RestService restService = new RestService(mActivity,
				new ResponseListener() {

					@Override
					public void onSuccess(int responseCode, String response) {
						// An empty body is only logged; nothing is opened or shown.
						if (!response.equalsIgnoreCase("")) {
							String samp = parseEligibleDataResponse(response);
							if (samp.equals("Success")) {
								Intent intent = new Intent(
										getApplicationContext(),
										NewLoanRequestActivity.class);
								intent.putExtra(
										Constant.KEY_SELECTED_MEMBER,
										(Serializable) membersList.get(sp_member
												.getSelectedItemPosition() - 1));
								// Pass the remaining amount of the 2 Lakhs limit
								intent.putExtra(
										Constant.KEY_SELECTED_MEMBER_LOAN_REMAINING_AMOUNT,
										200000 - mTotalLoanAmount);
								startActivity(intent);
							} else {
								Helper.AlertMsg(mActivity, samp);
							}
						}

						Log.d(TAG, "Response :" + response);
					}

					@Override
					public void onError(int responseCode, String errorResponse) {
						Log.d(TAG, "error :" + errorResponse);
						Helper.AlertMsg(mActivity, errorResponse);
					}
				}, 200, Constant.BIOMETRIC_URL,
				Constant.METHOD_Get_VOA_Member_Loan_Check,
				Constant.METHOD_POST, true, getResources().getString(
						R.string.please_wait));

		// All three spinners need a real item selected, since position 0 would give index -1 and
		// get throws.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("VO_ID",
				voaDataList.get(Helper.getSpinnerIndex(sp_vo) - 1).getVoID());
		params.put("SHG_ID",
				shgList.get(Helper.getSpinnerIndex(sp_shg) - 1).getShgId());
		params.put("MEMBER_ID",
				membersList.get(Helper.getSpinnerIndex(sp_member) - 1)
						.getMemberID());

		restService.setParams(params);
		restService.execute();
	}

	/**
	 * Returns "Success" unless the first Member_Data entry has Status_Code "100", in which case
	 * that entry's Status text is returned. A body that fails to parse also yields "Success",
	 * because the exception is only printed.
	 */
	private String parseEligibleDataResponse(String jsonStr) {
		String samp = "Success";

		try {

			JSONObject jObj = new JSONObject(jsonStr);

			if (jObj.has("Member_Data")) {
				JSONArray jArray = jObj.optJSONArray("Member_Data");
				if (jArray != null && jArray.length() > 0) {
					if (null != jArray.optJSONObject(0).optString("Status_Code")
							&& jArray.optJSONObject(0).optString("Status_Code")
									.equals("100")) {
						samp = jArray.optJSONObject(0).optString("Status");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return samp;
	}

	/**
	 * Fills the header with the user's district, mandal, role and name; the header stays blank
	 * when the application holds no user details.
	 */
	private void setHeaderValues() {
		tvDistrict = (TextView) findViewById(R.id.district_tv);
		tvMandal = (TextView) findViewById(R.id.mandal_tv);
		tvRole = (TextView) findViewById(R.id.role_tv);
		tvName = (TextView) findViewById(R.id.name_tv);

		userDetails = ((RRCApplication) this.getApplication())
				.getmUserDetailsBean();

		if (userDetails != null) {
			tvDistrict.setText(userDetails.getDistrict_Name());
			tvMandal.setText(userDetails.getMandal_name());
			tvRole.setText(userDetails.getRole());
			tvName.setText(userDetails.getMNC_NAME());
		}
	}

	/**
	 * Requests the VOs for the user's district and mandal; the reply fills sp_vo. userDetails is
	 * read without a null check, so it must be present.
	 */
	private void callGetVOAData() {
		RestService restService = new RestService(mActivity,
				new ResponseListener() {

					@Override
					public void onSuccess(int responseCode, String response) {
						// An empty reply is only logged; on error the message is shown and the VO
						// spinner stays as it was.
						if (!response.equalsIgnoreCase("")) {
							parseVOADataResponse(response);
						}
						Log.d(TAG, "Response :" + response);
					}

					@Override
					public void onError(int responseCode, String errorResponse) {
						Log.d(TAG, "error :" + errorResponse);
						Helper.AlertMsg(mActivity, errorResponse);
					}
				}, 200, Constant.BIOMETRIC_URL,
				Constant.METHOD_Get_VOA_VO_Data, Constant.METHOD_POST, true,
				getResources().getString(R.string.please_wait));

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("District_ID", userDetails.getDist_id());
		params.put("Mandal_ID", userDetails.getMandal_id());

		restService.setParams(params);
		restService.execute();
	}

	/**
	 * Rebuilds voaDataList from VOA_Data. A missing key leaves the list empty and the spinner
	 * untouched, an empty array shows a dialog, and a parse error is only printed.
	 */
	private void parseVOADataResponse(String jsonStr) {

		try {

			voaDataList = new ArrayList<VOAData>();

			JSONObject jObj = new JSONObject(jsonStr);

			if (jObj.has("VOA_Data")) {
				JSONArray jArray = jObj.optJSONArray("VOA_Data");
				if (jArray != null && jArray.length() > 0) {
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject object = jArray.optJSONObject(i);

						VOAData voaData = new VOAData();

						voaData.setDistrictID(object
								.optString("District_ID"));
						voaData.setDistrictName(object
								.optString("District_Name"));
						voaData.setMandalID(object
								.optString("Mandal_ID"));
						voaData.setMandalName(object
								.optString("Mandal_Name"));
						voaData.setVillageID(object
								.optString("Village_ID"));
						voaData.setVillageName(object
								.optString("Village_Name"));
						voaData.setVoID(object.optString("VO_ID"));
						voaData.setVoaName(object
								.optString("VOA_Name"));
						voaData.setVoaMobile(object
								.optString("VOA_Mobile"));
						voaData.setDesignation(object
								.optString("Designation"));

						voaDataList.add(voaData);
					}

					// Names keep the list order, so spinner position p matches voaDataList index p
					// - 1.
					ArrayList<String> vonames = getVONames(voaDataList);
					Helper.setSpinnerData(mActivity, sp_vo, vonames,
							getString(R.string.select_item));

				} else {
					Helper.displayDialog(mActivity, "No VO's available");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ArrayList<String> getVONames(ArrayList<VOAData> voaDataList2) {

		ArrayList<String> vonames = new ArrayList<String>();
		for (VOAData eachVOAData : voaDataList2) {
			vonames.add(eachVOAData.getVoaName());
		}

		return vonames;
	}

	/**
	 * Requests the SHGs of the VO currently selected in sp_vo; the reply fills sp_shg.
	 */
	private void callGetSHGDetails(int voIndex) {
		RestService restService = new RestService(mActivity,
				new ResponseListener() {

					@Override
					public void onSuccess(int responseCode, String response) {
						if (!response.equalsIgnoreCase("")) {
							parseSHGDataResponse(response);
						}
						Log.d(TAG, "Response :" + response);
					}

					@Override
					public void onError(int responseCode, String errorResponse) {
						Log.d(TAG, "error :" + errorResponse);
						Helper.AlertMsg(mActivity, errorResponse);
					}
				}, 200, Constant.BIOMETRIC_URL,
				Constant.METHOD_Get_VOA_SHG_Data, Constant.METHOD_POST, true,
				getResources().getString(R.string.please_wait));

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("VO_ID",
				voaDataList.get(Helper.getSpinnerIndex(sp_vo) - 1).getVoID());

		restService.setParams(params);
		restService.execute();
	}

	/**
	 * Rebuilds shgList from SHG_Data with id, name, eligibility flag and member count; the count
	 * is later used to split bank-linkage loans per member.
	 */
	private void parseSHGDataResponse(String jsonStr) {

		try {

			shgList = new ArrayList<SHGBean>();

			JSONObject jObj = new JSONObject(jsonStr);

			if (jObj.has("SHG_Data")) {
				JSONArray jArray = jObj.optJSONArray("SHG_Data");
				// An empty or missing SHG_Data leaves shgList and the spinner empty, with no
				// message.
				if (jArray != null && jArray.length() > 0) {
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject object = jArray.optJSONObject(i);

						SHGBean shgBean = new SHGBean();

						shgBean.setShgId(object.optString("SHG_ID"));
						shgBean.setShgName(object
								.optString("SHG_Name"));
						shgBean.setIs_Eligible(object
								.optString("Is_Eligible"));
						shgBean.setSHG_Member_Count(object
								.optString("mem_count"));

						shgList.add(shgBean);
					}

				}
			}
			// Runs even when nothing was parsed, so the SHG spinner always matches the new list.
			ArrayList<String> vonames = getSHGNames(shgList);
			Helper.setSpinnerData(mActivity, sp_shg, vonames,
					getString(R.string.select_item));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ArrayList<String> getSHGNames(ArrayList<SHGBean> shgList2) {

		ArrayList<String> shgNames = new ArrayList<String>();
		for (SHGBean shgBean : shgList2) {
			shgNames.add(shgBean.getShgName());
		}

		return shgNames;
	}

	/**
	 * Requests the members of the selected VO and SHG; both spinners need a real item selected.
	 */
	private void callGetMemberData() {
		RestService restService = new RestService(mActivity,
				new ResponseListener() {

					@Override
					public void onSuccess(int responseCode, String response) {
						if (!response.equalsIgnoreCase("")) {
							parseMemberMasterDataResponse(response);
						}
						Log.d(TAG, "Response :" + response);
					}

					@Override
					public void onError(int responseCode, String errorResponse) {
						Log.d(TAG, "error :" + errorResponse);
						Helper.AlertMsg(mActivity, errorResponse);
					}
				}, 200, Constant.BIOMETRIC_URL,
				Constant.METHOD_Get_VOA_Member_Data, Constant.METHOD_POST,
				true, getResources().getString(R.string.please_wait));

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("VO_ID",
				voaDataList.get(Helper.getSpinnerIndex(sp_vo) - 1).getVoID());
		params.put("SHG_ID",
				shgList.get(Helper.getSpinnerIndex(sp_shg) - 1).getShgId());

		restService.setParams(params);
		restService.execute();
	}

	/**
	 * Rebuilds membersList from Member_Data and refills the member spinner, or shows a message
	 * when the service reports one or returns no members.
	 */
	private void parseMemberMasterDataResponse(String jsonStr) {

		try {
			membersList = new ArrayList<MemberDetailsBean>();
			// The member spinner is emptied before parsing, so a failed or message-only reply
			// leaves no member from the previous SHG selectable.
			Helper.setSpinnerData(mActivity, sp_member,
					new ArrayList<String>(),
					getString(R.string.select_item));
			JSONObject jObj = new JSONObject(jsonStr);

			if (jObj.has("Member_Data")) {
				JSONArray jArray = jObj.optJSONArray("Member_Data");
				if (jArray != null && jArray.length() > 0) {

					// A first entry with Status_Code "100" carries a message instead of members.
					// The message is shown, and the member spinner is emptied.
					if (null != jArray.optJSONObject(0)
							.optString("Status_Code")
							&& !jArray.optJSONObject(0).optString("Status_Code")
									.equals("100")) {
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject object = jArray.optJSONObject(i);

							MemberDetailsBean memberBean = new MemberDetailsBean();
							memberBean.setMemberID(object
									.optString("Member_ID"));
							memberBean.setMemberName(object
									.optString("Member_Name"));
							memberBean.setAadhar(object
									.optString("Aadhar"));
							memberBean.setAge(object
									.optString("Age"));
							memberBean.setMobile(object
									.optString("Mobile"));
							// VO and SHG values come from the spinners as they stand when the
							// reply is parsed, not from the reply itself.
							memberBean
									.setVoID(voaDataList
											.get(Helper
													.getSpinnerIndex(sp_vo) - 1)
											.getVoID());
							memberBean
									.setShgID(shgList.get(
											Helper.getSpinnerIndex(sp_shg) - 1)
											.getShgId());
							memberBean
									.setVoName(voaDataList
											.get(Helper
													.getSpinnerIndex(sp_vo) - 1)
											.getVoaName());
							memberBean
									.setShgName(shgList.get(
											Helper.getSpinnerIndex(sp_shg) - 1)
											.getShgName());
							memberBean.setIs_Eligible(object
									.optString("Is_Eligible"));

							membersList.add(memberBean);
						}

						ArrayList<String> memberNames = getMemberNames(membersList);
						Helper.setSpinnerData(mActivity, sp_member,
								memberNames, getString(R.string.select_item));
					} else {
						// Shows the Status text of that first entry.
						Helper.displayDialog(mActivity, jArray
								.optJSONObject(0).optString("Status"));
					}
				} else {
					// Shown when Member_Data is present but empty; a missing key shows nothing.
					Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg_vprp));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ArrayList<String> getMemberNames(
			ArrayList<MemberDetailsBean> membersList2) {

		ArrayList<String> memberNames = new ArrayList<String>();
		for (MemberDetailsBean memberDetailsBean : membersList2) {
			memberNames.add(memberDetailsBean.getMemberName());
		}

		return memberNames;
	}

	// Streenidhi service call
	private void callSNLoanDetailsService() {
		// Starts the loan chain for the selected member. Bank linkage follows on an error or a
		// non-empty reply; an empty reply ends the chain here.
		RestService restService = new RestService(mActivity,
				new ResponseListener() {

					@Override
					public void onSuccess(int responseCode, String response) {
						if (!response.equalsIgnoreCase("")) {
							// Parsing runs before the next call is started, so the Streenidhi rows
							// are added first.
							parseSNLoanDetailsResponse(response);
							callBLLoanDetailsService();
						}
						Log.d(TAG, "Response :" + response);
					}

					@Override
					public void onError(int responseCode, String errorResponse) {
						Log.d(TAG, "error :" + errorResponse);
						Helper.AlertMsg(mActivity, errorResponse);
						callBLLoanDetailsService();
					}
				}, 200, Constant.STREENIDHI_LOANS_URL,
				Constant.METHOD_GetStreenidhi_MemberLoansV2,
				Constant.METHOD_POST, true, getResources().getString(
						R.string.please_wait));

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("MemberID",
				membersList.get(sp_member.getSelectedItemPosition() - 1)
						.getMemberID());

		restService.setParams(params);
		restService.execute();
	}

	// Bank Linkage service call
	private void callBLLoanDetailsService() {
		// The bank-linkage method takes a JSON body such as {"member_id": id} rather than form
		// parameters; if building it throws, params keeps its initial value.
		String params = "";
		try {
			JSONObject jObj = new JSONObject();
			jObj.put("member_id",
					membersList.get(sp_member.getSelectedItemPosition() - 1)
							.getMemberID());

			params = jObj.toString();
		} catch (Exception e) {
		}

		RestService restService = new RestService(mActivity,
				new ResponseListener() {

					@Override
					public void onSuccess(int responseCode, String response) {
						if (!response.equalsIgnoreCase("")) {
							parseBLLoanDetailsResponse(response);
						}
						// MBK is called whether this reply was parsed, empty or failed, so it
						// always ends the chain.
						callMBKLoansService();
						Log.d(TAG, "Response :" + response);
					}

					@Override
					public void onError(int responseCode, String errorResponse) {
						Log.d(TAG, "error :" + errorResponse);
						Helper.AlertMsg(mActivity, errorResponse);
						callMBKLoansService();
					}
				}, 200, Constant.BANKLINKAGE_LOANS_URL,
				Constant.METHOD_BL_MemberLoanDetailForMbk,
				Constant.METHOD_POST, params, true,
				getResources().getString(R.string.please_wait));

		restService.execute();
	}

	// MBK service call
	private void callMBKLoansService() {
		// Last call of the chain: posts the VO, SHG and member ids and starts no further request.
		RestService restService = new RestService(mActivity,
				new ResponseListener() {

					@Override
					public void onSuccess(int responseCode, String response) {
						if (!response.equalsIgnoreCase("")) {
							parseMBKLoanDetailsResponse(response);
						}
						Log.d(TAG, "Response :" + response);
					}

					@Override
					public void onError(int responseCode, String errorResponse) {
						Log.d(TAG, "error :" + errorResponse);
						Helper.AlertMsg(mActivity, errorResponse);
					}
				}, 200, Constant.BIOMETRIC_URL,
				Constant.METHOD_Get_Member_Loan_Data, Constant.METHOD_POST,
				true, getResources().getString(R.string.please_wait));

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("VO_ID",
				voaDataList.get(Helper.getSpinnerIndex(sp_vo) - 1).getVoID());
		params.put("SHG_ID",
				shgList.get(Helper.getSpinnerIndex(sp_shg) - 1).getShgId());
		params.put("MEMBER_ID",
				membersList.get(sp_member.getSelectedItemPosition() - 1)
						.getMemberID());

		restService.setParams(params);
		restService.execute();
	}

	/**
	 * Parses MBK loans, skipping SN and POP codes, fills member id and name from the selected
	 * member, and sets the emergency and health flags from Activity_ID.
	 */
	private void parseMBKLoanDetailsResponse(String jsonStr) {
		try {

			memberLoanList = new ArrayList<MemberLoanDetailsBean>();

			JSONObject jObj = new JSONObject(jsonStr);

			if (jObj.has("Member_Loan_Data")) {
				JSONArray jArray = jObj.optJSONArray("Member_Loan_Data");
				if (jArray != null && jArray.length() > 0) {
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject object = jArray.optJSONObject(i);

						// Avoid Streenidhi & POP loans
						if (!object.optString("loan_code")
								.equals("SN")
								&& !object
										.optString("loan_code")
										.equals("POP")) {
							MemberLoanDetailsBean loanBean = new MemberLoanDetailsBean();

							loanBean.setMember_id(membersList
									.get(sp_member.getSelectedItemPosition() - 1)
									.getMemberID());
							loanBean.setMember_name(membersList
									.get(sp_member.getSelectedItemPosition() - 1)
									.getMemberName());
							loanBean.setLoan_type(object
									.optString("Loan_Type"));
							loanBean.setLoan_amount(object
									.optString("Loan_Amount"));
							loanBean.setLoan_outstanding(object
									.optString("Outstanding"));
							loanBean.setMonthlyRepayment(object
									.optString("EMI_Amount"));
							loanBean.setPurpose(object
									.optString("Activity_ID"));

							// Example: Activity_ID "5" sets only isEmergencyLoanTaken, while "6"
							// sets both flags. Nothing here resets them; that happens when a
							// member is chosen.
							if (object.optString("Activity_ID")
									.equals("5")
									|| object.optString(
											"Activity_ID").equals("6"))
								isEmergencyLoanTaken = true;

							if (object.optString("Activity_ID")
									.equals("6"))
								isHealthLoanTaken = true;

							memberLoanList.add(loanBean);
						}
					}

					// If every entry was SN or POP, nothing is shown and no message appears.
					if (memberLoanList.size() > 0) {
						ll_member_basic_details.setVisibility(View.VISIBLE);
						btn_new_loan_req.setVisibility(View.VISIBLE);
						inflateLoanList(memberLoanList);
					}
				} else {
					// The no-loans alert appears only when the Streenidhi and bank-linkage replies
					// added no rows; inflating the empty list still shows the panel and refreshes
					// the totals.
					if (ll_addLoans.getChildCount() == 0) {
						Helper.AlertMsg(mActivity,
								"No loans available for this Member ID.");

						ll_member_basic_details.setVisibility(View.VISIBLE);
						btn_new_loan_req.setVisibility(View.VISIBLE);
						inflateLoanList(memberLoanList);
					}
				}
			} else {
				if (ll_addLoans.getChildCount() == 0) {
					Helper.AlertMsg(mActivity,
							"No loans available for this Member ID.");

					ll_member_basic_details.setVisibility(View.VISIBLE);
					btn_new_loan_req.setVisibility(View.VISIBLE);
					inflateLoanList(memberLoanList);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses bank-linkage loans, skipping SN and POP codes; group-level amounts are divided by the
	 * SHG member count to give this member's share.
	 */
	private void parseBLLoanDetailsResponse(String jsonStr) {
		try {

			memberLoanList = new ArrayList<MemberLoanDetailsBean>();

			JSONObject jObj = new JSONObject(jsonStr);

			if (jObj.has("member_loan_details")) {
				JSONArray jArray = jObj.optJSONArray("member_loan_details");
				if (jArray != null && jArray.length() > 0) {
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject object = jArray.optJSONObject(i);

						// Avoid Streenidhi & POP loans
						if (!object.optString("loan_code").equals("SN")
								&& !object.optString("loan_code").equals("POP")) {
							MemberLoanDetailsBean loanBean = new MemberLoanDetailsBean();

							// Member id and name come from the reply here, whereas the MBK parser
							// takes them from the selected member.
							loanBean.setMember_id(object
									.optString("member_id"));
							loanBean.setMember_name(object
									.optString("member_name"));
							// loan_code becomes the loan type, which is the label shown in the
							// row.
							loanBean.setLoan_type(object
									.optString("loan_code"));
							loanBean.setProject_name("");
							loanBean.setLoan_amount(object
									.optString("loan_sanctioned_amt"));
							loanBean.setLoan_disbursed_date(object
									.optString("loan_sanctioned_date"));
							loanBean.setLoan_status("");
							loanBean.setPurpose("");
							loanBean.setLoan_outstanding(object
									.optString("loan_balance"));
							loanBean.setMemberLoanAccNo("");
							// loan_repayment fills both the repaid amount and the monthly
							// repayment, so the same figure is divided and shown as the EMI.
							loanBean.setLoan_repaid_amount(object
									.optString("loan_repayment"));
							loanBean.setMonthlyRepayment(object
									.optString("loan_repayment"));
							loanBean.setDistrict_name(object
									.optString("district_name"));
							loanBean.setMandal_name(object
									.optString("mandal_name"));
							loanBean.setVo_name(object
									.optString("vo_name"));
							loanBean.setShg_name(object
									.optString("shg_name"));

							// Show per member loan details
							try {
								// The member count comes from the SHG selected now, read by
								// spinner index.
								SHGBean shgBean = shgList.get(Helper
										.getSpinnerIndex(sp_shg) - 1);

								// Example: sanctioned 120000, balance 60000 and repayment 3000
								// with mem_count 12 give 10000.00, 5000.00 and 250.00. If any
								// value fails to parse, all three are shown as "-" and add
								// nothing to the totals. A count of 0 gives Infinity rather than
								// an exception.
								float loanAmount = Float.parseFloat(loanBean
										.getLoan_amount());
								float loanOutstandingAmount = Float
										.parseFloat(loanBean
												.getLoan_outstanding());
								float emiAmount = Float.parseFloat(loanBean
										.getMonthlyRepayment());

								int shgCount = Integer.parseInt(shgBean
										.getSHG_Member_Count());

								loanBean.setLoan_amount(String.format("%.2f",
										(loanAmount / shgCount)));
								loanBean.setLoan_outstanding(String.format(
										"%.2f",
										(loanOutstandingAmount / shgCount)));
								loanBean.setMonthlyRepayment(String.format(
										"%.2f", (emiAmount / shgCount)));
							} catch (Exception e) {
								loanBean.setLoan_amount("-");
								loanBean.setLoan_outstanding("-");
								loanBean.setMonthlyRepayment("-");
							}

							memberLoanList.add(loanBean);
						}
					}

					if (memberLoanList.size() > 0) {
						ll_member_basic_details.setVisibility(View.VISIBLE);
						btn_new_loan_req.setVisibility(View.VISIBLE);
						inflateLoanList(memberLoanList);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills memberLoanList with five fixed loans of different types; three carry numbers and two
	 * carry "-".
	 */
	private void getDummyLoanDetails() {
		memberLoanList = new ArrayList<MemberLoanDetailsBean>();
		for (int i = 0; i < 5; i++) {
			MemberLoanDetailsBean loanDetails = new MemberLoanDetailsBean();
			if (i == 0) {
				loanDetails.setLoan_type("Internal Loans");
				loanDetails.setLoan_amount("50000");
				loanDetails.setLoan_outstanding("20000");
				loanDetails.setMonthlyRepayment("1500");
			} else if (i == 1) {
				loanDetails.setLoan_type("CIF Loans");
				loanDetails.setLoan_amount("100000");
				loanDetails.setLoan_outstanding("50000");
				loanDetails.setMonthlyRepayment("2500");
			} else if (i == 2) {
				loanDetails.setLoan_type("Streenidhi Loans");
				loanDetails.setLoan_amount("-");
				loanDetails.setLoan_outstanding("-");
				loanDetails.setMonthlyRepayment("-");
			} else if (i == 3) {
				loanDetails.setLoan_type("Unnathi Loans");
				loanDetails.setLoan_amount("-");
				loanDetails.setLoan_outstanding("-");
				loanDetails.setMonthlyRepayment("-");
			} else if (i == 4) {
				loanDetails.setLoan_type("Bank Linkage Loan");
				loanDetails.setLoan_amount("10000");
				loanDetails.setLoan_outstanding("3000");
				loanDetails.setMonthlyRepayment("500");
			}

			memberLoanList.add(loanDetails);
		}

	}

	/**
	 * Parses Streenidhi loans; unlike the other two parsers it skips no loan code and takes
	 * CategoryType as the loan type.
	 */
	private void parseSNLoanDetailsResponse(String jsonStr) {
		try {

			memberLoanList = new ArrayList<MemberLoanDetailsBean>();

			JSONObject jObj = new JSONObject(jsonStr);

			if (jObj.has("MemberLoans")) {
				JSONArray jArray = jObj.optJSONArray("MemberLoans");
				if (jArray != null && jArray.length() > 0) {
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject object = jArray.optJSONObject(i);

						MemberLoanDetailsBean loanBean = new MemberLoanDetailsBean();

						loanBean.setMember_id(object
								.optString("MemberID"));
						loanBean.setMember_name(object
								.optString("MemberName"));
						loanBean.setLoan_type(object
								.optString("CategoryType"));
						loanBean.setProject_name(object
								.optString("ProjectName"));
						loanBean.setLoan_amount(object
								.optString("LoanAmount"));
						loanBean.setLoan_disbursed_date(object
								.optString("DisbursedDate"));
						loanBean.setLoan_status(object
								.optString("Status"));
						loanBean.setPurpose(object
								.optString("Purpose"));
						loanBean.setLoan_outstanding(object
								.optString("Outstanding"));
						loanBean.setMemberLoanAccNo(object
								.optString("MemberLoanAccNo"));
						loanBean.setLoan_repaid_amount(object
								.optString("RepayAmount"));
						loanBean.setMonthlyRepayment(object
								.optString("MonthlyRepayment"));
						loanBean.setDistrict_name(object
								.optString("DistrictName"));
						loanBean.setMandal_name(object
								.optString("MandaName"));
						loanBean.setVo_name(object
								.optString("VOName"));
						loanBean.setShg_name(object
								.optString("SHGName"));
						memberLoanList.add(loanBean);
					}

					// Rows and totals are updated only when at least one loan was parsed.
					if (memberLoanList.size() > 0) {
						ll_member_basic_details.setVisibility(View.VISIBLE);
						btn_new_loan_req.setVisibility(View.VISIBLE);
						inflateLoanList(memberLoanList);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends the whole batch to the running list, adds a row for each displayable loan, then
	 * recomputes totals over everything accumulated.
	 */
	private void inflateLoanList(ArrayList<MemberLoanDetailsBean> list) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		// Added before the type check below, so types NA, 05 and 06 still count in the totals and
		// toward the nine-loan limit.
		totalMemberLoanList.addAll(list);

		for (int i = 0; i < list.size(); i++) {
			// Inflated against the container for layout params without attaching, so only rows
			// that pass the check are added.
			View viewInflate = inflater.inflate(R.layout.loan_details_item,
					(ViewGroup) findViewById(R.id.ll_addLoans), false);

			TextView loan_type_tv = (TextView) viewInflate
					.findViewById(R.id.loan_type);
			TextView loan_amount_tv = (TextView) viewInflate
					.findViewById(R.id.loan_amount);
			TextView loan_outstanding_tv = (TextView) viewInflate
					.findViewById(R.id.loan_outstanding);
			TextView loan_monthly_emi_tv = (TextView) viewInflate
					.findViewById(R.id.loan_emi_amount);

			MemberLoanDetailsBean loanDetailsBean = list.get(i);

			// Rows of type "NA", "05" or "06" get no view.
			if (!loanDetailsBean.getLoan_type().equals("NA")
					&& (!loanDetailsBean.getLoan_type().equals("05") && !loanDetailsBean
							.getLoan_type().equals("06"))) {
				loan_type_tv.setText(loanDetailsBean.getLoan_type());
				// Example: "10000.00" is shown as "10000", while "5000.50" is shown unchanged.
				loan_amount_tv
						.setText(loanDetailsBean.getLoan_amount().contains(
								".00") ? loanDetailsBean.getLoan_amount()
								.replace(".00", "") : loanDetailsBean
								.getLoan_amount());
				loan_outstanding_tv.setText(loanDetailsBean
						.getLoan_outstanding().contains(".00") ? loanDetailsBean
						.getLoan_outstanding().replace(".00", "")
						: loanDetailsBean.getLoan_outstanding());
				loan_monthly_emi_tv.setText(loanDetailsBean
						.getMonthlyRepayment().contains(".00") ? loanDetailsBean
						.getMonthlyRepayment().replace(".00", "")
						: loanDetailsBean.getMonthlyRepayment());
				ll_addLoans.addView(viewInflate);
			}
		}

		displayTotalAmounts();
	}

	/**
	 * Sums loan amount, outstanding and EMI over all accumulated beans, stores the outstanding sum
	 * in mTotalLoanAmount and prints the three sums.
	 */
	private void displayTotalAmounts() {
		try {
			float totalLoan = 0, totalOutstanding = 0, total_EMI = 0;
			if (totalMemberLoanList != null && totalMemberLoanList.size() > 0) {
				for (MemberLoanDetailsBean loanDetailsBean : totalMemberLoanList) {
					// Each value is parsed in turn; if one fails, for example "-", the sums
					// already added for that bean stay and its later values are skipped.
					try {
						totalLoan += Float.parseFloat(loanDetailsBean
								.getLoan_amount());
						totalOutstanding += Float.parseFloat(loanDetailsBean
								.getLoan_outstanding());
						total_EMI += Float.parseFloat(loanDetailsBean
								.getMonthlyRepayment());
					} catch (Exception ex) {
						Log.d("TAG", "Ex : " + ex.getMessage());
					}
				}
			}
			// The outstanding sum, not the loan sum, is the amount checked against the 200000
			// limit.
			mTotalLoanAmount = totalOutstanding;
			// Example: a sum of 12500.0 prints as "12500", while 12500.5 keeps its decimal.
			tv_total_loan_amount.setText(String.valueOf(totalLoan)
					.replaceAll("\\.0$", ""));
			tv_total_outstanding.setText(String.valueOf(totalOutstanding)
					.replaceAll("\\.0$", ""));
			tv_total_emi.setText(String.valueOf(total_EMI).replaceAll("\\.0$", ""));
		} catch (Exception e) {
			Log.d("TAG", "Ex : " + e.getMessage());
		}
	}

	/**
	 * Drives the cascade. Position 0 is the prompt and is ignored, which includes the selections
	 * that setSelection(0) triggers; any exception is swallowed.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			if (parent == sp_vo && position > 0) {
				
				// Clears the shown loans before fetching SHGs, so nothing from the earlier VO
				// stays visible.
				ll_member_basic_details.setVisibility(View.GONE);
				btn_new_loan_req.setVisibility(View.GONE);
				ll_addLoans.removeAllViews();

				// Puts the SHG spinner back on its prompt until the new SHG list arrives.
				sp_shg.setSelection(0);

				callGetSHGDetails(position);
			} else if (parent == sp_shg && position > 0) {
				// The member spinner goes back to its prompt; only an SHG whose Is_Eligible is
				// exactly "Y" loads members.
				sp_member.setSelection(0);

				// check shg eligibility
				if (shgList.get(position - 1).getIs_Eligible().equals("Y")) {
					
					ll_member_basic_details.setVisibility(View.GONE);
					btn_new_loan_req.setVisibility(View.GONE);
					ll_addLoans.removeAllViews();

					callGetMemberData();
				} else {
					// For an ineligible SHG, members, loan rows and running totals are cleared so
					// no member or loan from a previous SHG remains.
					if (null != membersList) {
						membersList.clear();
					}
					Helper.setSpinnerData(mActivity, sp_member,
							new ArrayList<String>(),
							getString(R.string.select_item));
					
					ll_member_basic_details.setVisibility(View.GONE);
					btn_new_loan_req.setVisibility(View.GONE);
					ll_addLoans.removeAllViews();

					totalMemberLoanList.clear();

					Helper.AlertMsg(mActivity,
							"This SHG is not eligible for loan request due to less grading.");
				}

			} else if (parent == sp_member && position > 0) {
				// check member eligibility
				if (membersList.get(position - 1).getIs_Eligible()
						.equals("Y")) {
					
					// Rows, running totals and both flags are reset before the chain starts, so
					// the totals and limits cover only this member.
					ll_member_basic_details.setVisibility(View.GONE);
					btn_new_loan_req.setVisibility(View.GONE);
					ll_addLoans.removeAllViews();

					totalMemberLoanList.clear();
					isEmergencyLoanTaken = false;
					isHealthLoanTaken = false;

					callSNLoanDetailsService();
				} else {
					// For an ineligible member only the alert is shown; rows already on screen
					// stay.
					Helper.AlertMsg(mActivity,
							"This Member is not eligible for loan request due to age issue.");
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Handles the reply from NewLoanRequestActivity with request code 200 and RESULT_OK; the
	 * returned bean goes through inflateLoanList, so the totals and the loan count include it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (RESULT_OK == resultCode && null != data) {
			if (200 == requestCode) {
				memberLoanList = new ArrayList<MemberLoanDetailsBean>();

				Bundle bundle = data.getExtras();
				MemberLoanDetailsBean loanbean = (MemberLoanDetailsBean) bundle
						.getSerializable("NEW_LOAN_REQUEST_BEAN");
				
				if (loanbean != null) {
					memberLoanList.add(loanbean);

					ll_member_basic_details.setVisibility(View.VISIBLE);
					btn_new_loan_req.setVisibility(View.VISIBLE);
					inflateLoanList(memberLoanList);
					
					// For a returned type "NA", purpose "5" sets the emergency flag and purpose
					// "6" sets the health flag; NA loans get no row but still count in the totals.
					if((loanbean.getLoan_type().equals("NA") && loanbean.getPurpose().equals("5")))
						isEmergencyLoanTaken = true;
					else if((loanbean.getLoan_type().equals("NA") && loanbean.getPurpose().equals("6")))
						isHealthLoanTaken = true;
				}
					
			}
		}
	}
}
