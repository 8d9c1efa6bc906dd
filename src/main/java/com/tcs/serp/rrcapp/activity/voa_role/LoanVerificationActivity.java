package com.tcs.serp.rrcapp.activity.voa_role;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tcs.aponline.serpmobilelibrary.BaseActivity;
import com.tcs.aponline.serpmobilelibrary.gps.GPSActivity;
import com.tcs.aponline.serpmobilelibrary.network.ResponseListener;
import com.tcs.aponline.serpmobilelibrary.network.RestService;
import com.tcs.aponline.serpmobilelibrary.network.SoapService;
import com.tcs.aponline.serpmobilelibrary.utils.Helper;
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.RRCApplication;
import com.tcs.serp.rrcapp.beans.MemberLoanBean;
import com.tcs.serp.rrcapp.beans.Opts;
import com.tcs.serp.rrcapp.beans.PidOptions;
import com.tcs.serp.rrcapp.model.LoanVerificationBean;
import com.tcs.serp.rrcapp.model.MemberBean;
import com.tcs.serp.rrcapp.model.SHGBean;
import com.tcs.serp.rrcapp.model.UserDetailsBean;
import com.tcs.serp.rrcapp.model.VOAData;
import com.tcs.serp.rrcapp.utils.AESCrypto;
import com.tcs.serp.rrcapp.utils.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Keeps screen state in instance fields that the network callbacks, the date picker listener and
 * onActivityResult read and write, so the order in which those steps complete decides what each
 * field holds when the next step reads it.
 */
public class LoanVerificationActivity extends BaseActivity {

	/**
	 * Set to this at the start of onCreate, before any listener or service is built; the anonymous
	 * listeners use it as their Context and Activity, where a bare this would name the listener
	 * object instead.
	 */
	private LoanVerificationActivity mActivity;
	private TextView tvDistrict, tvMandal, tvRole, tvName, tv_loan_date, tv_loan_purpose;
	private UserDetailsBean userDetails;
	private Spinner sp_vo, sp_shg, sp_member;
	private ArrayList<VOAData> voaDataList;
	private ArrayList<SHGBean> shgDataList;
	private ArrayList<MemberBean> memberDataList;
	/**
	 * Replaced on every loan data response. Its first entry supplies the details panel, the uid in
	 * each biometric request and every ID in the submit JSON, so those paths assume a member's
	 * loan data has already loaded.
	 */
	private ArrayList<LoanVerificationBean> loanVerificationDataList ;
	private TextView tv_Loan_Type,tv_Loan_amount,tv_installments,tv_interest,tv_livelyhood_activity,tv_purpose,
			tv_question_1,tv_question_2,tv_question_3,tv_question_4, tv_fingerprint_status;
	private LinearLayout member_details_layout;
	private EditText tv_aadhar_no, et_loan_date;
	/**
	 * Each group's checked id decides a "Yes" or "No" value in the submit JSON; -1 from
	 * getCheckedRadioButtonId means nothing is checked, which validateEntries rejects.
	 */
	private RadioGroup rg_did_you_applied, rg_is_this_purpose_loan, rg_are_you_aware_repayment, rg_is_this_amount_applied;
	private ImageView iv_fingerprint;
	/**
	 * isRDReady holds the readiness reported by the most recent RD service INFO reply and is read
	 * after the iris query chain ends to decide whether to alert.
	 */
	private boolean isRDReady, isLoanVerification;
	private ArrayList<MemberLoanBean> memberLoanList ;
	private ArrayList<ArrayList<String>> voList = new ArrayList();
	private ArrayList<ArrayList<String>> shgList = new ArrayList();
	private ArrayList<ArrayList<String>> memList = new ArrayList();
	String selectedPackage = "com.pritetec.registersdk";
	/**
	 * Index of the RD service currently being queried in list or listIrish; ScanRDServices resets
	 * it to 0 and each INFO reply handled in onActivityResult advances it by one.
	 */
	private int listCount = 0;
	/**
	 * Activities resolved for the fingerprint and iris INFO actions by ScanRDServices; the INFO
	 * reply chain reads the next package name from them by listCount.
	 */
	private List list = null;
	private List listIrish = null;
	/**
	 * Guards the install-service toast so repeated scans show it once, until SearchPackageName
	 * finds the package and clears the flag.
	 */
	private boolean storeOpened = false;
	/**
	 * Size of whichever list the INFO chain is walking; the chain stops when listCount reaches it,
	 * so with a value of 0 no follow-up query is sent.
	 */
	private int foundPackCount = 0;
	private int resultCodeRet = 0;
	private String foundPackName = "";
	private int processedCount = 0;
	/**
	 * isBioAuthenticated starts false, is cleared whenever another member is chosen and turns true
	 * only in an auth success handler; validateEntries refuses submission while it is false.
	 * isAadharValid gates the submit JSON: when false the request string stays empty and
	 * insertLoanVerificationData reports an error.
	 */
	private boolean isBioAuthenticated = false, isAadharValid = true;
	private ArrayList<UserDetailsBean> voDetailsList;
	private TextView tv_activity, tv_insurance_amount;

	/**
	 * Text of each <string> element in the SOAP auth reply, in document order; parseAuthResponse
	 * reads index 1 as the status code and index 2 as the message.
	 */
	private ArrayList<String> fingerPrintStatusList;
	/**
	 * Filled by parsePIDXMLData under the keys Data, type, Skey, Hmac, ci, dpId, rdsId, rdsVer,
	 * dc, mi and mc; every request builder reads these exact keys, so renaming one means changing
	 * both sides.
	 */
	private HashMap<String, String> pidDataHashmap;
	private DatePickerDialog datePickerDialog;
	private SimpleDateFormat dateFormatter;


	/**
	 * Device code set by each capture entry point: 1 to 4 choose which connect-device error text
	 * is shown, and 4 also switches the iris service type and SOAP method; any other value shows
	 * no device alert.
	 */
	private int IsStarTekDeviceSelected = 0;
	private String TAG = LoanVerificationActivity.class.getCanonicalName();

	// Request codes and location variables
	private int CAMERA_REQUEST_CODE = 50, GPS_LOCATION_REQUEST_CODE = 51,
			GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC = 52;
	private String image_PATH = "";
	/**
	 * Location text returned by GPSActivity under "gps_data"; while empty, clickCaptureFingerprint
	 * first asks for a fix. prepareAuthRequestBody splits it at the first '-' into latitude and
	 * longitude.
	 */
	private String gpsData = "";

	private String DEVICE_SERIAL_NO = "";
	private String BIOMETRIC_RRN = "";
	/**
	 * Transaction id stored by parseOTPResponse from the "txn" field of a success reply and sent
	 * as the txn attribute of the eKYC request.
	 */
	private String TXN = "";

	private UsbManager manager;

	/**
	 * Time extra "gps_time" returned with the location, kept next to a string form made by
	 * Helper.getDate.
	 */
	long dateTimeFromGPS;
	String dateTimeFromGPSString;

	private TextView header_title;

	/**
	 * Reacts to the USB attach and detach broadcasts registered in initialiseRDService. A detach
	 * shows a toast only for the listed device IDs; an attach of a listed device first checks that
	 * the device service package is installed, and any non-null attached device triggers a fresh
	 * RD service scan. Exceptions are printed and dropped, so the receiver returns normally either
	 * way.
	 */
	BroadcastReceiver USBRecevicer = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			try {
				if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
					UsbDevice d = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					int pid = d.getProductId();
					int vid = d.getVendorId();
					// The product and vendor IDs are compared as hex integers; only the three
					// product IDs paired with this one vendor ID count, and the attach branch
					// tests the same set.
					if (((pid == 0x8226) || (pid == 0x8220) || (pid == 0x8225)) && (vid == 0xBCA)) {
						Toast toast = Toast.makeText(mActivity, getString(R.string.device_disconnected), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.BOTTOM, 0, 0);
						toast.show();
					}
				}
				if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
					synchronized (this) {
						UsbDevice d = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
						if (d != null) {

							// Check vid and pid against the known fingerprint devices
							int pid = d.getProductId();
							int vid = d.getVendorId();

							if ((((pid == 0x8226) || (pid == 0x8220) || (pid == 0x8225)) && (vid == 0xBCA))) {
								SearchPackageName();
							}
							// Runs for every attached device, listed or not, restarting the INFO
							// query chain from the first package with its counters reset.
							ScanRDServices();

						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};


	/**
	 * Order matters: initialiseViews loads userDetails through setHeaderValues, callVOMasterData
	 * then reads its district and mandal IDs, and initialiseRDService registers the USB receiver
	 * that onDestroy unregisters.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_verification);

		mActivity = this;
		initialiseViews();

		callVOMasterData();

		initialiseRDService();

	}

	/**
	 * Posts the signed-in user's District_ID and Mandal_ID to the VO master method; a non-empty
	 * reply fills sp_vo via parseVOADataResponse, an empty one is only logged, and an error reply
	 * is shown as an alert.
	 */
	private void callVOMasterData() {

		RestService loginService = new RestService(mActivity, new ResponseListener() {
			@Override
			public void onSuccess(int statusCode, String response) {

				// An empty body is skipped without a message, so sp_vo stays unfilled and only the
				// log shows the reply.
				if(!response.equalsIgnoreCase("")){
					parseVOADataResponse(response);
				}

				Log.d(TAG, "Response :" + response);
			}

			@Override
			public void onError(int statusCode, String response) {
				Log.d(TAG, "error :" + response);
				Helper.AlertMsg(mActivity, response);
			}

		}, 200, Constant.BIOMETRIC_URL,
				Constant.METHOD_Get_CIF_VO_Master_Data, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
		HashMap<String, String> map = new HashMap<>();
		map.put("District_ID", userDetails.getDist_id());
		map.put("Mandal_ID", userDetails.getMandal_id());
		loginService.setParams(map);
		loginService.execute();
	}

	/**
	 * Rebuilds voaDataList from the "VOA_Data" array, one VOAData per entry with each field read
	 * by optString, so a missing key becomes an empty string rather than an exception. A missing
	 * "VOA_Data" key leaves the list empty with no message, an empty array shows an error dialog,
	 * and malformed JSON is only printed.
	 */
	private void parseVOADataResponse(String response) {

		JSONObject mainJsonObject;
		JSONArray resultArray;
		JSONObject responseJsonObject;

		try {

			voaDataList = new ArrayList<>();
			mainJsonObject = new JSONObject(response);
			if (mainJsonObject.has("VOA_Data")) {

				resultArray = mainJsonObject.optJSONArray("VOA_Data");

				if (resultArray!= null && resultArray.length() > 0) {

					for (int i = 0; i < resultArray.length(); i++) {

						responseJsonObject = resultArray.optJSONObject(i);

						VOAData voaData = new VOAData();
						voaData.setDistrictID(responseJsonObject.optString("District_ID"));
						voaData.setDistrictName(responseJsonObject.optString("District_Name"));
						voaData.setMandalID(responseJsonObject.optString("Mandal_ID"));
						voaData.setMandalName(responseJsonObject.optString("Mandal_Name"));
						voaData.setVillageID(responseJsonObject.optString("Village_ID"));
						voaData.setVillageName(responseJsonObject.optString("Village_Name"));
						voaData.setVoID(responseJsonObject.optString("VO_ID"));
						voaData.setVoaName(responseJsonObject.optString("VOA_Name"));
						voaData.setVoaMobile(responseJsonObject.optString("VOA_Mobile"));
						voaData.setDesignation(responseJsonObject.optString("Designation"));

						voaDataList.add(voaData);

					}

					// Spinner order must match voaDataList order, since callGetSHGData and
					// callGetMemberDataForVOsPRP index the list by the spinner index less one for
					// the hint.
					ArrayList<String> vos = getVONames(voaDataList);
					Helper.setSpinnerData(mActivity, sp_vo, vos, getString(R.string.select_item));

				} else
					Helper.displayDialog(mActivity, "Error loading data");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the VOA name of each entry in list order, duplicates kept; two entries named A and B
	 * give [A, B].
	 */
	private ArrayList<String> getVONames(ArrayList<VOAData> voaDataList) {
		ArrayList<String> voNames = new ArrayList<>();

		for(VOAData voaData : voaDataList){
			voNames.add(voaData.getVoaName());
		}

		return voNames;
	}

	/**
	 * Returns the element at index 1 of each inner list, in order; for example [["x","y","z"]]
	 * gives ["y"]. An inner list with fewer than two elements throws IndexOutOfBoundsException.
	 */
	private ArrayList<String> getNames(ArrayList<ArrayList<String>> list) {
		ArrayList<String> names = new ArrayList<>();

		for (ArrayList<String> arr : list) {
			names.add(arr.get(1));
		}

		return names;
	}

	// ******** Initialize Views ******** //
	private void initialiseViews() {

		// Sets the title, then the header fields and userDetails, binds the views and attaches
		// listeners; each spinner listener acts only on positions above 0, so the hint entry never
		// triggers a request.
		setTitle((TextView) findViewById(R.id.title),  getResources().getString(R.string.loan_verification));

		setHeaderValues();

		iv_fingerprint = findViewById(R.id.iv_fingerprint);

		sp_vo = findViewById(R.id.sp_vo);

		sp_shg = findViewById(R.id.sp_shg);

		sp_member = findViewById(R.id.sp_member);

		tv_Loan_Type = findViewById(R.id.tv_Loan_Type);

		tv_Loan_amount = findViewById(R.id.tv_Loan_amount);

		tv_installments = findViewById(R.id.tv_installments);

		tv_interest = findViewById(R.id.tv_interest);

		tv_livelyhood_activity = findViewById(R.id.tv_livelyhood_activity);

		member_details_layout = findViewById(R.id.member_details_layout);

		tv_aadhar_no = findViewById(R.id.tv_aadhar_no);

		et_loan_date = findViewById(R.id.et_loan_date);

		tv_question_1 = findViewById(R.id.tv_question_1);
		tv_question_2 = findViewById(R.id.tv_question_2);
		tv_question_3 = findViewById(R.id.tv_question_3);
		tv_question_4 = findViewById(R.id.tv_question_4);

		tv_fingerprint_status = findViewById(R.id.tv_fingerprint_status);

		tv_loan_purpose = findViewById(R.id.tv_loan_purpose);
		rg_did_you_applied = findViewById(R.id.rg_did_you_applied);
		rg_is_this_purpose_loan = findViewById(R.id.rg_is_this_purpose_loan);
		rg_are_you_aware_repayment = findViewById(R.id.rg_are_you_aware_repayment);
		rg_is_this_amount_applied = findViewById(R.id.rg_is_this_amount_applied);

		// Locale.US keeps digits and separators fixed whatever the device language, so the loan
		// date text is a four-digit year, two-digit month and two-digit day joined by hyphens,
		// exactly as sent in LOAN_DATE.
		dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

		// Opens a date picker starting on today's date; the chosen day is formatted into
		// et_loan_date, which validateEntries requires to be non-empty.
		et_loan_date.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				Calendar newCalendar = Calendar.getInstance();

				datePickerDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						datePickerDialog.dismiss();
						Calendar newDate = Calendar.getInstance();
						// DatePicker reports months counting from 0, which is also what
						// Calendar.set expects, so the value passes through unchanged; the time of
						// day stays at the current time but the formatter drops it.
						newDate.set(year, monthOfYear, dayOfMonth);
						et_loan_date.setText(dateFormatter.format(newDate.getTime()));
					}
				}, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
				// The earliest selectable day is a fixed epoch-millisecond constant parsed from
				// text, and the latest is the current moment, so days after today cannot be
				// picked.
				long getStartDayForFinancialQuater = Long.parseLong("1596220200000");
				datePickerDialog.getDatePicker().setMinDate(getStartDayForFinancialQuater);
				datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
				datePickerDialog.show();
			}
		});

		// A VO choice above the hint resets sp_shg to its hint entry and fetches the SHGs of that
		// VO.
		sp_vo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

				if (i>0){
					sp_shg.setSelection(0);
					callGetSHGData(sp_vo.getSelectedItemPosition());
				}


			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		// An SHG choice resets sp_member to its hint entry and fetches members for the current VO
		// and SHG pair.
		sp_shg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				if (i>0){
					sp_member.setSelection(0);
					callGetMemberDataForVOsPRP(sp_shg.getSelectedItemPosition());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		// Choosing a member hides the details panel and clears isBioAuthenticated before loading
		// new loan data, so a biometric match for the previous member cannot count toward this
		// one; the fingerprint icon returns and the matched status text is hidden.
		sp_member.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				if (i>0){
					member_details_layout.setVisibility(View.GONE);
					isBioAuthenticated = false;
					iv_fingerprint.setVisibility(View.VISIBLE);
					tv_fingerprint_status.setVisibility(View.GONE);
					callGetLoanVerificationData(sp_member.getSelectedItemPosition());
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		// Question labels are set only after the views above are bound, since setQuestions writes
		// to those TextViews.
		setQuestions();
	}

	/**
	 * Reads the signed-in user's details kept on the application object; besides the header text,
	 * userDetails supplies the district and mandal IDs sent by callVOMasterData.
	 */
	private void setHeaderValues() {

		tvDistrict = findViewById(R.id.district_tv);
		tvMandal = findViewById(R.id.mandal_tv);
		tvRole = findViewById(R.id.role_tv);
		tvName = findViewById(R.id.name_tv);

		userDetails = ((RRCApplication)mActivity.getApplication()).getmUserDetailsBean();

		if (userDetails != null){
			tvDistrict.setText(userDetails.getDistrict_Name());
			tvMandal.setText(userDetails.getMandal_name());
			tvRole.setText(userDetails.getRole());
			tvName.setText(userDetails.getMNC_NAME());
		}
	}

	/**
	 * Collects MNC_NAME of each bean in list order.
	 */
	private ArrayList<String> getVoNames(ArrayList<UserDetailsBean> voDetailsList) {
		ArrayList<String> voNames = new ArrayList<>();

		for (UserDetailsBean bean : voDetailsList) {
			voNames.add(bean.getMNC_NAME());
		}
		return  voNames;
	}

	/**
	 * Fills the labels of questions 2 to 4 from string resources; the same resources name those
	 * questions in the alerts raised by validateEntries.
	 */
	private void setQuestions() {
		tv_question_2.setText(getResources().getString(R.string.is_this_you_applied));
		tv_question_3.setText(getResources().getString(R.string.are_you_aware));
		tv_question_4.setText(getResources().getString(R.string.is_this_purpose));

	}

	private void displayLoanDetails() {

		member_details_layout.setVisibility(View.VISIBLE);
		MemberLoanBean memberLoanBean = memberLoanList.get(0);

		tv_Loan_Type.setText(memberLoanBean.getLOAN_TYPE());
		tv_Loan_amount.setText(memberLoanBean.getLoan_Amount());
		tv_installments.setText(memberLoanBean.getNoOfInstallments());
		tv_insurance_amount.setText(memberLoanBean.getINSURANCE_AMOUNT());
		tv_livelyhood_activity.setText(memberLoanBean.getLoan_Purpose());
		tv_loan_date.setText(memberLoanBean.getCreated_Date());

		tv_aadhar_no.setText(Helper.getMaskedAadharNo(memList.get(sp_member.getSelectedItemPosition() - 1).get(2)));
	}


	/**
	 * Posts the selected VO's VO_ID to the SHG method; the spinner index, less one for the hint
	 * entry, picks the entry in voaDataList.
	 */
	private void callGetSHGData(int spSelectedItemPosition) {
		RestService loginService = new RestService(mActivity, new ResponseListener() {
			@Override
			public void onSuccess(int statusCode, String response) {

				if(!response.equalsIgnoreCase("")){
					parseSHGDataResponse(response);
				}

				Log.d(TAG, "Response :" + response);
			}

			@Override
			public void onError(int statusCode, String response) {
				Log.d(TAG, "error :" + response);
				Helper.AlertMsg(mActivity, response);
			}

		}, 200, Constant.BIOMETRIC_URL,
				Constant.METHOD_Get_SHG_MCP_Data, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
		HashMap<String, String> map = new HashMap<>();
		map.put("VO_ID", voaDataList.get(Helper.getSpinnerIndex(sp_vo)-1).getVoID());
		loginService.setParams(map);
		loginService.execute();

	}

	/**
	 * Clears sp_shg to just the hint before parsing, so SHGs of an earlier VO disappear even when
	 * this reply has none or fails to parse; names then fill the spinner in list order.
	 */
	private void parseSHGDataResponse(String response) {

		JSONObject mainJsonObject;
		JSONArray resultArray;
		JSONObject responseJsonObject;

		try {

			shgDataList = new ArrayList<>();
			Helper.setSpinnerData(mActivity, sp_shg, new ArrayList<String>(), getString(R.string.select_item));
			mainJsonObject = new JSONObject(response);
			if (mainJsonObject.has("SHG_Data")) {

				resultArray = mainJsonObject.optJSONArray("SHG_Data");

				if (resultArray!= null && resultArray.length() > 0) {

					for (int i = 0; i < resultArray.length(); i++) {

						responseJsonObject = resultArray.optJSONObject(i);

						SHGBean shgBean = new SHGBean();
						shgBean.setShgId(responseJsonObject.optString("SHG_ID"));
						shgBean.setShgName(responseJsonObject.optString("SHG_Name"));

						shgDataList.add(shgBean);

					}

					ArrayList<String> shgNames = getSHGNames(shgDataList);
					Helper.setSpinnerData(mActivity, sp_shg, shgNames, getString(R.string.select_item));

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ArrayList<String> getSHGNames(ArrayList<SHGBean> shgDataList) {
		ArrayList<String> shgNames = new ArrayList<>();

		for(SHGBean bean : shgDataList){
			shgNames.add(bean.getShgName());
		}

		return shgNames;
	}

	/**
	 * Sends both the chosen VO_ID and SHG_ID; each index subtracts one for the hint entry of its
	 * own spinner.
	 */
	private void callGetMemberDataForVOsPRP(int spSelectedItemPosition) {
		RestService loginService = new RestService(mActivity, new ResponseListener() {
			@Override
			public void onSuccess(int statusCode, String response) {

				if(!response.equalsIgnoreCase("")){
					parseMemberMasterDataResponse(response);
				}

				Log.d(TAG, "Response :" + response);
			}

			@Override
			public void onError(int statusCode, String response) {
				Log.d(TAG, "error :" + response);
				Helper.AlertMsg(mActivity, response);
			}

		}, 200, Constant.BIOMETRIC_URL,
				Constant.METHOD_Get_CIF_Verification_Member_Data, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
		HashMap<String, String> map = new HashMap<>();
		map.put("VO_ID", voaDataList.get(Helper.getSpinnerIndex(sp_vo)-1).getVoID());
		map.put("SHG_ID", shgDataList.get(Helper.getSpinnerIndex(sp_shg)-1).getShgId());
		loginService.setParams(map);
		loginService.execute();
	}

	/**
	 * Clears sp_member, then reads "Member_Data". If the first entry's Status_Code is "100" the
	 * whole reply is an error and its Status text is shown; for example
	 * [{"Status_Code":"100","Status":"none"}] shows "none". Otherwise every entry becomes a
	 * MemberBean and the names fill the spinner in order, while an empty array shows the
	 * no-members message.
	 */
	private void parseMemberMasterDataResponse(String response) {
		JSONObject mainJsonObject;
		JSONArray resultArray;
		JSONObject responseJsonObject;

		try {

			memberDataList = new ArrayList<>();
			Helper.setSpinnerData(mActivity, sp_member, new ArrayList<String>(), getString(R.string.select_item));
			mainJsonObject = new JSONObject(response);
			if (mainJsonObject.has("Member_Data")) {

				resultArray = mainJsonObject.optJSONArray("Member_Data");

				if (resultArray != null && resultArray.length() > 0) {

					responseJsonObject = resultArray.optJSONObject(0);

					// Only "100" in the first entry marks an error reply; any other value,
					// including a missing field read as "", is treated as member data.
					if (!responseJsonObject.optString("Status_Code").equals("100")) {

						for (int i = 0; i < resultArray.length(); i++) {

							responseJsonObject = resultArray.optJSONObject(i);

							MemberBean memberBean = new MemberBean();
							memberBean.setMemberId(responseJsonObject.optString("Member_ID"));
							memberBean.setMemberName(responseJsonObject.optString("Member_Name"));

							memberDataList.add(memberBean);

						}

						ArrayList<String> memberNames = getMemberNames(memberDataList);
						Helper.setSpinnerData(mActivity, sp_member, memberNames, getString(R.string.select_item));
					} else {

						String errorMsg = responseJsonObject.optString("Status");
						Helper.displayDialog(mActivity, errorMsg);

					}
				} else
					Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg_vprp));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ArrayList<String> getMemberNames(ArrayList<MemberBean> memberList) {
		ArrayList<String> memberNames = new ArrayList<>();

		for(MemberBean bean: memberList){
			memberNames.add(bean.getMemberName());
		}

		return memberNames;
	}

	/**
	 * Posts the selected member's MEMBER_ID to the loan verification method; the reply is parsed
	 * by parseLoanVerificationData.
	 */
	private void callGetLoanVerificationData(int spSelectedItemPosition) {

		RestService loginService = new RestService(mActivity, new ResponseListener() {
			@Override
			public void onSuccess(int statusCode, String response) {

				if(!response.equalsIgnoreCase("")){
					parseLoanVerificationData(response);
				}

				Log.d(TAG, "Response :" + response);
			}

			@Override
			public void onError(int statusCode, String response) {
				Log.d(TAG, "error :" + response);
				Helper.AlertMsg(mActivity, response);
			}

		}, 200, Constant.BIOMETRIC_URL,
				Constant.METHOD_Get_CIF_LOAN_VERIFICATION_Data, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
		HashMap<String, String> map = new HashMap<>();
		map.put("MEMBER_ID", memberDataList.get(Helper.getSpinnerIndex(sp_member)-1).getMemberId());
		loginService.setParams(map);
		loginService.execute();

	}

	/**
	 * Rebuilds loanVerificationDataList from "Member_Loan_Data" with optString for each field.
	 * Project_ID is stored as the project type ID, which later goes out as LOAN_TYPE, and the
	 * Aadhar value kept here is what the biometric requests send as uid. An empty array shows the
	 * no-members message instead of details.
	 */
	private void parseLoanVerificationData(String response) {

		JSONObject mainJsonObject;
		JSONArray resultArray;
		JSONObject responseJsonObject;

		try {

			loanVerificationDataList= new ArrayList<>();
			mainJsonObject = new JSONObject(response);
			if (mainJsonObject.has("Member_Loan_Data")) {

				resultArray = mainJsonObject.optJSONArray("Member_Loan_Data");

				if (resultArray != null && resultArray.length() > 0) {

						for (int i = 0; i < resultArray.length(); i++) {

							responseJsonObject = resultArray.optJSONObject(i);

							LoanVerificationBean loanVerificationBean = new LoanVerificationBean();
							loanVerificationBean.setDistrict_ID(responseJsonObject.optString("District_ID"));
							loanVerificationBean.setMandal_ID(responseJsonObject.optString("Mandal_ID"));
							loanVerificationBean.setVO_ID(responseJsonObject.optString("VO_ID"));
							loanVerificationBean.setSHG_ID(responseJsonObject.optString("SHG_ID"));
							loanVerificationBean.setMember_ID(responseJsonObject.optString("Member_ID"));
							loanVerificationBean.setProject_Type_ID(responseJsonObject.optString("Project_ID"));
							loanVerificationBean.setProject_Description(responseJsonObject.optString("Project_Description"));
							loanVerificationBean.setLoan_Purpose_ID(responseJsonObject.optString("Loan_Purpose_ID"));
							loanVerificationBean.setLoan_Purpose_Description(responseJsonObject.optString("Loan_Purpose_Description"));
							loanVerificationBean.setActivity_ID(responseJsonObject.optString("Activity_ID"));
							loanVerificationBean.setActivity_Description(responseJsonObject.optString("Activity_Description"));
							loanVerificationBean.setLoan_Amount(responseJsonObject.optString("Loan_Amount"));
							loanVerificationBean.setApproval_Status(responseJsonObject.optString("Approval_Status"));
							loanVerificationBean.setMember_Biometric(responseJsonObject.optString("Member_Biometric"));
							loanVerificationBean.setInstallments(responseJsonObject.optString("Installments"));
							loanVerificationBean.setAadhar(responseJsonObject.optString("Aadhar"));

							loanVerificationDataList.add(loanVerificationBean);

						}
						// Runs once after all records are parsed and reads only the first of them.
						prepopulateLoanData();

				} else
					Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg_vprp));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the first loan record and makes the details panel visible again after the member
	 * listener hid it; the Aadhar number is masked only in the TextView, while the bean keeps the
	 * value it was given for requests.
	 */
	private void prepopulateLoanData() {

		LoanVerificationBean bean = loanVerificationDataList.get(0);

		member_details_layout.setVisibility(View.VISIBLE);

		tv_Loan_Type.setText(bean.getProject_Description());
		tv_Loan_amount.setText(bean.getLoan_Amount());
		tv_installments.setText(bean.getInstallments());
		tv_livelyhood_activity.setText(bean.getActivity_Description());
		tv_loan_purpose.setText(bean.getLoan_Purpose_Description());

		tv_aadhar_no.setText(Helper.getMaskedAadharNo(bean.getAadhar()));

	}


	/**
	 * Called from the layout's submit button; nothing is sent unless every check in
	 * validateEntries passes.
	 */
	public void clickSubmit(View view) {

		if (validateEntries()){
			// Submit API call
			insertLoanVerificationData();
		}



	}

	/**
	 * Checks run in a fixed order and stop at the first failure, so one alert names one missing
	 * item: the spinners, the loan date, the biometric match, then the four questions. Position 0
	 * of each spinner is the hint, which counts as no selection.
	 */
	private boolean validateEntries() {

		// VO
		if(sp_vo.getSelectedItemPosition() == 0){
			Helper.AlertMsg(this, getString(R.string.select_item)+" "+getString(R.string.vo));
			return false;
		}
		// Shg
		else if(sp_shg.getSelectedItemPosition() == 0){
			Helper.AlertMsg(this, getString(R.string.select_item)+" "+ getString(R.string.shg));
			return false;
		}
		// Member
		else if(sp_member.getSelectedItemPosition() == 0){
			Helper.AlertMsg(this, getString(R.string.select_item)+" "+ getString(R.string.member));
			return false;
		}

		// Loan Date
		else if(et_loan_date.getText().toString() == null || et_loan_date.getText().toString().isEmpty()){
			Helper.AlertMsg(this, getString(R.string.select_item)+" "+ "Loan Date");
			return false;
		}

		// Biometric validation
		else if (!isBioAuthenticated) {
			Helper.AlertMsg(this, getString(R.string.capture_biometric));
			return false;
		}

		//1st question

		else if (rg_did_you_applied.getCheckedRadioButtonId()==-1){
			Helper.AlertMsg(this, getResources().getString(R.string.select_item) + " " + getResources().getString(R.string.did_you_applied));
			return false;
		}

		//2nd question

		else if (rg_is_this_amount_applied.getCheckedRadioButtonId()==-1){
			Helper.AlertMsg(this, getResources().getString(R.string.select_item) + " " + getResources().getString(R.string.is_this_you_applied));
			return false;
		}

		//3rd question

		else if (rg_are_you_aware_repayment.getCheckedRadioButtonId()==-1){
			Helper.AlertMsg(this, getResources().getString(R.string.select_item) + " " + getResources().getString(R.string.are_you_aware));
			return false;
		}

		//4th question

		else if (rg_is_this_purpose_loan.getCheckedRadioButtonId()==-1){
			Helper.AlertMsg(this, getResources().getString(R.string.select_item) + " " + getResources().getString(R.string.is_this_purpose));
			return false;
		}

		return true;
	}

	/**
	 * Builds the JSON first; an empty string means the build failed or isAadharValid is false, and
	 * no request is sent. A reply containing "Success" shows a dialog whose confirm closes the
	 * screen; any other reply is shown as an alert and the screen stays open.
	 */
	private void insertLoanVerificationData() {
		String requestData = prepareLoanVerificationDataString();
		if (requestData.equals("")) {
			Helper.AlertMsg(mActivity, getString(R.string.error_unable_to_process));
			return;
		}
		RestService insertLoanVerificationService = new RestService(mActivity, new ResponseListener() {
			@Override
			public void onSuccess(int statusCode, String response) {

				// A substring test: any reply that contains "Success" with this exact case counts
				// as accepted.
				if(response.contains("Success")){
					Helper.alert(mActivity, response, false, new Helper.IL() {
						@Override public void onSuccess() {
							finish();
						}

						@Override public void onCancel() {

						}
					});
				}else{
					Helper.AlertMsg(mActivity, response);
				}

				Log.d(TAG, "Response :" + response);
			}

			@Override
			public void onError(int statusCode, String response) {
				Log.d(TAG, "error :" + response);
				Helper.AlertMsg(mActivity, response);
			}

		}, 200, Constant.BIOMETRIC_URL,
				Constant.METHOD_Insert_CIF_Loan_Verification_Data, Constant.METHOD_POST, requestData, true, getResources().getString(R.string.please_wait));

		insertLoanVerificationService.execute();

	}

	/**
	 * Builds the submit JSON from the first loan record, the loan date text and the four radio
	 * groups; each group gives "Yes" when its yes button is checked and "No" otherwise. requestStr
	 * is assigned only after every put succeeds, so an exception returns an empty string.
	 */
	private String prepareLoanVerificationDataString() {
		String requestStr = "";
		try {
			JSONObject jsonObject = new JSONObject();
			if (isAadharValid) {
				LoanVerificationBean bean = loanVerificationDataList.get(0);

				jsonObject.put("DISTRICT_ID", bean.getDistrict_ID());
				jsonObject.put("MANDAL_ID", bean.getMandal_ID());
				jsonObject.put("VO_ID", bean.getVO_ID());
				jsonObject.put("SHG_ID", bean.getSHG_ID());
				jsonObject.put("Member_ID", bean.getMember_ID());
				jsonObject.put("LOAN_TYPE", bean.getProject_Type_ID());
				jsonObject.put("Loan_Amount", bean.getLoan_Amount());
				jsonObject.put("INSTALLMENTS", bean.getInstallments());
				jsonObject.put("ACTIVITY", bean.getActivity_ID());
				jsonObject.put("LOAN_DATE", et_loan_date.getText().toString());
				jsonObject.put("AADHAR_ID", bean.getAadhar());

				// Each server key is paired with the radio group written beside it; the key names
				// differ in wording from the group names, so match them by these lines rather than
				// by name when changing either side.
				jsonObject.put("LOAN_WITH_OWN_INTEREST", rg_did_you_applied.getCheckedRadioButtonId()==R.id.rb_did_you_applied_yes?
						"Yes":"No");
				jsonObject.put("LOAN_AMOUNT_CREDITED_SHG_ACCOUNT", rg_is_this_amount_applied.getCheckedRadioButtonId()==R.id.rb_is_this_you_applied_yes?
						"Yes":"No");
				jsonObject.put("RECEIVE_AMOUNT_FROM_SHG", rg_are_you_aware_repayment.getCheckedRadioButtonId()==R.id.rb_are_you_aware_repayment_yes?
						"Yes":"No");

				jsonObject.put("AWARE_OF_REPAYMENT_PROCESS", rg_is_this_purpose_loan.getCheckedRadioButtonId()==R.id.rb_is_this_purpose_loan_yes?
						"Yes":"No");

				requestStr = jsonObject.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return requestStr;
	}

	/**
	 * Capture needs a location first. With gpsData already set it captures at once as device 1;
	 * otherwise it opens GPSActivity for the GPS provider, and the result handler stores the
	 * location and then starts the same capture, so both paths end in captureFingerPrint.
	 */
	public void clickCaptureFingerprint(View view) {

		// Location is needed before capture; fetch it first if missing
		if (gpsData != null && !gpsData.equals("")){
			IsStarTekDeviceSelected = 1;
			captureFingerPrint();
		} else {
			Intent intent = new Intent(LoanVerificationActivity.this, GPSActivity.class);
			intent.putExtra("PROVIDER", LocationManager.GPS_PROVIDER);
			startActivityForResult(intent, GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC);
		}

	}

	// Biometric device selection dialog
	private void callDeviceSelector() {

		// Offers four capture buttons; each sets the device code that later error messages and the
		// iris switches read, starts the matching capture and closes the dialog.
		final Dialog dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.biometric_selection_dialog);

		final Button starttek_device = (Button) dialog.findViewById(R.id.starttek_device);
		final Button myntra_device = (Button) dialog.findViewById(R.id.myntra_device);
		Button next_device = (Button) dialog.findViewById(R.id.next_device);
		Button irish_device = (Button) dialog.findViewById(R.id.irish_device);


		starttek_device.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IsStarTekDeviceSelected = 1;
				captureFingerPrint();
				dialog.dismiss();
			}
		});
		myntra_device.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IsStarTekDeviceSelected = 2;
				captureMantraFingerPrint();
				dialog.dismiss();
			}
		});
		next_device.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IsStarTekDeviceSelected = 3;
				captureNextFingerPrint();
				dialog.dismiss();
			}
		});

		irish_device.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IsStarTekDeviceSelected = 4;
				captureIrishieldData();
				dialog.dismiss();
			}
		});


		dialog.show();

	}

	// Call STARTEK Biometric Fingerprint Service
	private void captureFingerPrint() {
		try {

			// The PID options travel in the "PID_OPTIONS" extra, and request code 2 routes the
			// reply to the PID parsing path in onActivityResult. If no app handles the action,
			// startActivityForResult throws and the device error alert is shown instead.
			Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
			intent.putExtra("PID_OPTIONS", createPidOptXML());
			startActivityForResult(intent, 2);
		} catch (Exception e) {
			Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device));
		}
	}

	// Call Mantra Biometric Fingerprint Service
	private void captureMantraFingerPrint() {
		try {

			// Same capture action and request code as captureFingerPrint, but the options come
			// from getPIDOptions rather than the DOM-built XML, and a failure shows a different
			// device message.
			Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
			intent.putExtra("PID_OPTIONS", getPIDOptions());
			startActivityForResult(intent, 2);
		} catch (Exception e) {
			Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_mantra));
		}
	}

	// Call Next Biometric Fingerprint Service
	private void captureNextFingerPrint() {
		try {

			Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
			intent.putExtra("PID_OPTIONS", getPIDOptions());
			startActivityForResult(intent, 2);
		} catch (Exception e) {
			Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_next));
		}
	}

	// Call Iris Capture Service
	private void captureIrishieldData(){
		try {

			// Uses the iris capture action with iris options but the same request code 2, so iris
			// and fingerprint replies share one parsing path; device code 4 is what tells later
			// steps the capture was iris.
			Intent intent = new Intent("in.gov.uidai.rdservice.iris.CAPTURE", null);
			intent.putExtra("PID_OPTIONS", getIrishPIDOptions());
			startActivityForResult(intent, 2);
		} catch (Exception e) {
			Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_irish));
		}
	}

	/**
	 * Serializes a PidOptions object with the Simple XML Persister: one finger of type 2, iCount
	 * and pCount 0, format 0, PID version 2.0, a 10000 timeout and the configured environment.
	 * Returns null when serialization throws, after logging the error.
	 */
	private String getPIDOptions() {
		try {

			Opts opts = new Opts();
			opts.fCount = String.valueOf(1);
			opts.fType = String.valueOf(2);
			opts.iCount = "0";
			opts.iType = "0";
			opts.pCount = "0";
			opts.pType = "0";
			opts.format = String.valueOf(0);
			opts.pidVer = "2.0";
			opts.timeout = "10000";
			opts.posh = "UNKNOWN";
			opts.env = Constant.BIOMETRIC_PID_ENVIRONMENT;

			PidOptions pidOptions = new PidOptions();
			pidOptions.ver = "1.0";
			pidOptions.Opts = opts;

			Serializer serializer = new Persister();
			StringWriter writer = new StringWriter();
			serializer.write(pidOptions, writer);

			return writer.toString();
		} catch (Exception e) {
			Log.e("Error", e.toString());
		}
		return null;
	}

	/**
	 * Same as getPIDOptions except one iris and no finger, with an empty wadh; returns null on
	 * failure.
	 */
	private String getIrishPIDOptions() {
		try {

			Opts opts = new Opts();
			opts.fCount = String.valueOf(0);
			opts.fType = String.valueOf(0);
			opts.iCount = "1";
			opts.iType = "0";
			opts.pCount = "0";
			opts.pType = "0";
			opts.format = String.valueOf(0);
			opts.pidVer = "2.0";
			opts.timeout = "10000";
			opts.wadh = "";
			opts.posh = "UNKNOWN";
			opts.env = Constant.BIOMETRIC_PID_ENVIRONMENT;

			PidOptions pidOptions = new PidOptions();
			pidOptions.ver = "1.0";
			pidOptions.Opts = opts;

			Serializer serializer = new Persister();
			StringWriter writer = new StringWriter();
			serializer.write(pidOptions, writer);

			return writer.toString();
		} catch (Exception e) {
			Log.e("Error", e.toString());
		}
		return null;
	}


	/**
	 * Handles only RESULT_OK replies that carry an Intent, dispatching by request code. The GPS
	 * codes 51 and 52 are matched first, and the 9000 and 8000 branches are tested before the
	 * branch for codes of 100 or more, which would otherwise take them; capture replies use code
	 * 2. Exceptions inside are printed and dropped.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			if (data != null) {
				try {
					super.onActivityResult(requestCode, resultCode, data);
					if (resultCode == Activity.RESULT_OK) {
						// Both GPS request codes store the location and time, then start a
						// fingerprint capture as device 1, so the capture that
						// clickCaptureFingerprint deferred runs here.
						if (GPS_LOCATION_REQUEST_CODE == requestCode || GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC == requestCode) {
							gpsData = data.getExtras().getString("gps_data");
							dateTimeFromGPS = data.getExtras().getLong("gps_time");
							dateTimeFromGPSString = Helper.getDate(dateTimeFromGPS, 0);

							IsStarTekDeviceSelected = 1;
							captureFingerPrint();

						}

						else if (requestCode == 9000) {
							// "NOTREADY" is tested before "READY" because it contains "READY"; in
							// the other order a not-ready service would be marked ready. A reply
							// with neither word leaves isRDReady as it was.
							String dataRSInfo = data.getStringExtra("RD_SERVICE_INFO");

							if (dataRSInfo != null && dataRSInfo.contains("NOTREADY")) {
								isRDReady = false;
							} else if (dataRSInfo != null && dataRSInfo.contains("READY")) {
								isRDReady = true;
							}


							// Moves to the next fingerprint service and queries it with the same
							// code, so replies chain one by one. With three services the scan
							// queries index 0; its reply makes listCount 1 and queries index 1,
							// then 2; the third reply makes listCount 3, equal to foundPackCount,
							// and the chain stops.
							listCount++;

							if (listCount < foundPackCount) {
								foundPackName = ((ResolveInfo) list.get(listCount)).activityInfo.applicationInfo.packageName.trim();
								Intent intent = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
								intent.setPackage(foundPackName);
								startActivityForResult(intent, 9000);
							}

						} else if (requestCode == 8000) {
							// The iris chain works like the fingerprint one over listIrish, but
							// after the last reply it alerts with the device-specific message when
							// the final state is not ready.
							String dataRSInfo = data.getStringExtra("RD_SERVICE_INFO");

							if (dataRSInfo != null && dataRSInfo.contains("NOTREADY")) {
								isRDReady = false;
							} else if (dataRSInfo != null && dataRSInfo.contains("READY")) {
								isRDReady = true;
							}


							listCount++;

							if (listCount < foundPackCount) {
								foundPackName = ((ResolveInfo) listIrish.get(listCount)).activityInfo.applicationInfo.packageName.trim();
								Intent intent = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
								intent.setPackage(foundPackName);
								startActivityForResult(intent, 8000);
							} else {

								if (!isRDReady) {
									if (IsStarTekDeviceSelected == 1) {
										Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device));
									} else if (IsStarTekDeviceSelected == 2) {
										Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_mantra));
									} else if (IsStarTekDeviceSelected == 3) {
										Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_next));
									} else if (IsStarTekDeviceSelected == 4) {
										Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_irish));
									}
								}
							}
						} else if (requestCode >= 100) {
							// Other codes of 100 or more show the raw RD service info and device
							// info XML in dialogs, or a placeholder text when an extra is missing.
							String dataRSInfo = data.getStringExtra("RD_SERVICE_INFO");
							if (dataRSInfo != null) {
								showMessageDialogue(dataRSInfo, "RD SERVICE INFO XML");
							} else {
								showMessageDialogue("NULL STRING RETURNED", "RD SERVICE INFO XML");
							}

							String returnRSInfo = data.getStringExtra("DEVICE_INFO");
							if (returnRSInfo != null) {
								showMessageDialogue(returnRSInfo, "DEVICE INFO XML");
							} else {
								showMessageDialogue("NULL STRING RETURNED", "DEVICE INFO XML");
							}
						} else if (requestCode == 2) {
							// The PID XML from the capture goes on to parsing, the eKYC request
							// and saving to file in callFingerPrintAuthService.
							String PIDData = data.getStringExtra("PID_DATA");
							callFingerPrintAuthService(PIDData);
						} else if (requestCode == 3) {
							// nothing to do
						} else if (requestCode == 13) {
							// Codes 13 to 19 show whichever result string the service returned
							// under the matching extra name; a missing extra shows nothing.
							String returnVal = data.getStringExtra("CLAIM");
							if (returnVal != null) {
								showMessageDialogue(returnVal, "INTERFACE CLAIM RESULT");
							}
						} else if (requestCode == 14) {
							String returnVal = data.getStringExtra("RELEASE");
							if (returnVal != null) {
								showMessageDialogue(returnVal, "INTERFACE RELEASE RESULT");
							}
						} else if (requestCode == 15) {
							String returnVal = data.getStringExtra("SET_REG");
							if (returnVal != null) {
								showMessageDialogue(returnVal, "REGISTRATION FLAG SET RESULT");
							}
						} else if (requestCode == 16) {
							String returnVal = data.getStringExtra("GET_REG");
							if (returnVal != null) {
								showMessageDialogue(returnVal, "REGISTRATION FLAG GET RESULT");
							}
						} else if (requestCode == 17) {
							String returnVal = data.getStringExtra("REVOKEREG");
							if (returnVal != null) {
								showMessageDialogue(returnVal, "REGISTRATION FLAG REVOKE RESULT");
							}
						} else if (requestCode == 19) {
							String returnVal = data.getStringExtra("SETLINKS");
							if (returnVal != null) {
								showMessageDialogue(returnVal, "SET LINK RESULT");
							}
						}
					} else if (resultCode == Activity.RESULT_CANCELED) {
						showMessageDialogue("Scan Failed/Aborted!", "CAPTURE RESULT");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}

	/**
	 * Clears DEVICE_SERIAL_NO, then parses the device info XML and takes the value attribute of
	 * the first Param inside the first additional_info of the first DeviceInfo element. A parse
	 * failure or a missing element leaves it empty, because exceptions are caught without a
	 * message.
	 */
	private void getDeviceSerialNo(String returnRSInfo) {
		DEVICE_SERIAL_NO = "";
		try {

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource isDeviceInfo = new InputSource();
			isDeviceInfo.setCharacterStream(new StringReader(returnRSInfo));
			Document docDeviceInfo = dBuilder.parse(isDeviceInfo);

			NodeList nListDeviceInfo = docDeviceInfo.getElementsByTagName("DeviceInfo");

			// Only the first DeviceInfo element is read; with none, item(0) is null and the catch
			// leaves the serial empty.
			if (nListDeviceInfo.item(0).getNodeType() == Node.ELEMENT_NODE) {

				Element eElementDeviceInfo = (Element) nListDeviceInfo.item(0);
				String serialNo = eElementDeviceInfo.getAttribute("mi");

				Element additionInfoElement = (Element) eElementDeviceInfo.getElementsByTagName("additional_info").item(0);
				Element paramElement = (Element) additionInfoElement.getElementsByTagName("Param").item(0);
				String value = paramElement.getAttribute("value");

				DEVICE_SERIAL_NO = value;

			}

		} catch (Exception e) {

		}
	}

	/**
	 * Parses the PID XML; only the exact result "SUCCESS" goes on to callBiometricEKYCService. Any
	 * other result is the device's error text or an exception message, shown ahead of the
	 * connect-device text for the current device code. The PID data is saved to file whatever the
	 * outcome.
	 */
	private void callFingerPrintAuthService(String PIDData) {
		String status = parsePIDXMLData(PIDData);
		Helper.showToast(mActivity, "status ::" + status);
		if (status.equals("SUCCESS")) {
			callBiometricEKYCService();
		} else {
			if (IsStarTekDeviceSelected == 1) {
				Helper.AlertMsg(this, status + ". " + getResources().getString(R.string.error_connect_device));
			} else if (IsStarTekDeviceSelected == 2) {
				Helper.AlertMsg(this, status + ". " + getResources().getString(R.string.error_connect_device_mantra));
			} else if (IsStarTekDeviceSelected == 3) {
				Helper.AlertMsg(this, status + ". " + getResources().getString(R.string.error_connect_device_next));
			} else if (IsStarTekDeviceSelected == 4) {
				Helper.AlertMsg(this, status + ". " + getResources().getString(R.string.error_connect_device_irish));
			}
		}

		// Keep a copy of the PID data on storage
		savePIDDataToFile(PIDData);
	}

	/**
	 * Writes to PIDData.txt in the app's internal files directory. FileOutputStream opens without
	 * append, so each call replaces the earlier contents; parseBiometricResponse writes decoded
	 * reply XML to the same file, so it holds whichever was written last.
	 */
	private void savePIDDataToFile(String strToLog) {
		try {
			File logFile = new File(getFilesDir(), "PIDData.txt");
			logFile.createNewFile();
			FileOutputStream fOut = new FileOutputStream(logFile);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			myOutWriter.append(strToLog);
			myOutWriter.close();
			fOut.close();
		} catch (Exception e) {
			Log.e("ERRR", "Could not create file", e);
		}
	}

	// Parse PID XML data and extract PID details
	private String parsePIDXMLData(String returnRSInfo) {
		// Returns "SUCCESS" when the first PidData's Resp has errCode "0" and the values are
		// stored in a new pidDataHashmap. A non-zero errCode returns the errInfo text instead,
		// e.g. errCode "1" with errInfo "busy" gives "busy", and leaves the new map empty. A parse
		// failure or missing element, including a missing PidData root whose item(0) is null,
		// returns "Exception : " plus the message.
		try {

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource isPIDInfo = new InputSource();
			isPIDInfo.setCharacterStream(new StringReader(returnRSInfo));
			Document docPIDInfo = dBuilder.parse(isPIDInfo);
			NodeList nListPIDInfo = docPIDInfo.getElementsByTagName("PidData");

			if (nListPIDInfo.item(0).getNodeType() == Node.ELEMENT_NODE) {

				pidDataHashmap = new HashMap<String, String>();

				Element eElementPIDInfo = (Element) nListPIDInfo.item(0);

				Element eElementPIDResult = (Element) eElementPIDInfo.getElementsByTagName("Resp").item(0);
				String errCode = eElementPIDResult.getAttribute("errCode");

				String errInfro = eElementPIDResult.getAttribute("errInfo");

				if (!errCode.equals("0")) {

					return errInfro;

				} else {

					// Data text with its type attribute, Skey text with its ci attribute, Hmac
					// text and six DeviceInfo attributes are stored under the keys the request
					// builders read.
					pidDataHashmap.put("Data", getNodeValue("Data", eElementPIDInfo));

					//Contains XML and PID Data Type Details
					Element eElementPIDData = (Element) eElementPIDInfo.getElementsByTagName("Data").item(0);

					pidDataHashmap.put("type", eElementPIDData.getAttribute("type"));


					pidDataHashmap.put("Skey", getNodeValue("Skey", eElementPIDInfo));
					pidDataHashmap.put("Hmac", getNodeValue("Hmac", eElementPIDInfo));

					Element eElementPIDSkey = (Element) eElementPIDInfo.getElementsByTagName("Skey").item(0);
					pidDataHashmap.put("ci", eElementPIDSkey.getAttribute("ci"));

					Element eElementDeviceInfo = (Element) eElementPIDInfo.getElementsByTagName("DeviceInfo").item(0);

					pidDataHashmap.put("dpId", eElementDeviceInfo.getAttribute("dpId"));
					pidDataHashmap.put("rdsId", eElementDeviceInfo.getAttribute("rdsId"));
					pidDataHashmap.put("rdsVer", eElementDeviceInfo.getAttribute("rdsVer"));
					pidDataHashmap.put("dc", eElementDeviceInfo.getAttribute("dc"));
					pidDataHashmap.put("mi", eElementDeviceInfo.getAttribute("mi"));
					pidDataHashmap.put("mc", eElementDeviceInfo.getAttribute("mc"));

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "Exception : " + e.getMessage();
		}
		return "SUCCESS";
	}

	/**
	 * Calls the SOAP auth service with two parallel arrays, so getPIDKeys and getPIDValues must
	 * list entries in the same order and count. Device code 4 picks the iris method and any other
	 * value the fingerprint one; an error reply shows the connect-device text for the current
	 * device.
	 */
	private void checkFingerprintAuthentication() {

		String[] PID_KEYS = getPIDKeys();

		String[] PID_VALUES = getPIDValues();

		SoapService soapService;

		soapService = new SoapService(this, new ResponseListener() {
			@Override public void onSuccess(int statusCode, String response) {
				parseAuthResponse(response);
			}

			@Override public void onError(int statusCode, String response) {
				if (IsStarTekDeviceSelected == 1) {
					Helper.AlertMsg(mActivity, getResources().getString(R.string.error_connect_device));
				} else if (IsStarTekDeviceSelected == 2) {
					Helper.AlertMsg(mActivity, getResources().getString(R.string.error_connect_device_mantra));
				} else if (IsStarTekDeviceSelected == 3) {
					Helper.AlertMsg(mActivity, getResources().getString(R.string.error_connect_device_next));
				} else if (IsStarTekDeviceSelected == 4) {
					Helper.AlertMsg(mActivity, getResources().getString(R.string.error_connect_device_irish));
				}
			}
		}, 200, Constant.FINGERPRINT_AUTHSERVICE_URL,
				(IsStarTekDeviceSelected == 4 ? Constant.METHOD_PIDBLOCK_IRISH_AUTHSERVICE : Constant.METHOD_PIDBLOCK_FINGERPRINT_AUTHSERVICE),
				Constant.METHOD_FINGERPRINT_AUTHSERVICE_NAMESPACE, PID_KEYS, PID_VALUES, true,
				getString(R.string.fingerprint_checking));

		soapService.execute();
	}

	/**
	 * Collects the text of every <string> element in the SOAP reply in order. A match needs index
	 * 1 to be "0" and index 2 to read "Success" in any case; e.g. ["x","0","SUCCESS"] sets
	 * isBioAuthenticated and shows the matched status. A non-empty list with fewer than three
	 * entries throws at get, which the catch prints, leaving the flag unchanged.
	 */
	private void parseAuthResponse(String response) {

		fingerPrintStatusList = new ArrayList<>();
		try {

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource isAuthinfo = new InputSource();
			isAuthinfo.setCharacterStream(new StringReader(response));
			Document docAuthInfo = dBuilder.parse(isAuthinfo);
			NodeList nlist = docAuthInfo.getElementsByTagName("string");

			for (int i = 0; i < nlist.getLength(); i++) {
				Node node = nlist.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element element = (Element) node;
					fingerPrintStatusList.add(getChildNodeValue(element));
				}
			}

			// With no <string> elements the list is empty and no message is shown.
			if (fingerPrintStatusList != null && fingerPrintStatusList.size() > 0) {

				if (fingerPrintStatusList.get(1).equals("0") && fingerPrintStatusList.get(2).equalsIgnoreCase(
						"Success")) { // Matched
					Helper.AlertMsg(mActivity,
							(IsStarTekDeviceSelected == 4 ? getString(R.string.irish_matched) : getString(R.string.fingerprint_matched)));
					isBioAuthenticated = true;
					iv_fingerprint.setVisibility(View.GONE);
					tv_fingerprint_status.setVisibility(View.VISIBLE);
				} else {
					tv_fingerprint_status.setVisibility(View.GONE);
					Helper.AlertMsg(mActivity, "Auth Response : \nStatus:" + fingerPrintStatusList.get(1) + "\nMessage:" +
							fingerPrintStatusList.get(2));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// To Read Element Node Value
	protected String getNodeValue(String tag, Element element) {
		// Looks up the first descendant with the tag and returns its first text child, stepping
		// past other node kinds such as comments. If an element child comes before any text, it
		// returns that element's node value, which the DOM defines as null. A missing tag or a tag
		// with no children returns "".
		Node node = (Node) element.getElementsByTagName(tag).item(0);
		if (node != null) {
			if (node.hasChildNodes()) {
				Node child = node.getFirstChild();
				while (child != null) {
					if (child.getNodeType() == Node.TEXT_NODE) {
						return child.getNodeValue();
					}

					if (child.getNodeType() == Node.ELEMENT_NODE) {
						return child.getNodeValue();
					}
					child = child.getNextSibling();
				}
			}
		}

		return "";
	}

	// To Read Child Element Node Value
	protected String getChildNodeValue(Element element) {
		// Returns the value of the element's first child only when that child is text;
		// <string>0</string> gives "0", while an empty element or one starting with a child
		// element gives "".
		Node node = element.getChildNodes().item(0);
		if (node != null) {
			if (node.getNodeType() == Node.TEXT_NODE) {
				return node.getNodeValue();
			}
		}

		return "";
	}

	/**
	 * Values listed in the same order as getPIDKeys, one to one: uid from the first loan record,
	 * the agency name and code, then PID fields from pidDataHashmap, with the udc slot sent empty.
	 * A key absent from the map yields null in its slot.
	 */
	private String[] getPIDValues() {
		String[] PID_VALUES = {

				loanVerificationDataList.get(0).getAadhar(),

				Constant.AGENCY_NAME,

				Constant.AGENCY_CODE,

				pidDataHashmap.get("Data"),

				pidDataHashmap.get("Skey"),

				pidDataHashmap.get("Hmac"),

				pidDataHashmap.get("ci"),

				pidDataHashmap.get("type"),

				"",

				pidDataHashmap.get("rdsId"),

				pidDataHashmap.get("rdsVer"),

				pidDataHashmap.get("dpId"),

				pidDataHashmap.get("dc"),

				pidDataHashmap.get("mi"),

				pidDataHashmap.get("mc"),

		};
		return PID_VALUES;
	}

	/**
	 * Parameter names for the SOAP call; position i here names position i of getPIDValues.
	 */
	private String[] getPIDKeys() {
		String[] PID_KEYS = {
				"uid_num",
				"agency_name",
				"agency_code",
				"encryptedPid",
				"encSessionKey",
				"encHmac",
				"certificateIdentifier",
				"dataType",
				"udc",
				"rdsId",
				"rdsVer",
				"dpId",
				"dc",
				"mi",
				"mc",
		};
		return PID_KEYS;
	}

	// Create PID options XML for fingerprint capture
	private String createPidOptXML() {
		// Builds the capture options document by DOM: one finger of type 2, a 20000 timeout, empty
		// otp and wadh, the configured environment, an empty Demo and a CustOpts Param named
		// ValidationKey with an empty value. The serialized text is post-processed and returned;
		// on an exception a dialog is shown and "" returned.
		String env;
		try {

			env = Constant.BIOMETRIC_PID_ENVIRONMENT;

			// PidOptions tag
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document xmlDocument = db.newDocument();
			xmlDocument.setXmlStandalone(true);
			Element eleRoot = xmlDocument.createElement("PidOptions");

			// add PidOption - Root to xmlDocument
			xmlDocument.appendChild(eleRoot);

			// opts tag
			Element eleOpts = xmlDocument.createElement("Opts");
			// add opts to root element
			eleRoot.appendChild(eleOpts);

			Attr atrFCount = xmlDocument.createAttribute("fCount");
			atrFCount.setValue(String.valueOf(1));
			eleOpts.setAttributeNode(atrFCount);

			Attr atrFType = xmlDocument.createAttribute("fType");
			atrFType.setValue("2");
			eleOpts.setAttributeNode(atrFType);

			Attr atrICount = xmlDocument.createAttribute("iCount");
			atrICount.setValue("0");
			eleOpts.setAttributeNode(atrICount);

			Attr atrIType = xmlDocument.createAttribute("iType");
			atrIType.setValue("");
			eleOpts.setAttributeNode(atrIType);

			Attr atrPCount = xmlDocument.createAttribute("pCount");
			atrPCount.setValue("0");
			eleOpts.setAttributeNode(atrPCount);

			Attr atrPyType = xmlDocument.createAttribute("pType");
			atrPyType.setValue("");
			eleOpts.setAttributeNode(atrPyType);

			Attr atrFormatType = xmlDocument.createAttribute("format");
			atrFormatType.setValue("0");
			eleOpts.setAttributeNode(atrFormatType);

			Attr atrPidVer = xmlDocument.createAttribute("pidVer");
			atrPidVer.setValue("2.0");
			eleOpts.setAttributeNode(atrPidVer);

			Attr atrTimeOut = xmlDocument.createAttribute("timeout");
			atrTimeOut.setValue("20000");
			eleOpts.setAttributeNode(atrTimeOut);

			Attr atrOTP = xmlDocument.createAttribute("otp");
			atrOTP.setValue("");
			eleOpts.setAttributeNode(atrOTP);

			Attr atrEnv = xmlDocument.createAttribute("env");
			atrEnv.setValue(env);
			eleOpts.setAttributeNode(atrEnv);

			Attr atrWadh = xmlDocument.createAttribute("wadh");
			atrWadh.setValue("");
			eleOpts.setAttributeNode(atrWadh);

			Attr atrPosh = xmlDocument.createAttribute("posh");
			atrPosh.setValue("UNKNOWN");
			eleOpts.setAttributeNode(atrPosh);


			// demo tag
			Element eleDemo = xmlDocument.createElement("Demo");

			eleDemo.setTextContent("");
			// add demo to PidOptions
			eleRoot.appendChild(eleDemo);

			// CustOpts tag
			Element eleCustOpts = xmlDocument.createElement("CustOpts");
			// add CustOpts to PidOptions
			eleRoot.appendChild(eleCustOpts);

			Element eleParam = xmlDocument.createElement("Param");
			// add Param to CustOpts
			eleCustOpts.appendChild(eleParam);

			Attr atrName = xmlDocument.createAttribute("name");
			atrName.setValue("ValidationKey");
			eleParam.setAttributeNode(atrName);

			Attr atrValue = xmlDocument.createAttribute("value");
			atrValue.setValue("");
			eleParam.setAttributeNode(atrValue);


			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
			DOMSource source = new DOMSource(xmlDocument);
			StringWriter sw = new StringWriter();
			StreamResult result = new StreamResult(sw);
			transformer.transform(source, result);
			String xmlOutput = sw.getBuffer().toString();
			// Removes every carriage return and newline, turns escaped angle brackets back into
			// literal ones and collapses a doubled Demo wrapper; for example "<Opts/>\n<Demo/>"
			// becomes "<Opts/><Demo/>".
			return xmlOutput.replaceAll("\n|\r", "").replaceAll("&lt;", "<").replaceAll("&gt;", ">").replace("<Demo><Demo",
					"<Demo").replace("</Demo></Demo>", "</Demo>");
		} catch (Exception ex) {
			showMessageDialogue("EXCEPTION- " + ex.getMessage(), "EXCEPTION");
		}
		return "";
	}

	/**
	 * Shows a dialog that the back key cannot dismiss; only OK closes it.
	 */
	private void showMessageDialogue(String message, String title) {
		new AlertDialog.Builder(this)
				.setCancelable(false)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				})
				.show();
	}


	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call that initialiseRDService makes during onCreate.
		unregisterReceiver(USBRecevicer);
		super.onDestroy();
	}

	/**
	 * Registers the USB receiver for attach and detach, walks the devices already attached until
	 * one matches the listed IDs, then runs ScanRDServices so INFO queries start without waiting
	 * for a device to be plugged in.
	 */
	private void initialiseRDService() {

		manager = (UsbManager) getSystemService(Context.USB_SERVICE);

		IntentFilter usbFilter = new IntentFilter();
		usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		registerReceiver(USBRecevicer, usbFilter);

		HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

		while (deviceIterator.hasNext()) {
			UsbDevice d = deviceIterator.next();
			int pid = d.getProductId();
			int vid = d.getVendorId();
			if ((pid == 0x8220 && vid == 0xBCA) || (pid == 0x8220 && vid == 0xB39) || (pid == 0x8210 && vid == 0xB39) || (pid == 0x8225 && vid == 0xBCA)) {
				break;

			}
		}

		ScanRDServices();
	}


	/**
	 * Asks PackageManager for activities in the fixed device service package using an Intent that
	 * carries only that package. None found with no toast yet shows the install toast and sets
	 * storeOpened; finding any clears storeOpened so a later absence can warn again.
	 */
	private void SearchPackageName() {

		PackageManager pm = getPackageManager();
		Intent intent = new Intent();
		intent.setPackage("com.pritetec.registersdk");
		List<ResolveInfo> activities1 = pm.queryIntentActivities(intent, 0);
		if (activities1.size() <= 0 && !storeOpened) {
			storeOpened = true;

			Toast toast = Toast.makeText(this, getString(R.string.install_device_service), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP, 0, 0);
			toast.show();
		} else {
			storeOpened = false;
		}
	}


	/**
	 * Resets the query counters, then resolves handlers for the fingerprint and iris INFO actions.
	 * Fingerprint services take priority: with more than one it queries the first and lets
	 * onActivityResult walk the rest, and with exactly one it queries that one. Iris services are
	 * queried only when no fingerprint service exists, and with neither the install toast is shown
	 * once. For example two fingerprint services set foundPackCount to 2 and send INFO to list
	 * index 0 under code 9000.
	 */
	private void ScanRDServices() {

		PackageManager pm = this.getPackageManager();
		Intent intent = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
		list = pm.queryIntentActivities(intent, 0);

		foundPackCount = 0;
		foundPackName = "";
		processedCount = 0;

		listCount = 0;

		Intent intentIrish = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
		listIrish = pm.queryIntentActivities(intentIrish, 0);

		if (list.size() > 0) {

			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {

				if (((ResolveInfo) iterator.next()).activityInfo.applicationInfo.packageName.trim().contains("com.pritetec.registersdk")) {
					break;
				}
			}
			int count = list.size();

			foundPackCount = count;

			if (count > 1) {
				foundPackName = ((ResolveInfo) list.get(0)).activityInfo.applicationInfo.packageName.trim();
				Intent intent1 = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
				intent1.setPackage(foundPackName);
				startActivityForResult(intent1, 9000);
			} else {
				Iterator iterator1 = list.iterator();
				while (iterator1.hasNext()) {
					foundPackName = ((ResolveInfo) iterator1.next()).activityInfo.applicationInfo.packageName.trim();

					Intent intent1 = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
					intent1.setPackage(foundPackName);
					startActivityForResult(intent1, 9000);
				}
			}

		} else if (listIrish.size() > 0) {

			int count = listIrish.size();

			foundPackCount = count;

			// The iris chain started here continues in onActivityResult under code 8000, one
			// package per reply.
			if (count > 0) {
				foundPackName = ((ResolveInfo) listIrish.get(0)).activityInfo.applicationInfo.packageName.trim();
				Intent intent1 = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
				intent1.setPackage(foundPackName);
				startActivityForResult(intent1, 8000);
			}

		} else {
			if (!storeOpened) {
				storeOpened = true;

				Toast toast = Toast.makeText(this, getString(R.string.install_device_service), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 0);
				toast.show();
			}
		}
	}


	/**
	 * Builds the SynAuth XML, encrypts it with AESCrypto, wraps it as a JSON "data" field and
	 * posts it to the auth method at BASE_URL; the reply goes through parseBiometricResponse. An
	 * exception while building is caught without a message.
	 */
	private void checkSyntizenBiometricService() {

		try {
			String authRequestBody = prepareAuthRequestBody();

			String encryptedRequestBody = AESCrypto.encrypt(authRequestBody);
			String requestString = prepareSyntizenRequest(encryptedRequestBody);

			RestService restService = new RestService(mActivity, new ResponseListener() {
				@Override
				public void onSuccess(int statusCode, String response) {

					String resultValue = parseBiometricResponse(response);

					if (resultValue.equalsIgnoreCase("SUCCESS")) {
						Helper.AlertMsg(mActivity,
								(IsStarTekDeviceSelected == 4 ? getString(R.string.irish_matched) : getString(R.string.fingerprint_matched)));
						isBioAuthenticated = true;
						iv_fingerprint.setVisibility(View.GONE);
						tv_fingerprint_status.setVisibility(View.VISIBLE);
					} else {
						Helper.AlertMsg(mActivity, resultValue);
					}

				}

				@Override
				public void onError(int statusCode, String response) {
					Log.d(TAG, "error :" + response);
					Helper.AlertMsg(mActivity, response);
				}

			}, 200, Constant.BASE_URL,
					Constant.METHOD_FINGERPRINT_AUTHSERVICE_SYNTIZEN, Constant.METHOD_POST, requestString, true, getResources().getString(R.string.please_wait));

			restService.execute();
		} catch (Exception e) {

		}
	}

	/**
	 * Wraps the encrypted text in a one-field JSON object; for example "abc" becomes
	 * {"data":"abc"}. Returns "" if the put fails.
	 */
	private String prepareSyntizenRequest(String encryptedRequestBody) {
		String postRequestStr = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("data", encryptedRequestBody);
			postRequestStr = jsonObject.toString();
		} catch (Exception e) {

		}

		return postRequestStr;
	}

	/**
	 * Strips CRLF pairs before parsing the JSON. A reply with ret "y" or err "000" counts as
	 * success: responseXML is Base64-decoded with default flags, saved to file and passed to
	 * parseEKYCDetails, and the result is prefixed with "SUCCESS : ". Otherwise the decoded XML is
	 * still saved and parsed and the parse result returned as it is, while exceptions return their
	 * message.
	 */
	private String parseBiometricResponse(String response) {
		String resultValue = "";
		try {
			JSONObject jsonObject = new JSONObject(response.replaceAll("\r\n", ""));

			// Get the responseXML from JSONObject

			if (jsonObject.optString("ret").equals("y") || jsonObject.optString("err").equals("000")) {
				byte[] decodedString = Base64.decode(jsonObject.optString("responseXML"), 0);
				String resultXmlData = new String(decodedString, "UTF-8");

				savePIDDataToFile(resultXmlData);
				String authXMLResultData = parseEKYCDetails(resultXmlData);

				resultValue = "SUCCESS : " + authXMLResultData;

			} else {
				byte[] decodedString = Base64.decode(jsonObject.optString("responseXML"), 0);
				String resultXmlData = new String(decodedString, "UTF-8");
				String errorCode = jsonObject.optString("err");
				String errorMessage = jsonObject.optString("errdesc");

				savePIDDataToFile(resultXmlData);
				resultValue = parseEKYCDetails(resultXmlData);
			}
		} catch (Exception e) {
			resultValue = e.getMessage();
		}

		return resultValue;
	}


	/**
	 * Builds the SynAuth request as text: attributes on the root, a self-closed Meta with device
	 * fields from pidDataHashmap, then Skey, Data and Hmac. gpsData must contain a '-': the text
	 * before the first one becomes lat and the text after it lon, so "12.5-34.5" gives lat "12.5"
	 * and lon "34.5".
	 */
	private String prepareAuthRequestBody() {

		StringBuilder requestBuilder = new StringBuilder();

		//Latitude
		String latitude = gpsData.substring(0, gpsData.indexOf("-"));
		requestBuilder.append("<SynAuth");
		requestBuilder.append(" lat=\"" + latitude + "\"");
		//longitude
		String longitude = gpsData.substring((gpsData.indexOf("-")+1));
		requestBuilder.append(" lon=\"" + longitude + "\"");
		//Device MAC id
		requestBuilder.append(" devmacid=\"11:22:33:44:55\"");
		requestBuilder.append(" devid=\"11:22:33:44:55\"");
		requestBuilder.append(" devsrno=\"MFS1002938945\"");
		requestBuilder.append(" rc=\"Y\"");
		requestBuilder.append(" shrc=\"Y\"");
		requestBuilder.append(" ver=\"2.5\"");
		// service type
		if (IsStarTekDeviceSelected==4){ //Iris service type
			requestBuilder.append(" sertype=\"03\"");
		}else {
			requestBuilder.append(" sertype=\"24\"");
		}

		//Environment
		requestBuilder.append(" env=\"2\"");
		// The uid is the Aadhar value of the first loan record as stored in the bean, not the
		// masked text on screen.
		requestBuilder.append(" uid=\"" + loanVerificationDataList.get(0).getAadhar() + "\"");

		//SLK Key
		requestBuilder.append(" slk=\"" + Constant.BIOMETRIC_SLK_KEY_PREPRODUCTION + "\"");

		//RRN
		requestBuilder.append(" rrn=\"" + Helper.getTodayDate() +"\"");

		//Ref ID
		requestBuilder.append(" ref=\"" + Helper.getTodayDate() +"\"");

		// The leading '>' closes the SynAuth opening tag before Meta starts, and Meta is
		// self-closed below, so Skey, Data and Hmac sit beside it as children of SynAuth.
		requestBuilder.append("><Meta dc=\"" + pidDataHashmap.get("dc") + "\"");
		requestBuilder.append(" rdsId=\"" + pidDataHashmap.get("rdsId") + "\"");
		requestBuilder.append(" rdsVer=\"" + pidDataHashmap.get("rdsVer") + "\"");
		requestBuilder.append(" dpId=\"" + pidDataHashmap.get("dpId") + "\"");

		requestBuilder.append(" udc=\"MFS1002938945\"");
		requestBuilder.append(" mi=\"" + pidDataHashmap.get("mi") + "\"");
		requestBuilder.append(" mc=\"" + pidDataHashmap.get("mc") + "\"");
		requestBuilder.append("/>");

		String skeyStart = "<Skey ci=\"" + pidDataHashmap.get("ci") + "\">";
		String skeyEnd = "</Skey>";

		String dataStart = "<Data type=\"X\">";
		String dataEnd = "</Data>";

		requestBuilder.append(skeyStart + pidDataHashmap.get("Skey") + skeyEnd);
		requestBuilder.append(dataStart + pidDataHashmap.get("Data") + dataEnd);
		requestBuilder.append("<Hmac>" + pidDataHashmap.get("Hmac") + "</Hmac>");

		requestBuilder.append("</SynAuth>");

		return requestBuilder.toString();
	}

	/**
	 * Bound from the layout. Posts the SynOtp request; the raw reply is shown first, then
	 * parseOTPResponse decides between a sent toast and showing the raw reply again. A success
	 * stores TXN, which prepareEKycRequestBody needs.
	 */
	public void clickGetOTP(View view) {

		try {
			String sendOTPBody = prepareSendOTPRequestBody();

			String encryptedRequestBody = AESCrypto.encrypt(sendOTPBody);
			String requestString = prepareSyntizenRequest(encryptedRequestBody);

			RestService restService = new RestService(mActivity, new ResponseListener() {
				@Override
				public void onSuccess(int statusCode, String response) {

					Helper.AlertMsg(mActivity, response);

					String resultValue = parseOTPResponse(response);

					if (resultValue.equalsIgnoreCase("SUCCESS")) {
						Helper.showToast(mActivity, "OTP sent succssfully");
					} else {
						Helper.AlertMsg(mActivity, response);
					}
				}

				@Override
				public void onError(int statusCode, String response) {
					Log.d(TAG, "error :" + response);
					Helper.AlertMsg(mActivity, response);
				}

			}, 200, Constant.BASE_URL,
					"SendBiometricOTP", Constant.METHOD_POST, requestString, true, getResources().getString(R.string.please_wait));

			restService.execute();
		} catch (Exception e) {

		}
	}

	/**
	 * Joins fixed attributes with slk, rrn and ref into an empty SynOtp element; rrn and ref both
	 * come from Helper.getTodayDate.
	 */
	private String prepareSendOTPRequestBody() {

		String slk = " slk=\"" + Constant.BIOMETRIC_SLK_KEY_PREPRODUCTION + "\"";
		String rrn = " rrn=\"" + Helper.getTodayDate()+ "\"";
		String ref = " ref=\"" + Helper.getTodayDate()+ "\"";

		return "<SynOtp lat=\"70.32423423\" lon=\"81.8739487\" devmacid=\"11:22:33:44:55\" devid=\"11:22:33:44:55\" rc=\"Y\" shrc=\"Y\" ver=\"2.5\" " +
				"sertype=\"10\" env=\"2\" ch=\"1\" udc=\"MFS1002938945\" uid=\"999900000001\""+ slk + rrn + ref+"></SynOtp>";

	}

	/**
	 * Same success test as parseBiometricResponse, but a success returns exactly "SUCCESS" and
	 * stores the txn field in TXN. Otherwise {"err":"E1","errdesc":"bad"} gives "Auth Response :
	 * \nStatus:E1\nMessage:bad"; unparseable JSON returns the exception message.
	 */
	private String parseOTPResponse(String response) {
		String resultValue = "";
		try {
			JSONObject jsonObject = new JSONObject(response.replaceAll("\r\n", ""));

			if (jsonObject.optString("ret").equals("y") || jsonObject.optString("err").equals("000")) {

				resultValue = "SUCCESS";
				TXN = jsonObject.optString("txn");

			} else {
				resultValue = "Auth Response : \nStatus:" + jsonObject.optString("err") + "\nMessage:" + jsonObject.optString("errdesc");
			}
		} catch (Exception e) {
			resultValue = e.getMessage();
		}

		return resultValue;
	}

	/**
	 * Sends the eKYC request to GetKYCOTP and reads the reply with parseOTPResponse, so a success
	 * there also replaces TXN.
	 */
	public void clickGeteKYC(View view) {
		try {
			String eKYCRequest = prepareEKycRequestBody();

			String encryptedRequestBody = AESCrypto.encrypt(eKYCRequest);
			String requestString = prepareSyntizenRequest(encryptedRequestBody);

			RestService restService = new RestService(mActivity, new ResponseListener() {
				@Override
				public void onSuccess(int statusCode, String response) {

					Helper.AlertMsg(mActivity, response);

					String resultValue = parseOTPResponse(response);

					if (resultValue.equalsIgnoreCase("SUCCESS")) {
						Helper.showToast(mActivity, "OTP sent succssfully");
					} else {
						Helper.AlertMsg(mActivity, response);
					}
				}

				@Override
				public void onError(int statusCode, String response) {
					Log.d(TAG, "error :" + response);
					Helper.AlertMsg(mActivity, response);
				}

			}, 200, Constant.BASE_URL,
					"GetKYCOTP", Constant.METHOD_POST, requestString, true, getResources().getString(R.string.please_wait));

			restService.execute();
		} catch (Exception e) {

		}
	}

	/**
	 * Reads the OTP typed into tv_otp and the TXN from the last successful OTP reply, so
	 * clickGetOTP must succeed first or txn goes out empty.
	 */
	private String prepareEKycRequestBody() {


		String otp =" otp=\"" + Helper.getETValue((EditText)findViewById(R.id.tv_otp)) + "\"";
		String txn =" txn=\"" + TXN + "\"";
		String slk = " slk=\"" + Constant.BIOMETRIC_SLK_KEY_PREPRODUCTION + "\"";
		String rrn = " rrn=\"" + Helper.getTodayDate() + "\"";
		String ref = " ref=\"" + Helper.getTodayDate() + "\"";

		String skey = "<Skey ci=\"20221021\">YNscXXg3IVSpDmST6h4ZrHqsu142452BQu1IigVecj2OB8TIjP7f0fR4dE7W3ePQZXlT+yMymksXEqAbXPxnxZfIV22R+hUa3TBI6Q56LN3Y0taECzp+jyJUi6NRW1AGTgmeIFHuqP+AiV0D+0maQPLwPfyTxrnc8UKlTXMlnuEhW/egnm7f/hTb0Ii+bCQ1Cgv2skKzpk6Dbe+P2GNYTjxWx3OyUP3LF8xovQvYZpHHI5TzBbm8es8s0ehV0Tfv3R+caLprRQAgplPvVQpQnh9YFchqtuU/xNKQMH84K3oKt8QWiCG7t1dzk0oe4iAFwkH39UJ/bjj88f9HR32R2A==</Skey>";
		String data = "<Data type=\"X\">MjAyMS0wNi0xN1QxMDo1MDowOTPrdqJF7cJkCzG5vDm6oDIW4qunkYbfOVj9baUaKir78CeWXy/yX1vwAHTR11Sn4Lhk8EiYVQzXlpzAxGRk+2Cml5eqVXvIYJ38AWF8LSlL+nwl9pSrs3jyb9N0HLKW+m9dktaX3j4Y33WXdgKK6QrGS3izMIukaUrOEa0yF2QpWYllc20uCZ72MzLk/PYrRwzdmdlT5HWAeLG9L6ctRNGQq2oHn9RZXBsItdB3dT9mi3SXt1ltZce3KjNlqOLxzmDK034FQkvYBqqtbLx+r0/VoGJnxx8D8jg0zFVO6tpnPt0fmWf0FOVKulpCfnt+1qdsoedwezIqEtBv4UlGh6dyDq3DfHsA/ufcPN3aXSN7KhCleYSQmS+Aoox5FBy7DcXCgG27pDztHm6sW8CEzSmRkeyUDVBYd2rtocidbwsdN6mCKvOoVyQXyGfpCaiqxk1rEwpIhQ4HSC1Q0JRmmH3GJ2idI/3c+BD0i+Mgy37vPYJdLSxbeM7M8RRnPq0nUW9Y1+RQPf9WXVQrrtpyw/4mirFi2/d0UDiKAkebACddwE1HxgGwvXu9FXoXoxWF1mgp/azZweXe7nFM/9T0PCaPz+161fe+3Qjlvn1p7Jrc8hisPe90jlpLtkfSyc/WF/sgB0ErnhOdt/orQXEy+dSc2/8robHjlPesxlgTMieXdHTlX9xQHo229dExvFgFl7nLyjC8Ngwfa6a7CTgthaFPs5hZzSmijtS4blUAkCQ81vgFLpSbuW4x9PyJpaWEOJ97uXScuiQbWkKLkXraFL1GvH7dNqdR/BKkH5KXePRqMNby4wYaCQ+MjqvKMCqsQCxMBtf3VTXeKGNQfcLpE0HUeEyFHq/4tE0QIbbB/8xMLU2Zead/doF7J3NrfkMgz/GxwWcMaQ9XRBMRnyY68FNsBmyAQ2aJezRJnP5ftWlEnrBnLYvdaCcuBhXEV9CdlUoyKlsunoWpZIF/+N1ElJdNgxaCa/F9AP7NINleIn6w1t1S3NdVFk5kqNlUE3I6F+2rHQJCS3a0lkV/P8E9d9v7nVSdo0gSecx1NQx2ZZD/3Vh1uSpTM0I94FDQbWupBzj35/l1pi76CuTyj0ItrgISvn26lenW+XPt2IemSk3/GenXbGwuiBHBpDF2ojTz0nTuxexuZYU+foy8TYelael5VvGuBKxr3mu1A3uozzZfMRggpVKvBRYeNfSP8VzEP2bcUz8oAlTCIx1ugnI1pS35ub8n0YFVakXbXo+mQoJjiQfbE+RZOrLkTmfNwqcjfy6yKQyUBhrpu7Yy+ek3muMP1Wx3InyXoELDypyzCG7t7CMVCgDKuoelgOQU2sWhvCS0BhyuU11CkQypYxFa6bsmFCPrjGr23Yk7QoUZznbJDwniwXygbQuJZyqLxDGWEuXYuLRZEOWtrwK1eQ0z8VIM7UkvP8yJMDLFkvHQR9GaJtFFFe9rzOLHTNdPR0G60VIHwFeKCm0kfsWmKRVoLM0/3xffGliUnOwlwVL/7ue2ZaIIsDrVbp+ArTFzjzo6XC6ME8eYuXph6LV0TIHHBt1oEtuVZGplmlp/Lh+ZSjNlsM1xnnn2ywdX7XoVhVZQN5NSRunC50j30WrPOXSfrqn3DIpSFqcFa138o3mkBaJ89GZlCN83uUASabKz4Vw/Ai5g5jog6nVyakncQGuqZG5t0vknRCZySilzC0TW4Mx+zlU9XMc2lQLpH0gq1aXunXg5NRwhjjeOZCncV2Fz/gcZCKdzVx08kjbD06t0/XcMPKoitwYWPMuXz/+eN67b3SdklvzWHM6V5fQn88jD6Vqh8u551uU9xMf/+qiHWY8xGfQGyFjCBeEEFo26xdtMtj28THMgr6iCRN6UEJKoilZuCtD+8UOxX9bT3QekWEN8NYHuvN0VfsEMkblAZm/67M61CcN4uboNVsdpokKc2gq595U6Izk+YoUJYUhNwR7ymT3cA0jnrgbmJQmMo3kEtU3myU/9LUtDd6dS8hqgMqV2wwG2Be1Nf8dgzvLTsU3o1WWkKDIAKXQxCLbNdpf5wGzohIpSxInlPbEcinnVmRbcjB44Hrq1sBOgfwK9pABaHYx2g5/m9904K3zY8feMKTnriphLHQV0aJXNkg0SMuCl+LT9s7Or7ZI97HlcUH16c8jps1Ttc/Ml/KMrpfACWTJTXHS1Mha8A77jIF1u2oN51BujWkKOrQtYHkVtgBiq4g/xMoMS1E7WdTaR2fEDl+ylX2zNqqgzRNAcNurTfac7zbAqtxG3pxqImSK0l3yp5ct1biap26D6CtHcFh+sE68jNv2Ni4EQK7E8DA58vDZktkqvP2FNJ4KIr72fwdxgID7ItOWClZ9Timfl18ltt3XfMpcIVWIz5R0DfORClphhsUvhn2bboQdfiBE4MUese0VE2+eMu/UUstOYmkbGTuOwlapq95mkzgXFHK83J1XW/IunO+JMiPi1jyNK+c58CgAbeU3AjOHA+BfMpEI/iIJhkV+XokinRTPImdrpVqEt8YspdhvrnNB9AsOhIU6AAunuHEhQtCL4omjmEC6sDupUch344Ji0VPgKeXLltSrAc2LNcbLrt00P/Tm189TGSlrw3z1AdD3w/kHYmdsuFODixrAM6IkWpee1D9JzynDB7nthii1x1NkSCHaHCwGQnMARferxRneZmtk70q9Q0rWR2RPbooNrgRa7l004FwtvVdBxqTzxOc8j4XhPpukjQvCyuqBzFiYfibXgtvGDXFCOBR0zK+HrJTWr6Ws7+ts1DjfHddPqY7qh/MwgMSy3eDvderJNUcF7a7ghfHRABTRtak5l92qlWJzKN1oLCLM3oPLpy+SefchjocgyVN15033uuuWNadLGINoBklCHpcN7e5VmYLDkiSPpp+RlHlU5DD99BxX4qSU4AylZJHxZghOLcdH0aUCA/62B1L8Eq2Fv8jaMdCNpaCaxnAX7IQH8S7U93NKCPm9TPuJsJY/Qmvgupc6URBCvMH486xH0oo03UIS0dYTjq8jp93zgCxYPj8AuLLEvNXRpaBE2p7G6iJAkfw+B7nAHMBMAg5OPfV/jMUK/RIjYSQGoywyMWtdOTf+9YkJCtdhTdUx78FeiG2t8b2TGygXphDTi35f134ht0CZrrJQqcETlTJBTAe4KBakmVdrX3m0dnw283qSYEOyG1EsQv+RllofGiNB4n4OvF62TMqvalWNYdfLGCnkyv1ZaL0GpfHliJgeNF+0r2XVD6RhW/QZKr25hyBQ4dIG67dCF1FEvq2QRaIN1DeLUk2Z8D8mOcgbr9FZiiIBvm8KYgt8MbWCexVnsLHCZEhLe1rkQGjQUk3sNWQqTIiSglyWsZHrgsX8l4sRSeA+GVBxxKuTRuhm9XA/2o6Z6SRfglbo/2+vkL1otp3U70QiagIzxwGiH+quNbZqTRlxJoJMojl25QssyWdPDqLU4o8pqAMGh5EXyzdXDOPJowln9iCYkrd6QxwP4voUsNzVLPgTZO/IRv834XismJEXVgNKntbiJzy1+rJi09P2o1/KXcLVrUt8KbHw9OdyTymbWBhefBKaP4EEciswkHxWppGD3koyvtU1BNXWL4NUjXze0x67oX7pjtreH9pt+8Gw2DNzeT2IcRzHVqE6d9Ugn30h5MnMHz363NYgnppCbHFK1qYnlhYVjE4rKBtal35p+fuoXHsxuGn9oqXfl0VXeCNRHuxzC1Xrfzs4FsJsuae3r9q+IKB45hkQNkcnHhfuPEqN841yoj8d18O3Z7A80pWD/Gr+KNCzP2jAG+7UOkr96ztaSaYDdY5nAI9JVjSdYrWfUx92U4u6VyDKQ/dFTbK6wGEJGEkBgIf1WYRfblMUQLS+lLtgRR6Oc7agL9xs05NYHScqTSCz5W7ehizo/ccj3wO5Ta7xJLRxcdpakx32RcbozqHlBDntgWjRlcjSMg36K93P+KghMbxNnlV6kgXdtR9SgWCm89dl0awPz9JwpvW1Nex/wlWP3jQHcDv0mCdjE3dct3ZIeRXLPCp46dtrGUNFmuKzNWt8AMTjK05Llxbz1ZzY0etiaZ06tembfrK4Wm8a/lklzPYjk8P3wJ+plFcFpbC0m/sn1hBbx051hB2Pt3Ap9TCa2ZHGQYG79+J0i2gYXG5+rB3hJ/sRlcUBdGY2hCTxXC6dWzha/x0FdNc5nugrDcA/KRmyjQLKfEvROAfsXWMX5qrD1h82BqWHlV6/GK9SJsJN9Gxb97bDZhPtfXE9j4rOwTkDdfp/zVWg+pVDM4/L+FE3KoWPvB5DX5Rx8YbCfbgoFHmsUyBHJqM6rBpXaJFbc7O8Sf/RM0O9XgNT/iQvNLm/JoGTwIDxitD/pgJSz5THMa61n+s7r83hdWTNmpNugwqJpX82JUkarkW5Q4N0FDcVXm43YiejeM8sRoExBYqC/yOBuKQHNExvGNvZ1I8lrHLvufYB0O41jLjV+BaeGtfCCTzKVbzsp2Vmkc+B7tsnrC0OWjikoRVVsJUrESsjgX9NO5YExCL0CDCv12Ngx/xmNS/m5xXlEmG4REu/6ssCctHRju6nyDt8Ynz3ws0h5WTPBrIHXGxIYql0PkGbGfpKVCbwTjfcAiNfgkMPG4LVPxzKLdl4gsGFQxYXK/OFIrQkziTrT003PjleHPWX6HlepnaTlwPri1bHOWSvUXiWQklrQELlReKaz6ze/pgLDrYzfWKMTiBgtyElFk6fxfXv5JCK4lyrNbjyZA7nAix0LUap/MSO0EXDHoI+DCImPPT2UgWE2xAnCNUUPi4G/ME3aKHwjZkHrpmYuLrZo4bxBmQeJXNd9Xlb+Xtn0pXUs3CgTO+i/SNUwryqCtUzkrCevE758sgyyCh/sWn2MSEOy+ONVA+nieK1vSjlqDhsDA5USLOPC8kcFdnX3v6LcaJV9dkSdwbhDRb3F7q4++ecXiDI57B9Y60bculdGLMyVS+L32Y7lMzkFypMM5vxUMzrxtLYQLFcQODUGH5WDc7he4RYZkc36p5cc56wr6YGRXFmsRl6ie6y7wBVAIpaYPGjLu3I0O/iQO4FpKnxt8yV5z79wacdgkxSCnKlda1YpU1S666aml9VvlXOVtf3VjHN8oeXZ+pXG46M5sqQLzT7tNEWWeSHpOjJlZrAmJI5gqayQWTw0k0Vxwn/0ATWXZaaHIrhXwC2E7PZHrkMzpdtuar6590I8WgPNw6CZs8A+rLKgGqmLKk4UO7MVpVFmsGt0XmqUmYzoVaJvFFVGmwb+lMhzh5f35sMnSqN/LHuqp4CtXj1F+QJGKrBCcwjX4dK2OKyn7OqlBC3hKVpT/WNyVUHd/Rf6/LRxURgTFOOA+57LNtGHZ5yWXZ/u5Ol8Pne1aCxYU8xvwMnvnuyWRln6syzaFACxRiJmi/86L9IYIU5CyG50tAu94j/yXPoUY5r2ZlWEzxK0C2vTY16twNbZoY9hWm6VWyB1gOPM9/d44ByMX+QGiXDQQB0KdQUmBjQAqWzPwqnEb1l75IDehciIsGIdfVDYoPx6oWskYzl3YonHzILJZEbbrDAYYyku4zszibM8aUx15NaBaNbAOs48Dsdv8/JO0Goxe2ilGWy8XCCZzl669U5ZZBWe0BH/OoSlYAdfcKJMGEIj9ouaz/rVZV6mLVNQEkC29thmxA89Xv+0WlL/f1zEw4Ge5/Xw43WzRDU2FeWvvCTWcF0qIwTxoI+jT5kFvQxeus+Ec3Rq8v9910Ui1kZ+LC6mMrgZo/3C0cNRsU847ZhMuIXpWP7tyznh8hOzO4JithAQITYMN7QILDd0KzO4wx6AK/XPHiuS83oIGcqwMsSSbvZ6KPozQcjcZZtONkr2quNrYH+EuVTRnufgOZTW7LhGj+VoaUQi7of23NKC+6HeFM83DyaDH7fC9euSzoGbpuUk5oo032Wrdd/CJ2AlUsY4ISzT7KqFiZH6Kv3S1tjJx1ZqCXJMQO28fwzOw5r/IhUTGmjILFWjKU0pM6H+TxsjCOJa0D66T90OMJJ9cEjjWPnbRfdMuIMNDxiSoqIde2RnQtzg8dzIAH2Sxapit/XlQHWR6oS9V2geiNfubm5H1NIxFNjNggrrWDEcNUKWlFRItdzUemS4lMMcSopxvGaPRlaRLnAOmup80+SoTWe+VgiElsiHotBBj7bgbhs7M2ylrbVYm7NlO7cQPMEjRG3FUAIAD30NarYSqgGK/pT9fSIqPniHR0OeTxA0W0X+KSt+9bXYK3jXFWhWHrMHniLI03feimys506CHOdwYvFYMJRYjA5OUPjqBDkXsccI9gYH3H75VCLPBjwhn3GwoL2zU+mj+12lDVyPKLhy9sbHe4xZJ2Ev5v6SvrdqNGtJfrPlLnTNp54MJECGU6X8daBuPjEvyWCJtUYbnhIHGguhs2ocoMnV6PSxqGjtbdDjZMX+ivSDF72ww88394dLnwDaCNtR6Rtnvp/cwnfzJjZhlNcQ9KYEKsun1EZ14ASQYUErhcI73EivQef9LU1RuI/Q3Imz6vEsT3c9R4SQ7jR+pC7hhGrOClcHTCiwmJ9ZHKGmQefILs2eO5tCi6sHc84jDDDsznDL7rLub03DFovbOPTyRTjBVlEOBaaLE1TIucoEzh3KzDkSCECZICLoVuHjCaB1gblyMhqyKR782Ltxmz0jFprf7rqHqEuSD7M+/TlWJoHZhvoL6Ayvw9ffOF6mbpsDMm6jbA249SryjE0kIyaWPypLJwpUqdgHob8VUtxBLZom6rO2f+vEtSgtvjPUl7bxcIRBUFtqGD7exCAhKvAgi2iDic8U5HpsaDl50rzsxFO83zZP1YMZdnFRBl4h3I9d1jJfsO46zMaUL5BFRwGOP8pyN3gx8Q3cxnahzJCMTA6Aab7wvNGwvtUh1AfQEcsUlTjHP+ckS3gmHztCkZhffkaQPFycHbLI4D2IQL1wjALzA8fuVtwtyw1sVMXkSE67eove3vOYoxPG3rqrffo=</Data>";
		String hmac = "<Hmac>GVpqUOcC8ScOWZio8WgCYAatl9Fk8TNl9SOVRCwoTHW5KI3AG0a5XAHjM+52fpEl</Hmac>";

		return "<SynKyc lat=\"70.32423423\" lon=\"81.8739487\" devmacid=\"11:22:33:44:55\" devid=\"11:22:33:44:55\" rc=\"Y\" " +
				"shrc=\"Y\" lr=\"N\" pfr=\"N\" ver=\"2.5\" sertype=\"05\" env=\"2\" uid=\"999900000001\" udc=\"MFS1002938945\""+ otp + txn + slk + rrn + ref+">" + skey + data + hmac + "</SynKyc>";

	}

	/**
	 * Starts a capture with the eKYC options; the reply arrives under request code 2 and follows
	 * the same PID parsing path.
	 */
	public void clickGetBioeKYC(View view) {
		captureeKYCFingerPrint();
	}

	/**
	 * Reached from callFingerPrintAuthService after a SUCCESS parse. Builds the biometric SynKyc
	 * body, encrypts and wraps it, and posts it to GetKYCOTP. The raw reply and then the parsed
	 * text are shown; startsWith matches the "SUCCESS : " prefix that parseBiometricResponse adds,
	 * which marks the member authenticated and swaps the icon for the status text. Build errors
	 * are logged and shown.
	 */
	private void callBiometricEKYCService() {

		try {
			String ekycRequestBody = prepareBiometricKYCRequestBody();

			String encryptedRequestBody = AESCrypto.encrypt(ekycRequestBody);
			String requestString = prepareSyntizenRequest(encryptedRequestBody);

			RestService restService = new RestService(mActivity, new ResponseListener() {
				@Override
				public void onSuccess(int statusCode, String response) {

					Helper.AlertMsg(mActivity, response);

					String resultValue = parseBiometricResponse(response);

					Helper.AlertMsg(mActivity, "Base64 Message: " + resultValue);
					if (resultValue.startsWith("SUCCESS")) {
						isBioAuthenticated = true;
						iv_fingerprint.setVisibility(View.GONE);
						tv_fingerprint_status.setVisibility(View.VISIBLE);
					}


				}

				@Override
				public void onError(int statusCode, String response) {
					Log.d(TAG, "error :" + response);
					Helper.AlertMsg(mActivity, response);
				}

			}, 200, Constant.BASE_URL,
					"GetKYCOTP", Constant.METHOD_POST, requestString, true, getResources().getString(R.string.please_wait));

			restService.execute();
		} catch (Exception e) {
			Log.e(TAG, "Auth request failed", e);
			Helper.AlertMsg(mActivity, e.toString());
		}

	}

	/**
	 * Same Meta, Skey, Data and Hmac pieces as prepareAuthRequestBody but service type 04, with
	 * the uid from the first loan record. The meta piece begins with '>' to close the SynKyc
	 * opening tag and mc ends with "/>" to close Meta, so the concatenation order below must stay
	 * as is.
	 */
	private String prepareBiometricKYCRequestBody() {

		String slk = " slk=\"" + Constant.BIOMETRIC_SLK_KEY_PREPRODUCTION + "\"";
		String rrn = " rrn=\"" + Helper.getTodayDate() + "\"";
		String ref = " ref=\"" + Helper.getTodayDate() + "\"";

		String meta = "><Meta dc=\"" + pidDataHashmap.get("dc") + "\"";
		String rdsId = " rdsId=\"" + pidDataHashmap.get("rdsId") + "\"";
		String rdsVer = " rdsVer=\"" + pidDataHashmap.get("rdsVer") + "\"";
		String dpId = " dpId=\"" + pidDataHashmap.get("dpId") + "\"";
		String mi = " mi=\"" + pidDataHashmap.get("mi") + "\"";
		String mc = " mc=\"" + pidDataHashmap.get("mc") + "\"/>";

		String skeyStart = "<Skey ci=\"" + pidDataHashmap.get("ci") + "\">";
		String skeyEnd = "</Skey>";

		String dataStart = "<Data type=\"X\">";
		String dataEnd = "</Data>";

		String skey = skeyStart + pidDataHashmap.get("Skey") + skeyEnd;
		String data = dataStart + pidDataHashmap.get("Data") + dataEnd;
		String hmac = "<Hmac>" + pidDataHashmap.get("Hmac") + "</Hmac>";

		return "<SynKyc lat=\"70.32423423\" lon=\"81.32423423\" " + "devmacid=\"11:22:33:44:55\" devid=\"11:22:33:44:55\" devsrno=\"MFS1002938945\" " +
				"rc=\"Y\" shrc=\"Y\" lr=\"N\" pfr=\"N\" ver=\"2.5\" " + "sertype=\"04\" env=\"2\" uid=\"" + loanVerificationDataList.get(0).getAadhar() + "\"" + slk + rrn + ref + meta
				+ rdsId + rdsVer + dpId + " udc=\"MFS1002938945\"" + mi + mc + skey + data + hmac + "</SynKyc>";


	}


	/**
	 * Unwraps two Base64 layers: the text of the first kycRes element is decoded and parsed as
	 * XML, then the text of its first Rar element is decoded and returned. If kycRes decodes to
	 * <k><Rar>T64</Rar></k> and T64 decodes to T, the result is T. Any failure returns "Exception
	 * : " plus the message; one DocumentBuilder parses both layers in turn.
	 */
	private String parseEKYCDetails(String resultXmlData) {
		String resultValue = "";
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource isPrepairPIDXML = new InputSource();
			isPrepairPIDXML.setCharacterStream(new StringReader(resultXmlData));
			Document docPrepairPIDXML = dBuilder.parse(isPrepairPIDXML);

			Element eElementTempPidData = docPrepairPIDXML.getDocumentElement();

			String encPidData = getNodeValue("kycRes", eElementTempPidData);

			byte[] bytesDecodedRespValue2 = Base64.decode(encPidData, android.util.Base64.DEFAULT);
			String kycRespDecodedValue = new String(bytesDecodedRespValue2, "UTF-8");

			InputSource isPidData = new InputSource();
			isPidData.setCharacterStream(new StringReader(kycRespDecodedValue));
			Document docPidData = dBuilder.parse(isPidData);
			Element eElementPidData = docPidData.getDocumentElement();

			String encPidData1 = getNodeValue("Rar", eElementPidData);

			byte[] bytesDecodedRespValue = Base64.decode(encPidData1, android.util.Base64.DEFAULT);
			String Rar = new String(bytesDecodedRespValue, "UTF-8");

			resultValue = Rar;

		} catch (Exception ex) {
			ex.printStackTrace();
			resultValue = "Exception : " + ex.getMessage();
		}

		return resultValue;
	}

	/**
	 * Same as captureFingerPrint except the options come from createeKYCPidOptXML.
	 */
	private void captureeKYCFingerPrint() {
		try {
			Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
			intent.putExtra("PID_OPTIONS", createeKYCPidOptXML());
			startActivityForResult(intent, 2);
		} catch (Exception e) {
			Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device));
		}
	}

	/**
	 * Builds the same document as createPidOptXML except finger type "0" and a fixed wadh value; a
	 * change to the shared structure or the post-processing belongs in both builders.
	 */
	private String createeKYCPidOptXML() {
		String env;
		try {

			env = Constant.BIOMETRIC_PID_ENVIRONMENT;

			// PidOptions tag
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document xmlDocument = db.newDocument();
			xmlDocument.setXmlStandalone(true);
			Element eleRoot = xmlDocument.createElement("PidOptions");

			// add PidOption - Root to xmlDocument
			xmlDocument.appendChild(eleRoot);

			// opts tag
			Element eleOpts = xmlDocument.createElement("Opts");
			// add opts to root element
			eleRoot.appendChild(eleOpts);

			Attr atrFCount = xmlDocument.createAttribute("fCount");
			atrFCount.setValue(String.valueOf(1));
			eleOpts.setAttributeNode(atrFCount);

			Attr atrFType = xmlDocument.createAttribute("fType");
			atrFType.setValue("0");
			eleOpts.setAttributeNode(atrFType);

			Attr atrICount = xmlDocument.createAttribute("iCount");
			atrICount.setValue("0");
			eleOpts.setAttributeNode(atrICount);

			Attr atrIType = xmlDocument.createAttribute("iType");
			atrIType.setValue("");
			eleOpts.setAttributeNode(atrIType);

			Attr atrPCount = xmlDocument.createAttribute("pCount");
			atrPCount.setValue("0");
			eleOpts.setAttributeNode(atrPCount);

			Attr atrPyType = xmlDocument.createAttribute("pType");
			atrPyType.setValue("");
			eleOpts.setAttributeNode(atrPyType);

			Attr atrFormatType = xmlDocument.createAttribute("format");
			atrFormatType.setValue("0");
			eleOpts.setAttributeNode(atrFormatType);

			Attr atrPidVer = xmlDocument.createAttribute("pidVer");
			atrPidVer.setValue("2.0");
			eleOpts.setAttributeNode(atrPidVer);

			Attr atrTimeOut = xmlDocument.createAttribute("timeout");
			atrTimeOut.setValue("20000");
			eleOpts.setAttributeNode(atrTimeOut);

			Attr atrOTP = xmlDocument.createAttribute("otp");
			atrOTP.setValue("");
			eleOpts.setAttributeNode(atrOTP);

			Attr atrEnv = xmlDocument.createAttribute("env");
			atrEnv.setValue(env);
			eleOpts.setAttributeNode(atrEnv);

			Attr atrWadh = xmlDocument.createAttribute("wadh");
			atrWadh.setValue("E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=");
			eleOpts.setAttributeNode(atrWadh);

			Attr atrPosh = xmlDocument.createAttribute("posh");
			atrPosh.setValue("UNKNOWN");
			eleOpts.setAttributeNode(atrPosh);

			// demo tag
			Element eleDemo = xmlDocument.createElement("Demo");


			eleDemo.setTextContent("");
			// add demo to PidOptions
			eleRoot.appendChild(eleDemo);

			// CustOpts tag
			Element eleCustOpts = xmlDocument.createElement("CustOpts");
			// add CustOpts to PidOptions
			eleRoot.appendChild(eleCustOpts);

			Element eleParam = xmlDocument.createElement("Param");
			// add Param to CustOpts
			eleCustOpts.appendChild(eleParam);

			Attr atrName = xmlDocument.createAttribute("name");
			atrName.setValue("ValidationKey");
			eleParam.setAttributeNode(atrName);

			Attr atrValue = xmlDocument.createAttribute("value");
			atrValue.setValue("");
			eleParam.setAttributeNode(atrValue);


			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
			DOMSource source = new DOMSource(xmlDocument);
			StringWriter sw = new StringWriter();
			StreamResult result = new StreamResult(sw);
			transformer.transform(source, result);
			String xmlOutput = sw.getBuffer().toString();
			return xmlOutput.replaceAll("\n|\r", "").replaceAll("&lt;", "<").replaceAll("&gt;", ">").replace("<Demo><Demo",
					"<Demo").replace("</Demo></Demo>", "</Demo>");
		} catch (Exception ex) {
			showMessageDialogue("EXCEPTION- " + ex.getMessage(), "EXCEPTION");
		}
		return "";
	}

}
