/*
 * Runs a dashboard screen that shows the signed-in user's header details, opens two other screens,
 * and carries out a biometric authentication flow against a remote service. At creation it
 * registers a USB attach/detach receiver and scans installed RD services, stepping through each
 * service's INFO activity one result at a time in onActivityResult to record readiness and the
 * device serial number. A capture first needs GPS data from GPSActivity and a geocoded state of
 * "Andhra Pradesh". The user then picks one of four device buttons, and the returned PID XML is
 * parsed into pidDataHashmap. That data is turned into a SynAuth XML request, encrypted, wrapped
 * in JSON and posted; the JSON reply decides the success message. The steps share state through
 * fields such as gpsData, LOCATION_STATE, IsStarTekDeviceSelected, DEVICE_SERIAL_NO and
 * pidDataHashmap, so their order matters.
 */
package com.tcs.serp.rrcapp.activity.apm_role;

import android.app.Activity;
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
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.tcs.aponline.serpmobilelibrary.BaseActivity;
import com.tcs.aponline.serpmobilelibrary.gps.GPSActivity;
import com.tcs.aponline.serpmobilelibrary.network.ResponseListener;
import com.tcs.aponline.serpmobilelibrary.network.RestService;
import com.tcs.aponline.serpmobilelibrary.utils.Helper;
import com.tcs.aponline.serpmobilelibrary.utils.PermissionResult;
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.RRCApplication;
import com.tcs.serp.rrcapp.beans.Opts;
import com.tcs.serp.rrcapp.beans.PidOptions;
import com.tcs.serp.rrcapp.model.UserDetailsBean;
import com.tcs.serp.rrcapp.utils.AESCrypto;
import com.tcs.serp.rrcapp.utils.Constant;
import com.tcs.serp.rrcapp.utils.FileCreate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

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
 * Extends the library BaseActivity, which supplies setTitle, askCompactPermissions and
 * openSettingsApp used below.
 */
public class APMDashboardActivity extends BaseActivity {

    /**
     * Set in onCreate before any other setup, and used as the Context for dialogs, toasts and the
     * REST call; it is null until then.
     */
    private APMDashboardActivity mActivity;

	private Dialog biometricDialog;
	private TextView tvDistrict;
	private TextView tvMandal;
	private TextView tvRole;
	private TextView tvName;
	private TextView tv_aadhar;

	/**
	 * Counts back presses for the life of the activity and is never reset, so the second press
	 * always exits.
	 */
	private int backpress;
	/**
	 * Request codes 50, 51 and 52 are all below 100, so the ">= 100" info branch in
	 * onActivityResult never catches their results.
	 */
	private int CAMERA_REQUEST_CODE = 50;
	private int GPS_LOCATION_REQUEST_CODE = 51;
	private int GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC = 52;

	private String image_PATH = "";
	/**
	 * Holds "latitude-longitude" as one string split at the first '-', for example "16.50-80.64";
	 * empty until GPSActivity returns.
	 */
	private String gpsData = "";

	private String LOCATION_ADDRESS = "";
	private Uri outputFileUri;
	private UserDetailsBean userDetails;
	String minimumdate = "";
	String maxDate;
	long minDate;
	long dateTimeFromGPS;
	String dateTimeFromGPSString;

	String gpsTime = "";
	/**
	 * Index into list or listIrish of the RD service whose INFO result is expected next;
	 * ScanRDServices resets it to 0.
	 */
	private int listCount = 0;
	/**
	 * Raw List of ResolveInfo for fingerprint INFO handlers, filled by ScanRDServices and walked
	 * by the 9000 result branch.
	 */
	private List list = null;
	private List listIrish = null;
	/**
	 * Guards the "install device service" toast, so repeated scans with nothing installed do not
	 * show it on every call.
	 */
	private boolean storeOpened = false;
	/**
	 * Number of services in the list being walked; the INFO chain stops once listCount reaches it.
	 */
	private int foundPackCount = 0;
	private int resultCodeRet = 0;
	private String foundPackName = "";
	private int processedCount = 0;
	private boolean isBioAuthenticated = false;
	private boolean isAadharValid = true;

	private UsbManager manager;

	/**
	 * Readiness from the most recent INFO result; with several services, the last one answered
	 * decides the value.
	 */
	private boolean isRDReady;
	private ArrayList<String> fingerPrintStatusList;

	/**
	 * Filled by parsePIDXMLData and read by prepareAuthRequestBody, so a successful parse must
	 * come before the auth request.
	 */
	private HashMap<String, String> pidDataHashmap;
	private String DEVICE_MODEL;
	private String DEVICE_MACID;
	private String DEVICE_SERIAL_NO;
	/**
	 * State (admin area) name from the geocoder, compared with "Andhra Pradesh" to allow a
	 * capture.
	 */
	private String LOCATION_STATE;

	private int MAX_IMAGE_SIZE = 20000;
	private String imageStr = "";
	private String TAG = APMDashboardActivity.class.getCanonicalName();
	private byte[] imageWorkSiteInByte;
	/**
	 * 0 until a device button is pressed, then 1 to 4; it picks the error messages, the success
	 * text and the sertype of the auth request.
	 */
	private int IsStarTekDeviceSelected = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apm_dashboard);

        // Assigned first because setHeaderValues and initialiseRDService (through ScanRDServices
        // toasts) use mActivity.
        mActivity = APMDashboardActivity.this;

		setHeaderValues();
		// Registers USBRecevicer, which onDestroy unregisters, and starts the RD service INFO
		// scan.
		initialiseRDService();
	}

	private void setHeaderValues() {

		TextView mTvTitle = (TextView) findViewById(R.id.title);
		setTitle(mTvTitle, getString(R.string.apm_dashboard_title));
		tvDistrict = (TextView) findViewById(R.id.district_tv);
		tvMandal = (TextView) findViewById(R.id.mandal_tv);
		tvRole = (TextView) findViewById(R.id.role_tv);
		tvName = (TextView) findViewById(R.id.name_tv);

		// User details come from the Application object; if they are null the header views keep
		// their layout text.
		userDetails = ((RRCApplication) getApplication()).getmUserDetailsBean();
		if (userDetails != null) {
			tvDistrict.setText(userDetails.getDistrict_Name());
			tvMandal.setText(userDetails.getMandal_name());
			tvRole.setText(userDetails.getRole());
			tvName.setText(userDetails.getMNC_NAME());
		}
	}

	public void clickCCAasaraMemberBiometric(View v) {

		Intent mIntent = new Intent(mActivity, APM_AasaraMember_Activity.class);
		startActivity(mIntent);
	}
	
	public void clickAbhayaHastam(View v) {

		Intent mIntent = new Intent(mActivity, AbhayaHastamActivity.class);
		startActivity(mIntent);
	}

	/**
	 * Builds the non-cancelable capture dialog. It is the only place that assigns biometricDialog
	 * and tv_aadhar, which the auth request and its success handler read.
	 */
	private void biometricDialog() {

		biometricDialog = new Dialog(mActivity);
		biometricDialog.setContentView(R.layout.cc_biometric_dialog);
		biometricDialog.setTitle("Title...");
		biometricDialog.setCancelable(false);

		tv_aadhar = (TextView) biometricDialog.findViewById(R.id.tv_aadhar);

		TextView mTvTitle = (TextView) biometricDialog.findViewById(R.id.title);
		mTvTitle.setText(getString(R.string.apm_biometric_header));

		tv_aadhar.setText(userDetails.getAadhar_No());

		ImageView iv_cancel = (ImageView) biometricDialog
				.findViewById(R.id.clost_button);
		iv_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Confirming closes both the dialog and the activity; cancelling leaves everything
				// as it was.
				Helper.displayConfirmationAlert(mActivity, getString(R.string.are_you_sure_to_exit), new Helper.IL() {
					@Override
					public void onSuccess() {

						biometricDialog.dismiss();
						finish();
					}

					@Override
					public void onCancel() {

					}
				});

			}
		});

		ImageView iv_fingerprint = (ImageView) biometricDialog
				.findViewById(R.id.iv_fingerprint);
		iv_fingerprint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				clickCaptureFingerprint();
			}
		});

		biometricDialog.show();
	}

	@Override
	public void onBackPressed() {

		// First press only shows the toast (backpress becomes 1); the second press makes it 2,
		// which is above 1, so the activity finishes.
		backpress = (backpress + 1);
		Toast.makeText(getApplicationContext(), " Press Back again to Exit ",
				Toast.LENGTH_SHORT).show();
		if (backpress > 1) {
			finish(); // finish activity
		}
	}

	public void clickCaptureFingerprint() {

		// Goes straight to device selection only when a GPS fix exists and its geocoded state
		// matches; otherwise it fetches a fresh fix and the result handler continues the flow.
		if (gpsData != null && !gpsData.equals("") && "Andhra Pradesh".equalsIgnoreCase(LOCATION_STATE)) {

			callDeviceSelector();
		} else {

			// Returns under code 52, which makes onActivityResult run the state check and then
			// open the device selector.
			Intent intent = new Intent(this, GPSActivity.class);
			intent.putExtra("PROVIDER", "network");
			startActivityForResult(intent,
					GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC);
		}
	}

	private void callDeviceSelector() {

		// Each of the four buttons records its number in IsStarTekDeviceSelected before starting
		// capture, because later error and success handling reads it. All captures return under
		// request code 2.
		final Dialog dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.biometric_selection_dialog);

		Button starteEkButton = (Button) dialog
				.findViewById(R.id.starttek_device);
		Button mantraButton = (Button) dialog.findViewById(R.id.myntra_device);
		Button nextButton = (Button) dialog.findViewById(R.id.next_device);
		Button irishButton = (Button) dialog.findViewById(R.id.irish_device);

		starteEkButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				IsStarTekDeviceSelected = 1;
				captureFingerPrint();
				dialog.dismiss();
			}
		});

		mantraButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				IsStarTekDeviceSelected = 2;
				captureMantraFingerPrint();
				dialog.dismiss();
			}
		});

		nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				IsStarTekDeviceSelected = 3;
				captureNextFingerPrint();
				dialog.dismiss();
			}
		});

		irishButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				IsStarTekDeviceSelected = 4;
				captureIrishieldData();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Starts the same fingerprint capture action as captureNextFingerPrint, with serialized PID
	 * options. They differ only in the alert text shown when no app handles the action and
	 * startActivityForResult throws.
	 */
	private void captureMantraFingerPrint() {

		Intent intent;
		try {
			intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
			intent.putExtra("PID_OPTIONS", getPIDOptions());
			startActivityForResult(intent, 2);
		} catch (Exception ex) {
			Helper.AlertMsg(mActivity,
					getResources().getString(R.string.error_connect_device_mantra));
		}
	}

	private void captureNextFingerPrint() {

		Intent intent;
		try {
			intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
			intent.putExtra("PID_OPTIONS", getPIDOptions());
			startActivityForResult(intent, 2);
		} catch (Exception ex) {
			Helper.AlertMsg(mActivity,
					getResources().getString(R.string.error_connect_device_next));
		}

	}

	/**
	 * Uses the iris capture action with iris-only PID options; the result still comes back under
	 * request code 2.
	 */
	private void captureIrishieldData() {

		Intent intent;
		try {
			intent = new Intent("in.gov.uidai.rdservice.iris.CAPTURE", null);
			intent.putExtra("PID_OPTIONS", getIrishPIDOptions());
			startActivityForResult(intent, 2);
		} catch (Exception ex) {
			Helper.AlertMsg(mActivity,
					getResources().getString(R.string.error_connect_device_irish));
		}

	}

	/**
	 * Serializes a PidOptions bean with the Simple XML Persister: one finger (fCount 1, fType 2),
	 * no iris or face, 10000 ms timeout. On failure it logs and returns null, which is still put
	 * in the intent.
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
	 * Same shape as getPIDOptions but asks for one iris (iCount 1) and no fingers, and also sets
	 * an empty wadh.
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
	 * Unlike the fingerprint path, the photo path needs only some GPS data and makes no state
	 * check; a missing fix is fetched under code 51, which then opens the camera.
	 */
	public void clickCapturePhoto(View v) {

		if (gpsData != null && !gpsData.equals("")) {

			openCamera();
		} else {

			Intent intent = new Intent(this, GPSActivity.class);
			intent.putExtra("PROVIDER", "network");
			startActivityForResult(intent, GPS_LOCATION_REQUEST_CODE);
		}
	}

	private void openCamera() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

			FileCreate fileCreate = new FileCreate();
			outputFileUri = fileCreate.capture(mActivity);
		} else {

			outputFileUri = Uri.fromFile(new File(Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
					"picture.jpg"));
		}
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);

	}

	/**
	 * Uses the DOM-built options from createPidOptXML, whose timeout is 20000 ms rather than the
	 * 10000 ms of the serialized options.
	 */
	private void captureFingerPrint() {

		Intent intent;
		try {
			intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
			intent.putExtra("PID_OPTIONS", createPidOptXML());
			startActivityForResult(intent, 2);
		} catch (Exception ex) {
			Helper.AlertMsg(mActivity,
					getResources().getString(R.string.error_connect_device));
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		try {

			if (RESULT_OK == resultCode && data != null) {

				// Both GPS request codes store the fix and its time. The state check after the
				// permission callback then decides between the device selector (code 52) and the
				// camera (code 51).
				if (GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC == requestCode || GPS_LOCATION_REQUEST_CODE == requestCode) {

					gpsData = data.getExtras().getString("gps_data");
					dateTimeFromGPS = data.getExtras().getLong("gps_time");
					dateTimeFromGPSString = Helper.getDate(dateTimeFromGPS, 0L);
					askCompactPermissions(new String[]{}, new PermissionResult() {
						@Override
						public void permissionGranted() {
							// Splits at the first '-': "16.50-80.64" gives latitude 16.50 and
							// longitude 80.64.
							double lat = Double.parseDouble(gpsData
									.substring(0, gpsData.indexOf("-")));
							double lang = Double.parseDouble(gpsData
									.substring(gpsData.indexOf("-") + 1));
							LOCATION_STATE = getCompleteAddressString(lat, lang);

							if (GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC == requestCode) {
								if (LOCATION_STATE
										.equalsIgnoreCase("Andhra Pradesh")) {

									callDeviceSelector();
								} else {

									Helper.displayDialog(mActivity,
											getResources()
													.getString(
															R.string.cant_access_module_outside_ap));
								}

							} else {
								openCamera();
							}
						}

						@Override
						public void permissionDenied() {
							Helper.showToast(mActivity,
									getString(R.string.accept_camera_perm));
						}

						@Override
						public void permissionForeverDenied() {

							openSettingsApp(mActivity);
						}
					});

				}

			}

			// This second pass runs for every result, including the GPS ones handled above. Codes
			// 50 to 52 match none of the branches below, so it does nothing more for them.
			if (data == null) {

				if (requestCode == 3) {

					showMessageDialogue("No change in setting!", "Message");
				} else {

					// A null intent with a cancel result shows no message; only an OK result
					// without data is reported as missing scan data.
					if (resultCode == Activity.RESULT_OK)
						showMessageDialogue("Scan Data Missing!", "Message");
				}
			} else {
				super.onActivityResult(requestCode, resultCode, data);

				if (resultCode == Activity.RESULT_OK) {

					// One step of the fingerprint INFO chain started by ScanRDServices: record
					// readiness and serial number, then start the next service's INFO.
					if (requestCode == 9000) {

						String info = data.getStringExtra("RD_SERVICE_INFO");

						// "NOTREADY" must be tested first because it also contains "READY".
						if (info != null && info.contains("NOTREADY")) {

							isRDReady = false;
						} else if (info != null && info.contains("READY")) {

							isRDReady = true;
						}
						getDeviceSerialNo(data.getStringExtra("DEVICE_INFO"));
						// With three services, results for indexes 0, 1 and 2 raise listCount to
						// 1, 2 and 3. The third result starts nothing, since 3 is not below
						// foundPackCount.
						listCount++;
						if (listCount < foundPackCount) {
							ResolveInfo ri = null;
							ri = (ResolveInfo) list.get(listCount);
							foundPackName = ri.activityInfo.applicationInfo.packageName
									.trim();
							Intent nextInfoIntent = new Intent(
									"in.gov.uidai.rdservice.fp.INFO", null);
							nextInfoIntent.setPackage(foundPackName);
							startActivityForResult(nextInfoIntent, 9000);
						}
					} else if (requestCode == 8000) {

						// Same chain for iris services under code 8000. Here, after the last
						// service, an error is shown only if the final readiness is false and a
						// device button was already chosen; at startup the choice is 0, so nothing
						// is shown.
						String info = data.getStringExtra("RD_SERVICE_INFO");
						if (info != null && info.contains("NOTREADY")) {

							isRDReady = false;
						} else if (info != null && info.contains("READY")) {

							isRDReady = true;
						}
						getDeviceSerialNo(data.getStringExtra("DEVICE_INFO"));
						listCount++;
						if (listCount < foundPackCount) {
							ResolveInfo ri = null;
							ri = (ResolveInfo) listIrish.get(listCount);
							foundPackName = ri.activityInfo.applicationInfo.packageName
									.trim();
							Intent nextInfoIntent = new Intent(
									"in.gov.uidai.rdservice.iris.INFO", null);
							nextInfoIntent.setPackage(foundPackName);
							startActivityForResult(nextInfoIntent, 8000);
						} else if (!isRDReady) {
							if (IsStarTekDeviceSelected == 1) {
								Helper.AlertMsg(mActivity,
										getResources().getString(R.string.error_connect_device));
							} else if (IsStarTekDeviceSelected == 2) {
								Helper.AlertMsg(
										mActivity,
										getResources()
												.getString(R.string.error_connect_device_mantra));
							} else if (IsStarTekDeviceSelected == 3) {
								Helper.AlertMsg(mActivity,
										getResources().getString(R.string.error_connect_device_next));
							} else if (IsStarTekDeviceSelected == 4) {
								Helper.AlertMsg(
										mActivity,
										getResources()
												.getString(R.string.error_connect_device_irish));
							}

						}
					}

					else if (requestCode >= 100) {

						// Codes 9000 and 8000 are also >= 100 but are caught by the earlier
						// branches; this branch only dumps the info and device XML into dialogs.
						if (data.getStringExtra("RD_SERVICE_INFO") != null)
							showMessageDialogue(
									data.getStringExtra("RD_SERVICE_INFO"),
									"RD SERVICE INFO XML");
						else
							showMessageDialogue("NULL STRING RETURNED",
									"RD SERVICE INFO XML");

						if (data.getStringExtra("DEVICE_INFO") != null)
							showMessageDialogue(
									data.getStringExtra("DEVICE_INFO"),
									"DEVICE INFO XML");
						else
							showMessageDialogue("NULL STRING RETURNED",
									"DEVICE INFO XML");

					} else if (requestCode == 2) {

						// Capture result: the PID XML goes to parsing and, on success, to the
						// remote authentication.
						callFingerPrintAuthService(data.getStringExtra("PID_DATA"));
					} else if (requestCode == 3) {

						// device status result needs no handling
					} else if (requestCode == 13) {

						if (data.getStringExtra("CLAIM") != null)
							showMessageDialogue(data.getStringExtra("CLAIM"),
									"INTERFACE CLAIM RESULT");
					} else if (requestCode == 14) {
						if (data.getStringExtra("RELEASE") != null)
							showMessageDialogue(data.getStringExtra("RELEASE"),
									"INTERFACE RELEASE RESULT");
					} else if (requestCode == 15) {
						if (data.getStringExtra("SET_REG") != null)
							showMessageDialogue(data.getStringExtra("SET_REG"),
									"REGISTRATION FLAG SET RESULT");
					} else if (requestCode == 16) {
						if (data.getStringExtra("GET_REG") != null)
							showMessageDialogue(data.getStringExtra("GET_REG"),
									"REGISTRATION FLAG GET RESULT");
					} else if (requestCode == 17) {
						if (data.getStringExtra("REVOKEREG") != null)
							showMessageDialogue(
									data.getStringExtra("REVOKEREG"),
									"REGISTRATION FLAG REVOKE RESULT");
					} else if (requestCode == 19) {
						if (data.getStringExtra("SETLINKS") != null)
							showMessageDialogue(data.getStringExtra("SETLINKS"),
									"SET LINK RESULT");
					}
				} else if (resultCode == Activity.RESULT_CANCELED) {
					// Reached only when the cancelled result still carries an intent; a cancel
					// with null data is handled in the branch above.
					showMessageDialogue("Scan Failed/Aborted!",
							"CAPTURE RESULT");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reverse-geocodes one address and returns its admin area, or an empty string on error. An
	 * empty result list throws at get(0) inside the try and also ends with "".
	 */
	private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
		String strAdd = "";
		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		try {
			List<Address> addresses = geocoder.getFromLocation(LATITUDE,
					LONGITUDE, 1);
			if (addresses != null) {
				Address returnedAddress = addresses.get(0);
				StringBuilder strReturnedAddress = new StringBuilder("");

				if (returnedAddress != null) {
					strReturnedAddress.append(returnedAddress
							.getAdminArea());
					// As a side effect, stores the first address line in LOCATION_ADDRESS.
					LOCATION_ADDRESS = returnedAddress.getAddressLine(0);
				}
				strAdd = strReturnedAddress.toString();
				Log.d(TAG, strReturnedAddress.toString());
			} else {
				Log.d(TAG, "No Address returned!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "Canont get Address!");
		}
		return strAdd;
	}

	/**
	 * Parses the DEVICE_INFO XML from an INFO result into DEVICE_MODEL (mi), DEVICE_MACID (dpId)
	 * and DEVICE_SERIAL_NO. For example, a DeviceInfo with additional_info containing Param
	 * value="123" gives the serial "123".
	 */
	private void getDeviceSerialNo(String inputXML) {

		// Cleared first so that a null or malformed XML, whose exception is swallowed below,
		// leaves an empty serial rather than one from an earlier device.
		DEVICE_SERIAL_NO = "";
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Using factory get an instance of document builder
			DocumentBuilder db = dbf.newDocumentBuilder();
			// parse using builder to get DOM representation of the XML file
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(inputXML));
			Document dom = db.parse(is);
			NodeList PidDataNodeList = dom.getElementsByTagName("DeviceInfo");
			if (PidDataNodeList.item(0).getNodeType() == Node.ELEMENT_NODE) {
				Element Element = (Element) PidDataNodeList.item(0);
				DEVICE_MODEL = Element.getAttribute("mi");
				DEVICE_MACID = Element.getAttribute("dpId");
				Element additionalInfo = (Element) Element
						.getElementsByTagName("additional_info").item(0);
				Element nodes = (Element) additionalInfo
						.getElementsByTagName("Param").item(0);
				// Takes the value of the first Param under additional_info, whatever its name
				// attribute.
				DEVICE_SERIAL_NO = nodes.getAttribute("value");
			}

		} catch (Exception e) {

		}

	}

	private void callFingerPrintAuthService(String pidXML) {

		String res = parsePIDXMLData(pidXML);
		if (res.equals("SUCCESS")) {

			checkSyntizenBiometricService();
		} else {
			// Failure text is the errInfo or exception string from parsing, followed by the alert
			// for the chosen device; with no choice made (0), no alert appears.
			if (IsStarTekDeviceSelected == 1) {
				Helper.AlertMsg(mActivity, res + ". "
						+ getResources().getString(R.string.error_connect_device));
			} else if (IsStarTekDeviceSelected == 2) {
				Helper.AlertMsg(
						mActivity,
						res + ". "
								+ getResources().getString(R.string.error_connect_device_mantra));
			} else if (IsStarTekDeviceSelected == 3) {
				Helper.AlertMsg(
						mActivity,
						res + ". "
								+ getResources().getString(R.string.error_connect_device_next));
			} else if (IsStarTekDeviceSelected == 4) {
				Helper.AlertMsg(mActivity,
						res + ". "
								+ getResources()
										.getString(R.string.error_connect_device_irish));
			}

		}
	}

	/**
	 * Writes the PID string to PIDData.txt in app-private storage. The FileOutputStream truncates
	 * the file, so each call replaces the previous content.
	 */
	private void savePIDDataToFile(String pidDataStr) {
		try {
			File root = new File(getFilesDir(), "PIDData.txt");
			root.createNewFile();
			FileOutputStream fOut = new FileOutputStream(root);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			myOutWriter.append(pidDataStr);

			myOutWriter.close();

			fOut.close();
		} catch (Exception e) {
			Log.e("ERRR", "Could not create file", e);
		}

	}

	/**
	 * Returns "SUCCESS", the device's errInfo when Resp errCode is not "0", or the exception text.
	 * When PidData is missing, item(0) is null and the resulting exception text becomes the return
	 * value.
	 */
	private String parsePIDXMLData(String inputXML) {

		try {
			// Create instance of DocumentBuilderFactory
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Using factory get an instance of document builder
			DocumentBuilder db = dbf.newDocumentBuilder();
			// parse using builder to get DOM representation of the XML file
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(inputXML));
			Document dom = db.parse(is);
			NodeList PidDataNodeList = dom.getElementsByTagName("PidData");
			if (PidDataNodeList.item(0).getNodeType() == Node.ELEMENT_NODE) {
				// The map is replaced before the errCode check, so a failed capture leaves an
				// empty map rather than data from an earlier capture.
				pidDataHashmap = new HashMap<String, String>();
				Element pidData = (Element) PidDataNodeList.item(0);
				Element response = (Element) pidData.getElementsByTagName(
						"Resp").item(0);
				if (!response.getAttribute("errCode").equals("0")) {
					return response.getAttribute("errInfo");
				}
				// Stores the encrypted Data, Skey and Hmac texts, plus the attributes that
				// prepareAuthRequestBody copies into Meta and Skey.
				pidDataHashmap.put("Data", getNodeValue("Data", pidData));
				Element td = (Element) pidData.getElementsByTagName("Data")
						.item(0);
				pidDataHashmap.put("type", td.getAttribute("type"));
				pidDataHashmap.put("Skey", getNodeValue("Skey", pidData));
				pidDataHashmap.put("Hmac", getNodeValue("Hmac", pidData));
				Element skey = (Element) pidData.getElementsByTagName("Skey")
						.item(0);
				pidDataHashmap.put("ci", skey.getAttribute("ci"));
				Element deviceinfo = (Element) pidData.getElementsByTagName(
						"DeviceInfo").item(0);
				pidDataHashmap.put("dpId", deviceinfo.getAttribute("dpId"));
				pidDataHashmap.put("rdsId", deviceinfo.getAttribute("rdsId"));
				pidDataHashmap.put("rdsVer", deviceinfo.getAttribute("rdsVer"));
				pidDataHashmap.put("dc", deviceinfo.getAttribute("dc"));
				pidDataHashmap.put("mi", deviceinfo.getAttribute("mi"));
				pidDataHashmap.put("mc", deviceinfo.getAttribute("mc"));

			}

		} catch (Exception ex) {
			ex.printStackTrace();
			return ex.toString();

		}
		return "SUCCESS";
	}

	/**
	 * Searches all descendants for the first element with the tag and returns its first text
	 * child. For example, <Skey ci="x">abc</Skey> gives "abc"; a missing element or one with no
	 * text gives "".
	 */
	protected String getNodeValue(String tag, Element element) {
		Node node = element.getElementsByTagName(tag).item(0);
		if (node != null && node.hasChildNodes()) {
			Node child = node.getFirstChild();
			while (child != null) {
				if (child.getNodeType() == Node.TEXT_NODE) {
					return child.getNodeValue();
				}
				child = child.getNextSibling();
			}
		}
		return "";
	}

	/**
	 * Looks only at the first child node, returning "" when it is absent or not text.
	 */
	protected String getChildNodeValue(Element ele) {
		Node child = ((Node) ele.getChildNodes().item(0));
		if (child != null) {
			if (child.getNodeType() == Node.TEXT_NODE) {
				return child.getNodeValue();
			}
		}
		return "";
	}

	/**
	 * Builds the PID options with DOM instead of a bean: one finger, 20000 ms timeout, empty
	 * iType, pType, otp and wadh, a Demo element and a CustOpts Param named ValidationKey with an
	 * empty value.
	 */
	private String createPidOptXML() {
		try {

			String env;
			env = Constant.BIOMETRIC_PID_ENVIRONMENT;
			DocumentBuilderFactory documentFactory = DocumentBuilderFactory
					.newInstance();
			documentFactory.setNamespaceAware(true);

			DocumentBuilder documentBuilder = documentFactory
					.newDocumentBuilder();

			Document document = documentBuilder.newDocument();

			// Together with the STANDALONE output property below, this sets standalone="yes" in
			// the XML declaration.
			document.setXmlStandalone(true);

			// Create pidoptions:
			Element pidOptions = document.createElement("PidOptions");
			document.appendChild(pidOptions);

			// Create opts:
			Element opts = document.createElement("Opts");
			pidOptions.appendChild(opts);
			Attr fCount = document.createAttribute("fCount");
			fCount.setValue(String.valueOf(1));
			opts.setAttributeNode(fCount);

			Attr fType = document.createAttribute("fType");
			fType.setValue("2");
			opts.setAttributeNode(fType);
			Attr iCount = document.createAttribute("iCount");
			iCount.setValue("0");
			opts.setAttributeNode(iCount);

			Attr iType = document.createAttribute("iType");
			iType.setValue("");
			opts.setAttributeNode(iType);
			Attr pCount = document.createAttribute("pCount");
			pCount.setValue("0");
			opts.setAttributeNode(pCount);

			Attr pType = document.createAttribute("pType");
			pType.setValue("");
			opts.setAttributeNode(pType);
			Attr format = document.createAttribute("format");
			format.setValue("0");
			opts.setAttributeNode(format);
			Attr pidVer = document.createAttribute("pidVer");
			pidVer.setValue("2.0");
			opts.setAttributeNode(pidVer);
			Attr timeout = document.createAttribute("timeout");
			timeout.setValue("20000");
			opts.setAttributeNode(timeout);
			Attr otp = document.createAttribute("otp");
			otp.setValue("");
			opts.setAttributeNode(otp);
			Attr envAttrib = document.createAttribute("env");
			envAttrib.setValue(env);
			opts.setAttributeNode(envAttrib);

			Attr wadh = document.createAttribute("wadh");
			wadh.setValue("");
			opts.setAttributeNode(wadh);
			Attr posh = document.createAttribute("posh");
			posh.setValue("UNKNOWN");
			opts.setAttributeNode(posh);

			Element demo = document.createElement("Demo");
			demo.setTextContent("");
			pidOptions.appendChild(demo);

			Element customOpts = document.createElement("CustOpts");
			pidOptions.appendChild(customOpts);
			Element param = document.createElement("Param");
			customOpts.appendChild(param);

			Attr name = document.createAttribute("name");
			name.setValue("ValidationKey");
			param.setAttributeNode(name);

			Attr values = document.createAttribute("value");
			values.setValue("");
			param.setAttributeNode(values);

			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer;
			transformer = tf.newTransformer();

			transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
			DOMSource domSource = new DOMSource(document);
			StringWriter sw = new StringWriter();
			StreamResult sr = new StreamResult(sw);

			transformer.transform(domSource, sr);
			String xmlString = sw.getBuffer().toString();

			// Removes line breaks, turns escaped &lt; and &gt; back into angle brackets, and
			// collapses a doubled Demo wrapper into one, so the string goes to the RD service as
			// one line.
			return xmlString.replaceAll("\n|\r", "").replaceAll("&lt;", "<")
					.replaceAll("&gt;", ">").replace("<Demo><Demo", "<Demo")
					.replace("</Demo></Demo>", "</Demo>");
		} catch (Exception e) {

			// On any failure the user sees the exception in a dialog and the capture intent gets
			// an empty string.
			showMessageDialogue("EXCEPTION- " + e.getMessage(), "EXCEPTION");
		}
		return "";

	}

	private void showMessageDialogue(String message, String title) {

		// The dialog can only be closed with its OK button, because it is not cancelable.
		new AlertDialog.Builder(mActivity).setCancelable(false).setTitle(title)
				.setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();

	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in initialiseRDService, which onCreate always runs before
		// this.
		unregisterReceiver(USBRecevicer);
		super.onDestroy();
	}

	private void initialiseRDService() {

		manager = (UsbManager) getSystemService(Context.USB_SERVICE);
		IntentFilter filter = new IntentFilter();
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		registerReceiver(USBRecevicer, filter);

		// The loop only stops early on a listed product/vendor pair; ScanRDServices runs
		// afterwards either way.
		HashMap<String, UsbDevice> deviceList = manager.getDeviceList();

		for (UsbDevice usbDevice : deviceList.values()) {

			int productID = usbDevice.getProductId();
			int vendorId = usbDevice.getVendorId();
			if ((productID == 33312 && vendorId == 3018)
					|| (productID == 33312 && vendorId == 2873)
					|| (productID == 33296 && vendorId == 2873)
					|| (productID == 33317 && vendorId == 3018)) {

				break;
			}
		}
		ScanRDServices();
	}

	/**
	 * Looks for activities in one fixed package. When none exist and the flag is clear it shows
	 * the install toast and sets the flag; otherwise it clears the flag. Three calls with nothing
	 * installed therefore give toast, no toast, toast.
	 */
	private void SearchPackageName() {

		PackageManager pacManager = getPackageManager();
		Intent rdServiceIntent = new Intent();
		rdServiceIntent.setPackage("com.pritetec.registersdk");
		List list = pacManager.queryIntentActivities(rdServiceIntent, 0);

		if (list.size() <= 0 && !storeOpened) {
			storeOpened = true;

			Toast toast = Toast.makeText(mActivity,
					getString(R.string.install_device_service),
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP, 0, 0);
			toast.show();
		} else {
			storeOpened = false;
		}
	}

	/**
	 * Reacts to USB events. A detach of a listed device shows a toast; any attach rescans the RD
	 * services, and a listed device also triggers the package check. Exceptions, such as a detach
	 * intent without a device, are caught and printed.
	 */
	BroadcastReceiver USBRecevicer = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			try {
				if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {

					UsbDevice usbDevice = (UsbDevice) intent
							.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					int productID = usbDevice.getProductId();
					int vendorId = usbDevice.getVendorId();
					if ((productID == 33318 && vendorId == 3018)
							|| (productID == 33312 && vendorId == 3018)
							|| (productID == 33317 && vendorId == 3018)) {

						Toast toast = Toast.makeText(mActivity,
								getString(R.string.device_disconnected),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.BOTTOM, 0, 0);
						toast.show();
					}

				}
				if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {

					// Locks on the receiver object itself, so attach handling in this receiver
					// runs one event at a time.
					synchronized (this) {
						UsbDevice usbDevice = (UsbDevice) intent
								.getParcelableExtra(UsbManager.EXTRA_DEVICE);

						if (usbDevice != null) {

							int productID = usbDevice.getProductId();
							int vendorId = usbDevice.getVendorId();
							if ((productID == 33318 && vendorId == 3018)
									|| (productID == 33312 && vendorId == 3018)
									|| (productID == 33317 && vendorId == 3018)) {

								SearchPackageName();
							}
							ScanRDServices();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Queries both fingerprint and iris INFO handlers and starts the first INFO activity.
	 * onActivityResult walks the rest, so the counters are reset here before the chain begins.
	 */
	private void ScanRDServices() {

		PackageManager pacManager = getPackageManager();
		Intent rdServiceIntent = new Intent("in.gov.uidai.rdservice.fp.INFO",
				null);
		list = pacManager.queryIntentActivities(rdServiceIntent, 0);
		foundPackCount = 0;
		foundPackName = "";
		processedCount = 0;
		listCount = 0;

		Intent greinfosIntent = new Intent("in.gov.uidai.rdservice.iris.INFO",
				null);
		listIrish = pacManager.queryIntentActivities(greinfosIntent, 0);

		// Fingerprint services take priority; iris services are only walked when no fingerprint
		// INFO handler is installed.
		if (list.size() > 0) {

			boolean starTekAvailable = false;
			for (Object l : list) {

				if (((ResolveInfo) l).activityInfo.applicationInfo.packageName
						.trim().contains("com.pritetec.registersdk")) {

					starTekAvailable = true;
					break;
				}
			}

			foundPackCount = list.size();
			// With several services only index 0 is started here, and the 9000 handler starts the
			// rest. With exactly one, the loop below starts that one.
			if (list.size() > 1) {
				ResolveInfo ri = (ResolveInfo) list.get(0);
				foundPackName = ri.activityInfo.applicationInfo.packageName
						.trim();
				Intent nextInfoIntent = new Intent(
						"in.gov.uidai.rdservice.fp.INFO", null);
				nextInfoIntent.setPackage(foundPackName);
				startActivityForResult(nextInfoIntent, 9000);
			} else {
				for (Object l : list) {

					ResolveInfo ri = (ResolveInfo) l;
					foundPackName = ri.activityInfo.applicationInfo.packageName
							.trim();
					Intent nextInfoIntent = new Intent(
							"in.gov.uidai.rdservice.fp.INFO", null);
					nextInfoIntent.setPackage(foundPackName);
					startActivityForResult(nextInfoIntent, 9000);
				}
			}
		} else if (listIrish.size() > 0) {
			// Starts the iris chain at index 0 under code 8000; foundPackCount now refers to
			// listIrish.
			foundPackCount = listIrish.size();
			if (listIrish.size() > 0) {
				ResolveInfo ri = (ResolveInfo) listIrish.get(0);
				foundPackName = ri.activityInfo.applicationInfo.packageName
						.trim();
				Intent nextInfoIntent = new Intent(
						"in.gov.uidai.rdservice.iris.INFO", null);
				nextInfoIntent.setPackage(foundPackName);
				startActivityForResult(nextInfoIntent, 8000);
			}
		} else {
			// Nothing installed at all: show the install toast once until storeOpened is cleared
			// again by SearchPackageName.
			if (!storeOpened) {
				storeOpened = true;

				Toast toast = Toast.makeText(mActivity,
						getString(R.string.install_device_service),
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 0);
				toast.show();
			}
		}
	}

	/**
	 * Sends the capture to the remote service. It builds the SynAuth XML, encrypts it with
	 * AESCrypto, wraps it as {"data": ...} and posts it with RestService under request code 200.
	 * Any exception while building, for example gpsData without a '-', is shown as an alert.
	 */
	private void checkSyntizenBiometricService() {

		try {

			String requestBody = AESCrypto.encrypt(prepareAuthRequestBody());

			requestBody = prepareSyntizenRequest(requestBody);

			new RestService(mActivity, new ResponseListener() {

				@Override
				public void onSuccess(int requestCode, String responseBody) {

					String status = parseBiometricResponse(responseBody);

					if (status.equalsIgnoreCase("SUCCESS")) {
						// The success text depends on the device choice: iris for choice 4,
						// fingerprint otherwise.
						Helper.AlertMsg(mActivity, IsStarTekDeviceSelected == 4 ? getString(R.string.irish_matched) : getString(R.string.fingerprint_matched));

						isBioAuthenticated = true;
						// Closes the capture dialog that biometricDialog created; this handler
						// expects that dialog to exist.
						biometricDialog.dismiss();
					} else {
						Helper.AlertMsg(mActivity, status);
					}
				}

				@Override
				public void onError(int requestCode, String message) {

					Log.d(TAG, "error :" + message);
					Helper.AlertMsg(mActivity, message);
				}
			}, 200, Constant.BASE_URL,
					Constant.METHOD_FINGERPRINT_AUTHSERVICE_SYNTIZEN,
					Constant.METHOD_POST, requestBody, true, getResources()
							.getString(R.string.please_wait)).execute();

		} catch (Exception e) {
			Log.e(TAG, "Auth request failed", e);
			Helper.AlertMsg(mActivity, e.toString());
		}
	}

	/**
	 * Wraps the encrypted payload as the "data" field of a JSON object; any JSON error yields an
	 * empty body.
	 */
	private String prepareSyntizenRequest(String requestString) {

		try {

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("data", requestString);
			return jsonObject.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Returns "SUCCESS" when ret is "y" or err is "000". optString gives "" for missing keys, so
	 * neither alone is required. Otherwise it returns a readable status message, or the parse
	 * exception's message.
	 */
	private String parseBiometricResponse(String responseBody) {

		String errMessage = "";

		try {

			// Strips CRLF pairs before parsing the reply.
			JSONObject jObj = new JSONObject(responseBody.replaceAll("\r\n", ""));

			if (jObj.optString("ret").equals("y")
					|| jObj.optString("err").equals("000")) {

				errMessage = "SUCCESS";

			} else {

				// For a reply {"ret":"n","err":"X1","errdesc":"D"}, the message reads
				// "Authentication Response : \nStatus:X1\nMessage:D." followed by the failure
				// text.
				errMessage = "Authentication Response : \nStatus:"
						+ jObj.optString("err") + "\nMessage:"
						+ jObj.optString("errdesc") + ".\n\n"
						+ getString(R.string.cc_biometric_failure_message);
			}

		} catch (Exception e) {
			errMessage = e.getMessage();
		}

		return errMessage;
	}

	/**
	 * Builds the SynAuth XML by string concatenation. It needs gpsData, DEVICE_SERIAL_NO,
	 * pidDataHashmap from parsePIDXMLData, and tv_aadhar from biometricDialog to be set first.
	 */
	private String prepareAuthRequestBody() {

		StringBuilder authXMLRequest = new StringBuilder();

		authXMLRequest.append("<SynAuth");

		// Splits gpsData at the first '-': "16.50-80.64" becomes lat="16.50" and lon="80.64".
		authXMLRequest.append(" lat=\""
				+ gpsData.substring(0, gpsData.indexOf("-")) + "\"");
		authXMLRequest.append(" lon=\""
				+ gpsData.substring(gpsData.indexOf("-") + 1) + "\"");
		authXMLRequest.append(" devmacid=\"11:22:33:44:55\"");
		authXMLRequest.append(" devid=\"11:22:33:44:55\"");
		authXMLRequest.append(" devsrno=\"" + DEVICE_SERIAL_NO + "\"");
		authXMLRequest.append(" rc=\"Y\"");
		authXMLRequest.append(" shrc=\"Y\"");
		authXMLRequest.append(" ver=\"2.5\"");
		// sertype "03" is sent for device choice 4 (iris) and "24" for every other choice.
		if (IsStarTekDeviceSelected == 4) {
			authXMLRequest.append(" sertype=\"03\"");
		} else {
			authXMLRequest.append(" sertype=\"24\"");
		}

		authXMLRequest.append(" env=\"2\"");

		// The uid is read back from the dialog's TextView, which biometricDialog filled from the
		// user details.
		authXMLRequest.append(" uid=\"" + tv_aadhar.getText().toString() + "\"");
		authXMLRequest.append(" slk=\"" + Constant.BIOMETRIC_SLK_KEY_PREPRODUCTION + "\"");
		// rrn and ref both take Helper.getTodayDate(), so they are two separate calls of the same
		// helper.
		authXMLRequest.append(" rrn=\"" + Helper.getTodayDate() + "\"");
		authXMLRequest.append(" ref=\"" + Helper.getTodayDate() + "\"");
		// The Meta attributes come from the PID DeviceInfo, while udc reuses the serial number
		// read from the last INFO result.
		authXMLRequest.append("><Meta dc=\"" + pidDataHashmap.get("dc") + "\"");
		authXMLRequest
				.append(" rdsId=\"" + pidDataHashmap.get("rdsId") + "\"");
		authXMLRequest.append(" rdsVer=\""
				+ pidDataHashmap.get("rdsVer") + "\"");
		authXMLRequest.append(" dpId=\"" + pidDataHashmap.get("dpId") + "\"");
		authXMLRequest.append(" udc=\"" + DEVICE_SERIAL_NO + "\"");
		authXMLRequest.append(" mi=\"" + pidDataHashmap.get("mi") + "\"");
		authXMLRequest.append(" mc=\"" + pidDataHashmap.get("mc") + "\"/>");
		authXMLRequest.append("<Skey ci=\"" + pidDataHashmap.get("ci") + "\">"
				+ pidDataHashmap.get("Skey") + "</Skey>");
		// The Data type attribute is always written as "X", while the parsed type stays unused in
		// pidDataHashmap.
		authXMLRequest.append("<Data type=\"X\">" + pidDataHashmap.get("Data")
				+ "</Data>");
		authXMLRequest.append("<Hmac>" + pidDataHashmap.get("Hmac")
				+ "</Hmac>");
		authXMLRequest.append("</SynAuth>");

		return authXMLRequest.toString();
	}

}
