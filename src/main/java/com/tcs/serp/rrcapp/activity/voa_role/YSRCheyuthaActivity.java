/*
 * Collects one beneficiary's livelihood-support entry and posts it as JSON to a remote service.
 * The member is found in one of two ways: through a cascade of spinners (member type, then VO,
 * then SHG, then member), where each selection starts a RestService call whose parser refills the
 * next spinner, or through an Aadhaar search when the type spinner's other option is chosen. Once
 * a member is shown, the present-activity list is fetched, livelihood activities with amounts are
 * added to activityList, and a photo is taken by first getting a GPS fix from GPSActivity and then
 * launching the camera. Submit validates the whole form, builds the request from the shared lists
 * and spinner positions, and clears the form on success. Spinner position 0 is treated as the
 * prompt everywhere, so every list lookup subtracts one from the selected position.
 */
package com.tcs.serp.rrcapp.activity.voa_role;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.tcs.aponline.serpmobilelibrary.BaseActivity;
import com.tcs.aponline.serpmobilelibrary.gps.GPSActivity;
import com.tcs.aponline.serpmobilelibrary.network.ResponseListener;
import com.tcs.aponline.serpmobilelibrary.network.RestService;
import com.tcs.aponline.serpmobilelibrary.utils.Helper;
import com.tcs.aponline.serpmobilelibrary.utils.PermissionResult;
import com.tcs.aponline.serpmobilelibrary.utils.PrefManger;
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.RRCApplication;
import com.tcs.serp.rrcapp.model.ActivityBean;
import com.tcs.serp.rrcapp.model.ArogyaMemberData;
import com.tcs.serp.rrcapp.model.CheyuthaMemberBean;
import com.tcs.serp.rrcapp.model.ItemBean;
import com.tcs.serp.rrcapp.model.ReasonsBean;
import com.tcs.serp.rrcapp.model.SHGBean;
import com.tcs.serp.rrcapp.model.UserDetailsBean;
import com.tcs.serp.rrcapp.utils.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity registers itself as the listener for all seven spinners, so onItemSelected has to
 * tell them apart by the spinner's view id.
 */
public class YSRCheyuthaActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    private String TAG = YSRCheyuthaActivity.class.getCanonicalName();
    /**
     * sp_present_activity is bound to the view id sp_present_livelihood, and that id is the one
     * onItemSelected switches on.
     */
    private Spinner sp_shg_type, sp_vo, sp_shg, sp_member, sp_present_activity, sp_type, sp_activity;
    private YSRCheyuthaActivity mActivity;
    private UserDetailsBean userDetails;
    private LinearLayout shg_layout, search_layout, beneficiary_layout, spinner_layout, ll_addMember_Items;
    private TextView vo_title;
    /**
     * Each of these lists is kept in the same order as its spinner's entries after the prompt, so
     * spinner position p maps to list index p - 1 wherever a selection is turned into an id.
     */
    private ArrayList<UserDetailsBean> voDetailsList;
    private ArrayList<SHGBean> shgDataList;
    private ArrayList<CheyuthaMemberBean> memberDataList;
    /**
     * Activities the user has added. It is null until the first add, grows by one per accepted
     * activity, and is emptied by clearAll after a successful submit.
     */
    private ArrayList<ItemBean> activityList;
    private EditText tv_name, tv_age, tv_caste, tv_aadhar, tv_phone_no, tv_district, tv_mandal,
            tv_village, et_search_aadhar, et_amount;
    private Button btn_submit;
    private ArrayList<ReasonsBean> typeList;
    /**
     * livelihoodActivityList feeds sp_activity and presentActivityList feeds sp_present_activity.
     * Each parser replaces its list wholesale, so a refetch discards earlier entries.
     */
    private ArrayList<ActivityBean> livelihoodActivityList, presentActivityList;
    private ImageView iv_member_photo;
    /**
     * Final JPEG bytes of the captured photo, compressed at the quality chosen by the size loop,
     * before Base64 encoding.
     */
    private byte[] imageWorkSiteInByte;
    /**
     * Set by createImageFile just before the camera starts, and read back by
     * saveAndPreviewCameraImage when the camera result arrives.
     */
    private String imageFilePath;
    private Uri outputFileUri;
    /**
     * The two request codes let onActivityResult tell the GPS result (51) from the camera result
     * (50).
     */
    private int CAMERA_REQUEST_CODE = 50;
    private int GPS_LOCATION_REQUEST_CODE = 51;
    private String image_PATH = "";
    /**
     * Holds the "gps_data" string returned by GPSActivity. It is sent unchanged as the GPS field
     * of the submit request.
     */
    private String gpsData = "";
    String minimumdate = "";
    String gpsTime = "";
    /**
     * Upper bound in bytes for the compressed JPEG. The quality loop keeps lowering quality until
     * the output is below this.
     */
    private int MAX_IMAGE_SIZE = 12000;
    /**
     * Base64 text of the compressed photo. An empty value means no photo, which validateAllFields
     * rejects; clearAll sets it back to empty.
     */
    private String imageStr = "";
    String maxDate;
    long minDate;
    long dateTimeFromGPS;
    String dateTimeFromGPSString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setHeaderValues and initialiseViews both use findViewById, so the content view has to be
        // set before either runs. Camera permission is asked here and again before each capture.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysrcheyuta);
        mActivity = YSRCheyuthaActivity.this;
        checkPermissions();
        setHeaderValues();
        initialiseViews();
    }

    private void checkPermissions() {

        // Granting does nothing here, because the camera is opened only after a GPS result. A
        // denial shows a toast, and a permanent denial sends the user to the app settings.
        askCompactPermissions(new String[]{"android.permission.CAMERA"}, new PermissionResult() {
            @Override
            public void permissionGranted() {
            }

            @Override
            public void permissionDenied() {
                Helper.showToast(mActivity, getString(R.string.accept_camera_perm));
            }

            @Override
            public void permissionForeverDenied() {
                openSettingsApp(mActivity);
            }
        });
    }

    private void initialiseViews() {

        tv_name = (EditText) findViewById(R.id.tv_name);
        tv_age = (EditText) findViewById(R.id.tv_age);
        tv_caste = (EditText) findViewById(R.id.tv_caste);
        tv_aadhar = (EditText) findViewById(R.id.tv_aadhar);
        tv_phone_no = (EditText) findViewById(R.id.tv_phone_no);
        tv_district = (EditText) findViewById(R.id.tv_district);
        tv_mandal = (EditText) findViewById(R.id.tv_mandal);
        tv_village = (EditText) findViewById(R.id.tv_village);

        et_search_aadhar = (EditText) findViewById(R.id.et_search_aadhar);
        et_amount = (EditText) findViewById(R.id.et_amount);

        sp_shg_type = (Spinner) findViewById(R.id.sp_shg_type);
        sp_vo = (Spinner) findViewById(R.id.sp_vo);
        sp_shg = (Spinner) findViewById(R.id.sp_shg);
        sp_member = (Spinner) findViewById(R.id.sp_member);
        sp_present_activity = (Spinner) findViewById(R.id.sp_present_livelihood);
        sp_type = (Spinner) findViewById(R.id.sp_type);
        sp_activity = (Spinner) findViewById(R.id.sp_activity);

        vo_title = (TextView) findViewById(R.id.vo_title);

        shg_layout = (LinearLayout) findViewById(R.id.shg_layout);
        search_layout = (LinearLayout) findViewById(R.id.search_layout);
        beneficiary_layout = (LinearLayout) findViewById(R.id.beneficiary_layout);
        spinner_layout = (LinearLayout) findViewById(R.id.spinner_layout);
        ll_addMember_Items = (LinearLayout) findViewById(R.id.ll_addMember_Items);
        iv_member_photo = (ImageView) findViewById(R.id.iv_member_photo);

        btn_submit = (Button) findViewById(R.id.btn_submit);

        sp_shg_type.setOnItemSelectedListener(this);
        sp_vo.setOnItemSelectedListener(this);
        sp_shg.setOnItemSelectedListener(this);
        sp_member.setOnItemSelectedListener(this);
        sp_present_activity.setOnItemSelectedListener(this);
        sp_type.setOnItemSelectedListener(this);
        sp_activity.setOnItemSelectedListener(this);

        // The VO list comes from the application object. When it is null or empty, the spinner is
        // still filled with an empty list plus the prompt, so sp_vo always has at least position
        // 0.
        voDetailsList = ((RRCApplication) mActivity.getApplication()).getVoDetailsList();

        if (voDetailsList != null && voDetailsList.size() > 0) {
            ArrayList<String> vo_name = getVoNames(voDetailsList);
            Helper.setSpinnerData(YSRCheyuthaActivity.this, sp_vo, vo_name, getString(R.string.select_item));
        } else {
            ArrayList<String> vo_name = new ArrayList<>();
            Helper.setSpinnerData(YSRCheyuthaActivity.this, sp_vo, vo_name, getString(R.string.select_item));
        }

    }

    private ArrayList<String> getVoNames(ArrayList<UserDetailsBean> voDetailsList) {
        ArrayList<String> vo_Names = new ArrayList<>();
        for (UserDetailsBean vo : voDetailsList) {
            // Names are added in list order, which keeps spinner position p matched to
            // voDetailsList.get(p - 1).
            vo_Names.add(vo.getMNC_NAME());
        }
        return vo_Names;
    }


    /* Setting the Header Text Values */
    private void setHeaderValues() {

        TextView district_tv = (TextView) findViewById(R.id.district_tv);
        TextView mandal_tv = (TextView) findViewById(R.id.mandal_tv);
        TextView role_tv = (TextView) findViewById(R.id.role_tv);
        TextView mNameTV = (TextView) findViewById(R.id.name_tv);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.ysr_cheyutha));

        // If no user details are stored, the header texts keep whatever the layout gives them.
        userDetails = ((RRCApplication) getApplication()).getmUserDetailsBean();
        if (userDetails != null) {
            district_tv.setText(userDetails.getDistrict_Name());
            mandal_tv.setText(userDetails.getMandal_name());
            role_tv.setText(userDetails.getRole());
            mNameTV.setText(userDetails.getMNC_NAME());
        }
    }

    public void clickSearch(View view) {

        // Only emptiness is checked. Any non-empty text is sent to the server as the UID
        // parameter.
        if (!et_search_aadhar.getText().toString().isEmpty()) {
            callSearchAadhar();
        } else {
            Helper.setETError(et_search_aadhar, getResources().getString(R.string.enter_aadhar_number));
        }
    }

    public void clickAddActivity(View view) {

        // Validation runs before the add, so addActivityToList can assume a real activity
        // (position above 0) that is not already in the list.
        if (validateActivityFields()) {
            addActivityToList();
        }
    }

    public void clickSubmit(View view) {

        //check all validations
        if (validateAllFields()) {
            callInsertCheyuthaDetails();
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows its dialog and returns false. The
     * VO, SHG and member spinners are checked only in spinner mode, that is, when the search
     * layout is hidden.
     */
    private boolean validateAllFields() {

        if (Helper.isViewEmptyOrZero(sp_shg_type)) {
            Helper.displayDialog(mActivity, getResources().getString(R.string.member_type));
            return false;
        }
        if (!search_layout.isShown()) {
            if (Helper.isViewEmptyOrZero(sp_vo)) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.vo));
                return false;
            }
            if (Helper.isViewEmptyOrZero(sp_shg)) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.shg));
                return false;
            }
            if (Helper.isViewEmptyOrZero(sp_member)) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.member_name));
                return false;
            }
        }
        if (Helper.isViewEmptyOrZero(sp_present_activity)) {
            Helper.displayDialog(mActivity, getResources().getString(R.string.present_activity));
            return false;
        }
        // At least one added activity is required. This also guarantees activityList is non-null
        // by the time clearAll runs after a successful submit.
        if (activityList == null || activityList.size() == 0) {
            Helper.displayDialog(this, getString(R.string.please_add_activity));
            return false;
        }
        // A photo must have been captured and encoded. imageStr stays empty until
        // saveAndPreviewCameraImage succeeds.
        if (imageStr.isEmpty()) {
            Helper.displayDialog(this, getString(R.string.capture_photo));
            return false;
        }
        return true;
    }


    private void addActivityToList() {

        if (activityList == null) {
            activityList = new ArrayList<>();
        }
        ItemBean item = new ItemBean();
        // The selected position is shifted by one to skip the prompt. For example, position 3
        // reads livelihoodActivityList.get(2), and its activity code becomes ITEM_ID, which
        // isActivityAdded compares against.
        item.setITEM_ID(livelihoodActivityList.get(sp_activity.getSelectedItemPosition() - 1).getMAJOR_ACTIVITY_CODE());
        // The language preference defaults to "en". Any other value stores the Telugu activity
        // name instead of the English one.
        String lan = PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_LANGUAGE, "en");
        item.setITEM_NAME(lan.equals("en") ? livelihoodActivityList.get(sp_activity.getSelectedItemPosition() - 1).getMAJOR_ACTIVITY() : livelihoodActivityList.get(sp_activity.getSelectedItemPosition() - 1).getMAJOR_ACTIVITY_TELUGU());
        // The amount is stored as typed, even if empty. getTotalAmount later counts text that does
        // not parse as zero.
        item.setUNITS(Helper.getETValue(et_amount));
        activityList.add(item);

        addActivitiesLayout();
    }

    private void addActivitiesLayout() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(LAYOUT_INFLATER_SERVICE);
        // The whole list is rebuilt from activityList on every add, so the rows always match the
        // list. After the third add, for example, rows numbered 1, 2 and 3 are shown.
        ll_addMember_Items.removeAllViews();
        ll_addMember_Items.setVisibility(View.VISIBLE);
        for (int i = 0; i < activityList.size(); i++) {

            // The row is inflated with the container's layout params but not attached (false);
            // addView below attaches it.
            View view = inflater.inflate(R.layout.activity_list_item, (ViewGroup) findViewById(R.id.ll_addMember_Items), false);
            ItemBean activityBean = activityList.get(i);
            TextView tv_slno = (TextView) view.findViewById(R.id.tv_slno);
            TextView tv_activity_name = (TextView) view.findViewById(R.id.tv_activity_name);
            TextView tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            tv_slno.setText("" + (i + 1));
            tv_activity_name.setText(activityBean.getITEM_NAME());
            tv_amount.setText(activityBean.getUNITS());
            ll_addMember_Items.addView(view);
        }
        // Resetting sp_activity to the prompt and clearing the amount readies the form for the
        // next activity. onItemSelected does nothing for position 0.
        clearItemsSelection();
    }

    private void clearItemsSelection() {
        et_amount.setText("");
        sp_activity.setSelection(0);
    }


    private boolean validateActivityFields() {

        // Both failures, no activity chosen and activity already added, show the same string
        // resource in the dialog.
        if (Helper.isViewEmptyOrZero(sp_activity)) {
            Helper.displayDialog(mActivity, getResources().getString(R.string.activity));
            return false;
        }
        if (isActivityAdded(Helper.getSpinnerIndex(sp_activity))) {
            Helper.displayDialog(mActivity, getResources().getString(R.string.activity));
            return false;
        }
        return true;
    }

    //Check the selected activity is existed or not
    private boolean isActivityAdded(int selectedPosition) {
        // Looks up the selected activity's code at position minus one and compares it with each
        // added ITEM_ID. For example, if code "12" is already in activityList, choosing it again
        // returns true and the add is refused.
        if (activityList != null && activityList.size() > 0) {
            ActivityBean sel_season = livelihoodActivityList.get(selectedPosition - 1);
            boolean isAdded = false;
            for (ItemBean activity : activityList) {
                if (sel_season.getMAJOR_ACTIVITY_CODE().equals(activity.getITEM_ID())) {
                    isAdded = true;
                    break;
                }
            }
            return isAdded;
        }
        return false;
    }

    public void clickCapturePhoto(View view) {
        // The photo flow starts with a GPS fix. The camera opens only after GPSActivity returns
        // successfully with data.
        Intent i = new Intent(this, GPSActivity.class);
        i.putExtra("PROVIDER", "gps");
        startActivityForResult(i, GPS_LOCATION_REQUEST_CODE);
    }

    private void openCamera() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle the capture intent, nothing happens and no message is shown.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera app writes to the file through a content URI from FileProvider. The
                // authority passed here has to match a provider declared for the app, or
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(this, "com.tcs.serp.rrcapp.provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
            }
        }
    }

    private File createImageFile() throws IOException {
        // The file name is fixed, so each capture overwrites the previous picture in the app's
        // external Pictures directory.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Picture.jpg");
        imageFilePath = file.getAbsolutePath();
        return file;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Results that come back with data are only handled when the called activity reports
            // success.
            if (RESULT_OK == resultCode) {
                if (data != null) {
                    // On a GPS result, the location string and fix time are stored first, and then
                    // camera permission is checked again before the camera is opened.
                    if (GPS_LOCATION_REQUEST_CODE == requestCode) {

                        Bundle b = data.getExtras();
                        gpsData = b.getString("gps_data");
                        dateTimeFromGPS = data.getExtras().getLong("gps_time");
                        dateTimeFromGPSString = Helper.getDate(dateTimeFromGPS, 0);
                        askCompactPermissions(new String[]{"android.permission.CAMERA"}, new PermissionResult() {
                            @Override
                            public void permissionGranted() {
                                openCamera();
                            }

                            @Override
                            public void permissionDenied() {
                                Helper.showToast(mActivity, getString(R.string.accept_camera_perm));
                            }

                            @Override
                            public void permissionForeverDenied() {
                                openSettingsApp(mActivity);
                            }
                        });
                    } else if (CAMERA_REQUEST_CODE == requestCode) {
                        // The camera returned an Intent. Because this branch needs data to be
                        // non-null and the one below needs it to be null, each camera result is
                        // processed exactly once.
                        saveAndPreviewCameraImage();
                    }
                }
            }

            // When EXTRA_OUTPUT is given, the camera may return no Intent at all. The picture is
            // then read from imageFilePath here, when the resultCode reports success.
            if (data == null) {
                if (requestCode == CAMERA_REQUEST_CODE && RESULT_OK == resultCode)
                    saveAndPreviewCameraImage();
            }

        } catch (Exception e) {
            // Any exception during result handling is only printed, so the previous photo and GPS
            // values stay in place.
            e.printStackTrace();
        }

    }

    private void saveAndPreviewCameraImage() {
        File imgFile = new File(imageFilePath);
        // If the file is missing, nothing changes and imageStr keeps its earlier value, which may
        // be empty.
        if (imgFile.exists()) {
            image_PATH = imgFile.getAbsolutePath();
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            ExifInterface ei = null;
            try {
                ei = new ExifInterface(imgFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The EXIF orientation tag says how the camera stored the image. Rotating the bitmap
            // by the matching angle makes it upright before scaling and compression.
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    myBitmap = rotateImage(myBitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    myBitmap = rotateImage(myBitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    myBitmap = rotateImage(myBitmap, 270);
                    break;
            }

            // The bitmap is scaled to exactly 640 by 480 whatever its shape. For example, a 1000
            // by 2000 bitmap gets factors 0.64 and 0.24.
            myBitmap = scaleBitmap(myBitmap, 640, 480);

            // Both branches set the same preview. A square bitmap would leave the image view
            // unchanged.
            if (myBitmap.getWidth() < myBitmap.getHeight()) {
                BitmapDrawable background = new BitmapDrawable(getResources(), myBitmap);
                iv_member_photo.setImageDrawable(background);
            } else if (myBitmap.getWidth() > myBitmap.getHeight()) {
                BitmapDrawable background = new BitmapDrawable(getResources(), myBitmap);
                iv_member_photo.setImageDrawable(background);
            }

            // Lower the JPEG quality step by step until the image fits under MAX_IMAGE_SIZE
            int size = MAX_IMAGE_SIZE, quality = 104;
            // size starts at the limit, so the loop runs at least once, and its first pass uses
            // quality 100 (104 minus 4). For example, if quality 100 yields 15000 bytes and 96
            // yields 11000, the loop stops with quality 96.
            while (size >= MAX_IMAGE_SIZE) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                quality = quality - 4;
                Log.d("TAG", "Quality: " + quality);

                myBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                byte[] byteArray = baos.toByteArray();
                size = byteArray.length;
                Log.d("TAG", "Size: " + size);
            }
            try {
                // The bitmap is compressed again at the quality the loop settled on, so
                // imageWorkSiteInByte gets the same size that ended the loop.
                BitmapDrawable draw = new BitmapDrawable(getResources(), myBitmap);
                Bitmap bitmap = draw.getBitmap();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                imageWorkSiteInByte = baos.toByteArray();
                imageStr = encodeImage(imageWorkSiteInByte);
            } catch (Exception e) {
                Log.e("TAG", "Error on saving file");
            }
        }
    }

    public String encodeImage(byte[] imageByteArray) {
        // Base64.DEFAULT wraps the output with line breaks. The encoded photo is sent in this form
        // as the IMAGE field.
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT);
    }

    public static Bitmap rotateImage(Bitmap source, float angle) {
        // Rotation by 90 or 270 degrees swaps width and height in the new bitmap. The true flag
        // filters the pixels while they are transformed.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix m = new Matrix();
        // Each axis is scaled on its own, by wanted size divided by current size, so the aspect
        // ratio is not kept.
        m.postScale((float) wantedWidth / width, (float) wantedHeight / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, m, false);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Each spinner gets its own case keyed on view id. Every case checks for a position above
        // 0, so re-selecting the prompt (for example after clearAll or clearItemsSelection) starts
        // no request.
        switch (parent.getId()) {

            case R.id.sp_shg_type:

                if (sp_shg_type.getSelectedItemPosition() > 0) {
                    // Position 1 selects spinner mode. Any other position above 0 selects Aadhaar
                    // search mode, which also hides the member details and submit button until a
                    // search finds a member.
                    if (position == 1) {
                        search_layout.setVisibility(View.GONE);
                        spinner_layout.setVisibility(View.VISIBLE);
                    } else {
                        beneficiary_layout.setVisibility(View.GONE);
                        btn_submit.setVisibility(View.GONE);
                        search_layout.setVisibility(View.VISIBLE);
                        spinner_layout.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.sp_vo:
                // Choosing a VO resets the SHG spinner to its prompt and loads that VO's SHGs.
                // parseSHGDataResponse then replaces the SHG entries.
                if (sp_vo.getSelectedItemPosition() > 0) {
                    sp_shg.setSelection(0);
                    callGetSHGData(sp_vo.getSelectedItemPosition());
                }
                break;
            case R.id.sp_shg:

                if (sp_shg.getSelectedItemPosition() > 0) {
                    // Choosing an SHG resets the member spinner and loads its members.
                    // parseMemberDataResponse then refills sp_member and memberDataList.
                    sp_member.setSelection(0);
                    callGetCheyuthaMemberData(sp_shg.getSelectedItemPosition());
                }
                break;
            case R.id.sp_member:

                if (sp_member.getSelectedItemPosition() > 0) {
                    // Choosing a member shows the details panel and submit button, fills the
                    // read-only fields, and fetches the present-activity list.
                    beneficiary_layout.setVisibility(View.VISIBLE);
                    btn_submit.setVisibility(View.VISIBLE);
                    setMemberDataValues();
                    callGetPresentActivityData();
                }
                break;
            case R.id.sp_present_livelihood:

                if (sp_present_activity.getSelectedItemPosition() > 0) {
                    // The present-activity and type spinners both trigger the livelihood-activity
                    // fetch. Each fetch replaces livelihoodActivityList and the sp_activity
                    // entries.
                    callGetActivityData();
                }
                break;
            case R.id.sp_type:

                if (sp_type.getSelectedItemPosition() > 0) {
                    callGetActivityData();
                }
                break;
            case R.id.sp_activity:

                if (sp_activity.getSelectedItemPosition() > 0) {

                }
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void setMemberDataValues() {

        // In search mode the first returned member is shown. In spinner mode the selected position
        // minus one is used, matching how parseMemberDataResponse filled the spinner.
        CheyuthaMemberBean memberBean;
        if (search_layout.isShown()) {
            memberBean = memberDataList.get(0);
        } else {
            memberBean = memberDataList.get(sp_member.getSelectedItemPosition() - 1);
        }
        tv_name.setText(memberBean.getMEMBER_NAME());
        tv_age.setText(memberBean.getAGE());
        tv_caste.setText(memberBean.getCASTE());
        String aadhar_no_masked = "********";
        // Eight asterisks replace the first eight characters. For example, a 12-digit Aadhaar
        // number is shown as eight asterisks followed by its last four digits.
        aadhar_no_masked += memberBean.getAADHAR().substring(8);
        tv_aadhar.setText(aadhar_no_masked);
        tv_phone_no.setText(memberBean.getMOBILE_NO());
        tv_district.setText(memberBean.getDISTRICT_NAME());
        tv_mandal.setText(memberBean.getMANDAL_NAME());
        tv_village.setText(memberBean.getVILLAGE_SECRETRIAT_NAME());
    }

    private void callSearchAadhar() {
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int code, String response) {
                // An empty response is ignored. Otherwise the member list is parsed, and the panel
                // is shown only when at least one member came back.
                if (!response.equalsIgnoreCase("")) {
                    parseMemberDataResponse(response);

                    if (memberDataList != null && memberDataList.size() > 0) {
                        beneficiary_layout.setVisibility(View.VISIBLE);
                        btn_submit.setVisibility(View.VISIBLE);
                        setMemberDataValues();
                        // The present-activity list is fetched only if it is not already loaded,
                        // so repeated searches reuse it.
                        if (presentActivityList == null || presentActivityList.size() == 0)
                            callGetPresentActivityData();
                    } else {
                        Helper.displayDialog(mActivity, getResources().getString(R.string.no_member_found));
                    }
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int errorCode, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BASE_URL, Constant.METHOD_Get_YSR_CHEYUTHA_MEMBER_Data, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> params = new HashMap<>();
        // A search sends empty VO, SHG and panchayat ids. SHG_NONSHG is "SHG" only when the type
        // spinner is at position 1, and "NONSHG" otherwise.
        params.put("VO_ID", "");
        params.put("SHG_ID", "");
        params.put("SHG_NONSHG", Helper.getSpinnerIndex(sp_shg_type) == 1 ? "SHG" : "NONSHG");
        params.put("District_ID", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_Dist_id, ""));
        params.put("Mandal_ID", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_Mandal_id, ""));
        params.put("Panchayat_ID", "");
        params.put("UID", Helper.getETValue(et_search_aadhar));
        service.setParams(params);
        service.execute();
    }

    private void parseAadharSearchResponse(String response) {
        try {
            JSONObject rootJsonResponse = new JSONObject(response);
            if (rootJsonResponse.has("Member_Data")) {
                JSONArray jsonArray = rootJsonResponse.optJSONArray("Member_Data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.optJSONObject(0);
                    ArogyaMemberData memberData = new ArogyaMemberData();
                    memberData.setMemberID(jsonObject.optString("Member_ID"));
                    memberData.setMemberName(jsonObject.optString("Member_Name"));
                    memberData.setVoID(jsonObject.optString("VO_ID"));
                    memberData.setVoName(jsonObject.optString("VO_Name"));
                    memberData.setShgID(jsonObject.optString("SHG_ID"));
                    memberData.setShgName(jsonObject.optString("SHG_Name"));
                    memberData.setAadhar(jsonObject.optString("Aadhar"));
                    memberData.setVillageID(jsonObject.optString("Village_ID"));
                    memberData.setVillageName(jsonObject.optString("Village_Name"));
                    memberData.setAge(jsonObject.optString("Age"));
                    memberData.setMobile(jsonObject.optString("Mobile"));
                } else {
                    Helper.displayDialog(mActivity, getString(R.string.no_member_found));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The VO id comes from the current sp_vo position minus one in voDetailsList. The result fills
     * sp_shg through parseSHGDataResponse.
     */
    private void callGetSHGData(int selectedPosition) {
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int code, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseSHGDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int errorCode, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BASE_URL, Constant.METHOD_Get_YSR_CHEYUTHA_SHG_Data, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> params = new HashMap<>();
        params.put("VO_ID", voDetailsList.get(Helper.getSpinnerIndex(sp_vo) - 1).getMEMBER_ID());
        service.setParams(params);
        service.execute();
    }

    //get shg members
    private void callGetCheyuthaMemberData(int selectedPosition) {
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int code, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseMemberDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int errorCode, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BASE_URL, Constant.METHOD_Get_YSR_CHEYUTHA_MEMBER_Data, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> params = new HashMap<>();
        // Ids come from the VO and SHG spinners, each shifted by one. Unlike the search,
        // SHG_NONSHG here is the selected item's text from the type spinner.
        params.put("VO_ID", voDetailsList.get(Helper.getSpinnerIndex(sp_vo) - 1).getMEMBER_ID());
        params.put("SHG_ID", shgDataList.get(Helper.getSpinnerIndex(sp_shg) - 1).getShgId());
        params.put("SHG_NONSHG", Helper.getSpinnerSelectedItem(sp_shg_type));
        params.put("District_ID", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_Dist_id, ""));
        params.put("Mandal_ID", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_Mandal_id, ""));
        params.put("Panchayat_ID", "");
        service.setParams(params);
        service.execute();
    }

    /**
     * Sends no parameters. The parsed result fills sp_present_activity through
     * parseActivityDataResponse.
     */
    private void callGetPresentActivityData() {
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int code, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseActivityDataResponse(response);

                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int errorCode, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BASE_URL, Constant.METHOD_Get_YSR_CHEYUTHA_PRESENT_ACTIVITY, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        service.execute();
    }

    /**
     * Fetches the activity type master. parseCheyuthaTypeMasterResponse then fills sp_type.
     */
    private void callCheyuthaTypes() {
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int code, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseCheyuthaTypeMasterResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int errorCode, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BASE_URL, Constant.METHOD_Get_YSR_CHEYUTHA_TYPE_MASTER, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        service.execute();
    }

    /**
     * Sends no parameters, so the list that comes back does not depend on which present activity
     * or type is selected.
     */
    private void callGetActivityData() {
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int code, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseLivelihoodActivityDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int errorCode, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BASE_URL, Constant.METHOD_Get_YSR_CHEYUTHA_LIVELIHOOD_MASTER, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        service.execute();
    }

    private void parseMemberDataResponse(String response) {

        try {
            // The list is replaced on every call. A response without the array gives an empty list
            // and a member spinner with only the prompt, and an exception skips the spinner
            // refresh.
            memberDataList = new ArrayList<>();
            JSONObject rootJsonResponse = new JSONObject(response);
            if (rootJsonResponse.has("Ysr_Member_Data")) {
                JSONArray jsonArray = rootJsonResponse.optJSONArray("Ysr_Member_Data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        CheyuthaMemberBean memberBean = new CheyuthaMemberBean();
                        memberBean.setAPP_ID(jsonObject.optString("APP_ID"));
                        memberBean.setMEMBER_ID(jsonObject.optString("MEMBER_ID"));
                        memberBean.setMEMBER_NAME(jsonObject.optString("MEMBER_NAME"));
                        memberBean.setAADHAR(jsonObject.optString("AADHAR"));
                        memberBean.setCASTE(jsonObject.optString("CASTE"));
                        memberBean.setSUBCASTE(jsonObject.optString("SUBCASTE"));
                        memberBean.setAGE(jsonObject.optString("AGE"));
                        memberBean.setMOBILE_NO(jsonObject.optString("MOBILE_NO"));
                        memberBean.setDISTRICT_NAME(jsonObject.optString("DISTRICT_NAME"));
                        memberBean.setMANDAL_NAME(jsonObject.optString("MANDAL_NAME"));
                        memberBean.setVILLAGE_SECRETRIAT_NAME(jsonObject.optString("VILLAGE_SECRETRIAT_NAME"));
                        memberDataList.add(memberBean);
                    }
                }
            }
            ArrayList<String> memberNames = getMemberNames(memberDataList);
            Helper.setSpinnerData(mActivity, sp_member, memberNames, getString(R.string.select_item));
        } catch (Exception e) {

        }
    }

    private ArrayList<String> getMemberNames(ArrayList<CheyuthaMemberBean> memberDataList) {
        ArrayList<String> memberNames = new ArrayList<>();
        for (CheyuthaMemberBean member : memberDataList) {
            memberNames.add(member.getMEMBER_NAME());
        }
        return memberNames;
    }

    /**
     * TYPEID is stored as sno, and the two type names as the English and Telugu reasons. The
     * spinner is refreshed only when the array is present and non-empty.
     */
    private void parseCheyuthaTypeMasterResponse(String response) {

        try {
            typeList = new ArrayList<>();
            JSONObject rootJsonResponse = new JSONObject(response);
            if (rootJsonResponse.has("Activity_Type_Master")) {
                JSONArray jsonArray = rootJsonResponse.optJSONArray("Activity_Type_Master");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        ReasonsBean reasonsBean = new ReasonsBean();
                        reasonsBean.setSno(jsonObject.optString("TYPEID"));
                        reasonsBean.setReason_english(jsonObject.optString("TYPENAME"));
                        reasonsBean.setReason_telugu(jsonObject.optString("TYPENAME_TELUGU"));
                        typeList.add(reasonsBean);
                    }
                    ArrayList<String> typeNames = getReasonNames(typeList, PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_LANGUAGE, "en"));
                    Helper.setSpinnerData(mActivity, sp_type, typeNames, getString(R.string.select_item));
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns one name per entry in list order, English when lan is "en" and Telugu for any other
     * value.
     */
    private ArrayList<String> getReasonNames(ArrayList<ReasonsBean> typeList, String lan) {
        ArrayList<String> memberNames = new ArrayList<>();
        for (ReasonsBean reasonBean : typeList) {
            if (lan.equals("en")) {
                memberNames.add(reasonBean.getReason_english());
            } else {
                memberNames.add(reasonBean.getReason_telugu());
            }

        }
        return memberNames;
    }

    private void parseActivityDataResponse(String response) {

        try {
            // The list is rebuilt from the array under "Present_Activity_Master", and the spinner
            // is always refilled unless parsing throws.
            presentActivityList = new ArrayList<>();
            JSONObject rootJsonResponse = new JSONObject(response);
            if (rootJsonResponse.has("Present_Activity_Master")) {
                JSONArray jsonArray = rootJsonResponse.optJSONArray("Present_Activity_Master");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        ActivityBean activityBean = new ActivityBean();
                        activityBean.setMAJOR_ACTIVITY_CODE(jsonObject.optString("Activity_ID"));
                        activityBean.setMAJOR_ACTIVITY(jsonObject.optString("Activity_Name"));
                        activityBean.setMAJOR_ACTIVITY_TELUGU(jsonObject.optString("Activity_Name_Telugu"));
                        presentActivityList.add(activityBean);
                    }

                }

            }
            ArrayList<String> activityNames = getActivityNames(presentActivityList, true, PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_LANGUAGE, "en"));
            Helper.setSpinnerData(mActivity, sp_present_activity, activityNames, getString(R.string.select_item));
        } catch (Exception e) {

        }
    }

    private void parseLivelihoodActivityDataResponse(String response) {

        try {
            // Works like the present-activity parser but reads a different array key and fills
            // sp_activity.
            livelihoodActivityList = new ArrayList<>();
            JSONObject rootJsonResponse = new JSONObject(response);
            if (rootJsonResponse.has("Livelyhood_Activity_Master")) {
                JSONArray jsonArray = rootJsonResponse.optJSONArray("Livelyhood_Activity_Master");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        ActivityBean activityBean = new ActivityBean();
                        activityBean.setMAJOR_ACTIVITY_CODE(jsonObject.optString("Activity_ID"));
                        activityBean.setMAJOR_ACTIVITY(jsonObject.optString("Activity_Name"));
                        activityBean.setMAJOR_ACTIVITY_TELUGU(jsonObject.optString("Activity_Name_Telugu"));
                        livelihoodActivityList.add(activityBean);
                    }

                }

            }
            ArrayList<String> activityNames = getActivityNames(livelihoodActivityList, true, PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_LANGUAGE, "en"));
            Helper.setSpinnerData(mActivity, sp_activity, activityNames, getString(R.string.select_item));
        } catch (Exception e) {

        }
    }

    /**
     * Returns names in list order, picking English when lan equals "en" and Telugu otherwise.
     */
    private ArrayList<String> getActivityNames(ArrayList<ActivityBean> activityList, boolean isMajor, String lan) {
        ArrayList<String> activityName = new ArrayList<>();
        if (isMajor) {
            for (ActivityBean activityBean : activityList) {
                if (lan.equals("en")) {
                    activityName.add(activityBean.getMAJOR_ACTIVITY());
                } else {
                    activityName.add(activityBean.getMAJOR_ACTIVITY_TELUGU());
                }
            }
        } else {
            for (ActivityBean activityBean : activityList) {
                if (lan.equals("en")) {
                    activityName.add(activityBean.getMAJOR_ACTIVITY());
                } else {
                    activityName.add(activityBean.getMAJOR_ACTIVITY_TELUGU());
                }
            }
        }
        return activityName;
    }


    private void parseSHGDataResponse(String response) {

        try {
            // The list is rebuilt from "SHG_Data". Spinner position p then maps to
            // shgDataList.get(p - 1), which callGetCheyuthaMemberData and
            // prepareCheyuthaDataString rely on.
            shgDataList = new ArrayList<>();
            JSONObject rootJsonResponse = new JSONObject(response);
            if (rootJsonResponse.has("SHG_Data")) {
                JSONArray jsonArray = rootJsonResponse.optJSONArray("SHG_Data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        SHGBean shgBean = new SHGBean();
                        shgBean.setShgId(jsonObject.optString("SHG_ID"));
                        shgBean.setShgName(jsonObject.optString("SHG_Name"));
                        shgDataList.add(shgBean);
                    }
                }
            }
            ArrayList<String> shgNames = getSHGNames(shgDataList);
            Helper.setSpinnerData(mActivity, sp_shg, shgNames, getString(R.string.select_item));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<String> getSHGNames(ArrayList<SHGBean> shgList) {
        ArrayList<String> shgNames = new ArrayList<>();
        for (SHGBean shgBean : shgList) {
            shgNames.add(shgBean.getShgName());
        }
        return shgNames;
    }

    private void callInsertCheyuthaDetails() {

        String requestData = prepareCheyuthaDataString();
        // An empty string means building the JSON failed. The user sees an error and no request is
        // sent.
        if (requestData.equals("")) {
            Helper.AlertMsg(mActivity, getString(R.string.error_unable_to_process));
            return;
        }
        // This constructor also takes the JSON body. A non-empty reply is shown to the user as it
        // comes back, and the form is then cleared.
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int code, String response) {
                if (!response.equalsIgnoreCase("")) {
                    Helper.AlertMsg(mActivity, response);
                    clearAll();
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int errorCode, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BASE_URL, Constant.METHOD_Insert_YSR_CHEYUTHA, Constant.METHOD_POST, requestData, true, getResources().getString(R.string.please_wait));
        service.execute();
    }

    /**
     * Resets the member details, present activity, amount, search text, added activities and
     * photo. The member type and VO spinners keep their selections, so the next entry can start
     * from choosing an SHG.
     */
    private void clearAll() {
        beneficiary_layout.setVisibility(View.GONE);
        btn_submit.setVisibility(View.GONE);
        sp_shg.setSelection(0);
        sp_member.setSelection(0);

        tv_name.setText("");
        tv_age.setText("");
        tv_caste.setText("");
        tv_aadhar.setText("");
        tv_phone_no.setText("");
        tv_district.setText("");
        tv_mandal.setText("");
        tv_village.setText("");

        sp_present_activity.setSelection(0);
        et_amount.setText("");

        et_search_aadhar.setText("");

        activityList.clear();
        ll_addMember_Items.removeAllViews();
        ll_addMember_Items.setVisibility(View.GONE);

        imageStr = "";
        image_PATH = "";
        iv_member_photo.setImageResource(android.R.drawable.ic_menu_camera);
    }

    private String prepareCheyuthaDataString() {

        String requestString = "";
        try {
            JSONObject requestObject = new JSONObject();
            CheyuthaMemberBean memberBean;
            // The mode is decided the same way as in validateAllFields, by whether the search
            // layout is shown. In spinner mode every id is read at the selected position minus
            // one.
            if (!search_layout.isShown()) {
                requestObject.put("VO_ID", voDetailsList.get((Helper.getSpinnerIndex(sp_vo) - 1)).getMEMBER_ID());
                requestObject.put("SHG_ID", shgDataList.get((Helper.getSpinnerIndex(sp_shg) - 1)).getShgId());
                memberBean = memberDataList.get((Helper.getSpinnerIndex(sp_member) - 1));
            } else {
                requestObject.put("VO_ID", "");
                requestObject.put("SHG_ID", "");
                memberBean = memberDataList.get(0);
            }
            requestObject.put("Member_ID", memberBean.getMEMBER_ID());
            requestObject.put("APP_ID", memberBean.getAPP_ID());

            requestObject.put("DISTRICT_ID", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_Dist_id, ""));
            requestObject.put("MANDAL_ID", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_Mandal_id, ""));
            requestObject.put("VILLAGE_ID", memberBean.getVILLAGE_SECRETRIAT_NAME());
            requestObject.put("PANCHAYAT_ID", "");
            requestObject.put("MEMBER_NAME", memberBean.getMEMBER_NAME());
            requestObject.put("AGE", memberBean.getAGE());
            requestObject.put("CASTE", memberBean.getCASTE());
            requestObject.put("AADHAR", memberBean.getAADHAR());
            requestObject.put("MOBILE", memberBean.getMOBILE_NO());
            // Sends the code of the selected present activity, not its display name.
            requestObject.put("PRESENT_ACTIVITY", presentActivityList.get((Helper.getSpinnerIndex(sp_present_activity) - 1)).getMAJOR_ACTIVITY_CODE());
            requestObject.put("ACTIVITY_TYPE", "1");
            // The total is recomputed from activityList at send time, so it always matches the
            // activity rows listed below it.
            requestObject.put("TOTAL_ACTIVITY_AMT", "" + getTotalAmount());
            requestObject.put("IMAGE", imageStr);
            requestObject.put("RURAL_URBAN", "RURAL");

            JSONArray jsonArray = new JSONArray();

            // One JSON entry per added activity: the activity code stored as ITEM_ID and its amount (UNITS).
            for (ItemBean activity : activityList) {
                JSONObject activityObject = new JSONObject();
                activityObject.put("ACTIVITY", activity.getITEM_ID());
                activityObject.put("ACTIVITY_AMT", activity.getUNITS());
                jsonArray.put(activityObject);
            }
            requestObject.put("lstYSR_Cheyutha_Details", jsonArray);
            requestObject.put("GPS", gpsData);
            requestString = requestObject.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If building the JSON throws, the empty string is returned, and
        // callInsertCheyuthaDetails then sends nothing.
        return requestString;
    }

    private int getTotalAmount() {

        // Adds each parsable amount and skips the rest. For example, amounts "500", "" and "250"
        // give 750.
        int totalAmount = 0;
        if (activityList != null) {
            for (ItemBean activity : activityList) {
                try {
                    totalAmount += Integer.parseInt(activity.getUNITS());
                } catch (Exception e) {
                }

            }
        }
        return totalAmount;
    }
}
