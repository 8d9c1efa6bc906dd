package com.pritetec.access_computech_fm220_sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;
import android.util.Base64;

import com.startek.fingerprint.library.FP;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class acpl_FM220_SDK {

    /**
     * Static, so Settimeout on any instance changes the timeout for all. Only CaptureFM220 reads
     * it.
     */
    private static int TimeOut_value = 10000;
    private static acpl_FM220_SDK mInstance = null;

    private FM220_Scanner_Interface FM220_Interface;
    private volatile boolean initSuccess = false;
    private volatile boolean stopCapture = false;
    private String DeviceSerailNo = "";

    private volatile boolean CaptureProgress = false;
    /**
     * One buffer is shared by every capture, enroll and match thread, and each GetImageBuffer call
     * overwrites it.
     */
    private byte[] bMapArray = new byte[308278];

    final int U_CLASS_A = 0x41;
    final int U_CLASS_B = 0x42;
    private int NFIQ;
    private Boolean TelecomDevice;

    private UsbDevice USBDEV;
    private UsbInterface usbIf;
    private UsbDeviceConnection usbConn;



    /**
     * Construction never throws. A null handler or a native-library failure ends only in a printed
     * stack trace, and the object is returned unusable.
     */
    public acpl_FM220_SDK(Context context, FM220_Scanner_Interface recRudy) {

        try {

            if (recRudy == null) {
                throw new Exception("FM220 SDK init failed: Can not find handler!");
            } else {

                TelecomDevice = true;
                FM220_Interface = recRudy;

                // Native libraries are loaded from the "lib" folder under the app's data
                // directory, which is the parent of getFilesDir().
                FP.SetFPLibraryPath(context.getFilesDir().getParentFile().getPath() + "/lib/");
                FP.InitialSDK();
            }


        } catch (Exception e) {
            try {
                throw new Exception("Error initializing Native Libs. PL check SO files.");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public acpl_FM220_SDK(Context context, FM220_Scanner_Interface recRudy, Boolean TelecomDevice) {

        try {

            if (recRudy == null) {
                throw new Exception("FM220 SDK init failed: Can not find handler!");
            } else {


                this.TelecomDevice = TelecomDevice;
                FM220_Interface = recRudy;

                FP.SetFPLibraryPath(context.getFilesDir().getParentFile().getPath() + "/lib/");
                FP.InitialSDK();
            }


        } catch (Exception e) {
            try {
                throw new Exception("Error initializing Native Libs. PL check SO files.");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Only the first call's arguments are used. Later calls return the same instance even with a
     * different handler or TelecomDevice flag.
     */
    public static synchronized acpl_FM220_SDK getInstance(Context context, FM220_Scanner_Interface recRudy, Boolean TelecomDevice) throws Exception {

        if (mInstance == null) {
            mInstance = new acpl_FM220_SDK(context, recRudy, TelecomDevice);
        }
        return mInstance;
    }

    public fm220_Init_Result InitScannerFM220(UsbManager usbManager, UsbDevice usbDevice, String strDeviceKey) {

        fm220_Init_Result result = new fm220_Init_Result();
        String sno = "";
        byte[] devkey = new byte[8];
        USBDEV = usbDevice;

        try {

            result.setSerialNo(sno);
            if (CaptureProgress) {
                result.setResult(false);
                result.setError("103 :- Capturing in progress. This should not be called.");
                return result;
            }
            DeviceSerailNo = "";
            // Serial and init flag are cleared before the remaining checks, so every later failed
            // init leaves the SDK reporting 501 to capture calls.
            initSuccess = false;

            if (usbDevice == null) {
                result.setResult(false);
                result.setError("100 :- Usb Device connection not completed.");
                return result;
            } else if (usbManager == null) {
                result.setResult(false);
                result.setError("101 :- Usb Manager not configured.");
                return result;
            } else if (!usbManager.hasPermission(usbDevice)) {
                result.setResult(false);
                result.setError("102 :- Usb permission not granted.");
                return result;
            } else if (usbDevice.getInterfaceCount() <= 0) {
                result.setResult(false);
                result.setError("201 :- USB Interface failed.");
                return result;
            }

            // Drops any driver session and connection from an earlier init before the connection
            // fields are replaced.
            FP.DisconnectCaptureDriver(usbConn, usbIf);
            releaseUsbConnection();

            boolean DeviceKeyMatch = true;
            usbConn = null;

            usbIf = usbDevice.getInterface(0);
            // openDevice returns null when the device cannot be opened. The call below then throws
            // and ends as an "Exception:-" result.
            usbConn = usbManager.openDevice(USBDEV);

            if (usbConn.getFileDescriptor() == -1) {
                releaseUsbConnection();
                result.setResult(false);
                result.setError("202 :- USB Connection Failed.");
                return result;
            }

            usbConn.releaseInterface(usbIf);
            // force = true lets Android detach a kernel driver bound to the interface before
            // claiming it.
            usbConn.claimInterface(usbIf, true);

            // TelecomDevice is a Boolean, so a null value throws here when unboxed. Only the
            // telecom path checks the device key and the serial.
            if (TelecomDevice) {
                if (FP.ConnectCaptureDriver(usbConn, USBDEV, TelecomDevice) < 0) {
                    FP.DisconnectCaptureDriver(usbConn, usbIf);
                    releaseUsbConnection();
                    result.setResult(false);
                    result.setError("203 :- Device connect failed. \nTry again and connect properly!!");
                    return result;
                } else {

                    FP.GetPreAllocatedKey(devkey);
                    String str = new String(devkey, "UTF-8");

                    // The key read can fail on the first attempt. It is read once more after 100
                    // ms before it is judged.
                    if (!str.matches("^*[a-zA-Z0-9\\x20\\$\\!-_|{}`~]+$*")) {
                        Thread.sleep(100);
                        FP.GetPreAllocatedKey(devkey);
                        str = new String(devkey, "UTF-8");

                    }

                    // A key that reads cleanly must equal one of the comma-separated entries in
                    // strDeviceKey, or init stops with 104. A key that still fails the pattern
                    // after the re-read is not rejected. It only clears DeviceKeyMatch, which
                    // sends init through the reconnect below. A null strDeviceKey throws here and
                    // ends as an "Exception:-" result.
                    if (str.matches("^*[a-zA-Z0-9\\x20\\$\\!-_|{}`~]+$*")) {

                        // the device key has to be one of the comma-separated keys passed in
                        DeviceKeyMatch = false;
                        for (String keycheck : strDeviceKey.split("\\s*,\\s*")) {
                            if (keycheck.trim().equals(str)) {
                                DeviceKeyMatch = true;
                                break;
                            }
                        }

                        if (!DeviceKeyMatch) {
                            FP.DisconnectCaptureDriver(usbConn, usbIf);
                            releaseUsbConnection();
                            result.setResult(false);
                            result.setError("104 :- DeviceKey does not match!!");
                            return result;
                        }
                    } else {
                        DeviceKeyMatch = false;
                    }

                    boolean snoMatch = true;
                    sno = GetDeviceSerialNumber();

                    if (sno.equals("")) {
                        sno = GetDeviceSerialNumber();
                    }

                    // Only serials of 4 or more characters are tested against the pattern. Empty
                    // or shorter serials are kept as read and do not trigger a replacement.
                    if (sno.length() > 3 && !sno.matches("^*[a-zA-Z0-9]*")) {
                        snoMatch = false;
                    }

                    // A bad key or a bad serial forces a full disconnect and reconnect of the
                    // device. A bad serial also writes a generated serial to the device first.
                    if (!DeviceKeyMatch || !snoMatch) {

                        if (!snoMatch) {

                            // "BK" plus the six digits of MMddHH is exactly 8 bytes. That fills
                            // arf[0..7], and bytes 8 to 15 are zero. This generated value, not the
                            // device's, becomes DeviceSerailNo.
                            sno = "BK" + new SimpleDateFormat("MMddHH", Locale.UK).format(new Date());
                            byte[] bb = sno.getBytes("UTF-8");
                            byte[] arf = new byte[16];

                            for (int i = 0; i < bb.length && i < 8; ++i) {
                                arf[i] = bb[i];
                            }

                            for (int i2 = 8; i2 < 16; ++i2) {
                                arf[i2] = 0;
                            }

                            FP.SetSerialNumber(arf);
                        }

                        // Reconnect order: drop the driver, close the handle, wait 100 ms, reopen,
                        // reclaim, then connect again. Every failure on this path returns 203.
                        FP.DisconnectCaptureDriver(usbConn, usbIf);
                        usbConn.close();
                        Thread.sleep(100);
                        usbConn = null;
                        usbIf = usbDevice.getInterface(0);
                        usbConn = usbManager.openDevice(USBDEV);

                        if (usbConn.getFileDescriptor() == -1) {
                            releaseUsbConnection();
                            result.setResult(false);
                            result.setError("203 :- Device connect failed. \nTry again and connect properly!!");
                            return result;
                        }

                        usbConn.releaseInterface(usbIf);
                        usbConn.claimInterface(usbIf, true);
                        FP.DisconnectCaptureDriver(usbConn, usbIf);

                        if (FP.ConnectCaptureDriver(usbConn, USBDEV, TelecomDevice) < 0) {
                            FP.DisconnectCaptureDriver(usbConn, usbIf);
                            releaseUsbConnection();
                            result.setResult(false);
                            result.setError("203 :- Device connect failed. \nTry again and connect properly!!");
                            return result;
                        }

                    }
                }

            } else {

                if (FP.ConnectCaptureDriver(usbConn, USBDEV, TelecomDevice) < 0) {
                    FP.DisconnectCaptureDriver(usbConn, usbIf);
                    releaseUsbConnection();
                    result.setResult(false);
                    result.setError("203 :- Device connect failed. \nTry again and connect properly!!");
                    return result;
                } else {

                    sno = GetDeviceSerialNumber();
                    if (sno.equals("")) {
                        sno = GetDeviceSerialNumber();
                    }
                }

            }

            initSuccess = true;
            CaptureProgress = false;
            stopCapture = false;

            DeviceSerailNo = sno;

            result.setSerialNo(sno);
            result.setResult(true);
            result.setError("");
            return result;

        } catch (Exception e) {

            result.setResult(false);
            result.setError("Exception:-" + e.getMessage());
            return result;
        }

    }


    private void releaseUsbConnection() {
        if (usbConn != null) {
            usbConn.releaseInterface(usbIf);
            usbConn.close();
            usbConn = null;
        }
    }

    public int SetRegistration(int Download) {
        int result;
        result = FP.SetRegistration(Download);
        return result;
    }

    public boolean GetRegistration(int subscription) {
        boolean result;
        result = FP.GetRegistration(subscription);
        return result;
    }


    @SuppressWarnings("static-access")
    public int ResetRegistration(int subscription) {
        int result;
        result = FP.ResetRegistration(subscription);
        return result;
    }

    private String GetDeviceSerialNumber() throws UnsupportedEncodingException {

        String str = "";
        String ret = "";
        byte[] bb = new byte[16];

        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {

            e.printStackTrace();
        }
        FP.GetSerialNumber(bb);

        // If all of the first 7 bytes are zero, no serial is present and "" is returned at once.
        if (bb[0] == 0 && bb[1] == 0 && bb[2] == 0 && bb[3] == 0 && bb[4] == 0 && bb[5] == 0 && bb[6] == 0) {
            return "";
        }

        // If any of the first 4 bytes is zero, the whole 16 bytes are read once more after 20 ms.
        // Only one re-read is done.
        for (int i = 0; i < 4; ++i) {
            if (bb[i] != 0) continue;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {

                e.printStackTrace();
            }
            FP.GetSerialNumber(bb);
            break;
        }

        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {

            e.printStackTrace();
        }

        byte[] b2 = new byte[16];
        FP.GetSerialNumber(b2);


        // A third read must match the earlier one byte for byte. If two reads disagree, the serial
        // counts as unreadable and "" is returned, which makes callers read once more.
        if (!Arrays.equals(bb, b2)) {
            return "";
        }

        // Scanning from the end, bytes at index 9 to 15 are always cleared. Index 8 is kept only
        // if it is an ASCII digit (48 to 57). Zero or negative bytes are cleared until the first
        // positive byte at index 8 or below, which stops the scan. Example: "ABC12345" followed by
        // '7' at index 8 and nonzero bytes after it yields "ABC123457".
        for (int i = 15; i >= 0; --i) {

            if (bb[i] > 0) {
                if (i > 8) {
                    bb[i] = 0;
                } else if (i == 8) {
                    if (bb[i] < 48 || bb[i] > 57) {
                        bb[i] = 0;
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            } else {
                bb[i] = 0;
            }
        }


        // String.trim() removes characters at or below U+0020, so the zeroed tail bytes, now NUL
        // characters, are dropped here.
        str = new String(bb, "UTF-8");
        str = str.trim();

        if (str.length() == 0) return "";

        // Every branch below returns the trimmed string unchanged. The length, pattern and "BK"
        // prefix checks do not change the result.
        if (str.length() >= 7) {


            if (str.matches("^*[A-Z0-9]*")) {

                String prefix = str.substring(0, 2);

                if (prefix.equals("BK")) {
                    ret = str;
                } else {
                    ret = str;
                }

            } else {
                ret = str;
            }
        } else {
            ret = str;

        }

        return ret;

    }

    /**
     * Only raises a flag. The worker sees it between Capture calls and still delivers its result
     * through ScanCompleteFM220.
     */
    public void stopCaptureFM220() {
        stopCapture = true;
    }

    public boolean FM220Initialized() {
        return initSuccess;
    }


    public boolean FM220isTelecom() {
        return TelecomDevice;
    }

    /**
     * Raising stopCapture and clearing initSuccess first makes any running capture thread leave
     * its loop. The driver is disconnected only after CaptureProgress drops, with 150 ms of settle
     * time before and after. The wait has no upper bound.
     */
    public void unInitFM220() {

        try {
            stopCapture = true;
            DeviceSerailNo = "";
            initSuccess = false;
            Thread.sleep(150);
            while (CaptureProgress) {
                Thread.sleep(50);
            }
            Thread.sleep(150);

            FP.DisconnectCaptureDriver(usbConn, usbIf);
        } catch (Exception e) {
            String msg = e.getMessage();
        }

        // close() has its own try so it still runs when the disconnect throws. Without a prior
        // init, usbConn is null, and the exception is caught and ignored.
        try {
            usbConn.close();
        } catch (Exception e) {
            String msg = e.getMessage();
        }
    }

    public void CaptureFM220(int NFIQDepth) {
        CaptureFM220(NFIQDepth, false, false);
    }

    private synchronized boolean beginCapture() {
        if (CaptureProgress) {
            return false;
        }
        CaptureProgress = true;
        return true;
    }

    /**
     * Runs on a new thread and returns at once. Exactly one ScanCompleteFM220 call ends every
     * path. Progress callbacks are sent only when either flag is true.
     */
    public void CaptureFM220(int NFIQDepth, boolean sendprogress, boolean sendReadImageBuffer) {
        new Thread() {
            public void run() {
                super.run();
                fm220_Capture_Result fm220_capture_result = new fm220_Capture_Result();
                fm220_capture_result.setResult(false);
                fm220_capture_result.setSerialNo("");
                String strcap = "";
                String strerr = "Set not called";
                Bitmap myBitmap = null;
                byte[] iso_template = null;
                byte[] buferim = bMapArray;
                int nfiq = 0;

                try {

                    if (!initSuccess) {
                        fm220_capture_result.setError("501 :- FM220 not initialised!");
                        FM220_Interface.ScanCompleteFM220(fm220_capture_result);
                        return;
                    }

                    if (beginCapture()) {
                        strcap = "Place Finger.";
                        if (sendprogress || sendReadImageBuffer) {
                            FM220_Interface.ScannerProgressFM220(sendprogress, null, sendReadImageBuffer, strcap);
                        }

                        stopCapture = false;

                        int j = -1;
                        nfiq = 0;

                        System.gc();
                        Thread.sleep(50);

                        // The deadline is fixed once, before the loop, from the shared
                        // TimeOut_value.
                        long originalTime = System.currentTimeMillis() + TimeOut_value;
                        int attempt = 0;

                        while (initSuccess && !stopCapture) {

                            j = FP.Capture();
                            long expentCompletionTime = System.currentTimeMillis();


                            if (initSuccess && !stopCapture && j == 0) {

                                NFIQ = FP.GetNFIQ();
                                attempt++;
                                // Lower NFIQ is accepted: a frame passes when its score is nonzero
                                // and at most NFIQDepth. After 4 successful frames the last one is
                                // taken whatever its score.
                                if ((NFIQ != 0 && NFIQ <= NFIQDepth) || attempt >= 4) {
                                    break;
                                }
                                strcap = "Improving quality..";
                            }

                            // -2 from Capture marks the device as lost. Clearing initSuccess makes
                            // later capture calls answer 501 until InitScannerFM220 runs again.
                            if (j == -2 || !initSuccess) {
                                initSuccess = false;
                                break;
                            }

                            Bitmap myBitmap1 = null;
                            // A timeout right after a good but low-quality frame leaves j at 0.
                            // That last frame's template is then returned as a success.
                            if (expentCompletionTime > originalTime) {
                                break;
                            }

                            if (j != 0) {
                                strcap = decodeCaptureResult(j);
                            }

                            if (initSuccess && !stopCapture && sendprogress) {
                                FP.GetImageBuffer(bMapArray);
                                myBitmap1 = BitmapFactory.decodeByteArray(bMapArray, 0, bMapArray.length);
                                if (myBitmap1 == null) {
                                    strcap = strcap + "Bitmap not create";
                                } else {
                                    strcap += "";
                                }
                            } else {
                                Thread.sleep(10);
                                strcap = strcap + "Bitmap can't create";

                            }

                            if (sendprogress || sendReadImageBuffer) {
                                FM220_Interface.ScannerProgressFM220(sendprogress, myBitmap1, sendReadImageBuffer, strcap);
                            }

                            Thread.sleep(20);
                            // j is forced to -2 so a stop or uninit during the loop can never
                            // reach the template extraction below.
                            if (!initSuccess || stopCapture) {
                                j = -2;
                                break;
                            }
                        }

                        if (initSuccess && !stopCapture) {
                            FP.GetImageBuffer(bMapArray);
                            myBitmap = BitmapFactory.decodeByteArray(bMapArray, 0, bMapArray.length);
                        }

                        if (initSuccess && !stopCapture && j == 0) {

                            if (sendprogress || sendReadImageBuffer) {
                                FM220_Interface.ScannerProgressFM220(sendprogress, myBitmap, sendReadImageBuffer, "Success");
                            }

                            byte[] byteMat = new byte[512];
                            FP.GetTemplate(byteMat);
                            // template length is stored in bytes 10 and 11
                            int j7 = byteMat[10];
                            int k2 = byteMat[11];
                            if (k2 < 0) {
                                k2 += 256;
                            }

                            // Worked example: byteMat[10] = 0x01 and byteMat[11] = 0x2C give 1 *
                            // 256 + 44 = 300, so the first 300 bytes of the 512-byte buffer are
                            // copied, header included. A length above 512 makes arraycopy throw,
                            // and the catch then reports an "Exception :-" result.
                            int gj = j7 * 256 + (j7 < 0 ? k2 + 256 : k2);

                            iso_template = new byte[gj];
                            System.arraycopy(byteMat, 0, iso_template, 0, gj);

                            strerr = "Success";

                        } else {

                            // stopCapture is tested first, so a stop reports "Aborted.." whether
                            // or not the device is still initialised.
                            if (stopCapture) {
                                strerr = "Aborted..";
                            } else if (initSuccess) {
                                strerr = "Capture fail or Timeout.";
                            } else {
                                strerr = "Pl check device";
                            }

                        }

                        if (sendprogress || sendReadImageBuffer) {
                            FM220_Interface.ScannerProgressFM220(sendprogress, myBitmap, sendReadImageBuffer, strerr);
                        }

                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        CaptureProgress = false;

                        if (initSuccess) {
                            fm220_capture_result.setSerialNo(DeviceSerailNo);
                        } else {
                            fm220_capture_result.setSerialNo("");
                        }

                        if (iso_template == null) {

                            fm220_capture_result.setNFIQ(nfiq);
                            fm220_capture_result.setScanImage(myBitmap);
                            fm220_capture_result.setISO_Template(iso_template);
                            fm220_capture_result.setResult(false);
                            fm220_capture_result.setError("500 :- " + strerr);

                            FM220_Interface.ScanCompleteFM220(fm220_capture_result);
                            return;

                        }

                        nfiq = NFIQ;
                        fm220_capture_result.setNFIQ(nfiq);
                        fm220_capture_result.setScanImage(myBitmap);
                        fm220_capture_result.setISO_Template(iso_template);
                        fm220_capture_result.setResult(true);
                        // buferim is bMapArray itself, so setFPArray gets a copy that the next
                        // capture cannot refill.
                        fm220_capture_result.setFPArray(buferim.clone());
                        fm220_capture_result.setError("");
                        FM220_Interface.ScanCompleteFM220(fm220_capture_result);
                        return;

                    } else {
                        fm220_capture_result.setError("502 :- Capturing Finger. This call is ignored!");
                        FM220_Interface.ScanCompleteFM220(fm220_capture_result);
                        return;
                    }

                } catch (Exception e) {

                    CaptureProgress = false;
                    fm220_capture_result.setSerialNo("");
                    fm220_capture_result.setNFIQ(0);
                    fm220_capture_result.setScanImage(null);
                    fm220_capture_result.setISO_Template(null);
                    fm220_capture_result.setResult(false);
                    fm220_capture_result.setError("Exception :- " + e.getMessage());
                    FM220_Interface.ScanCompleteFM220(fm220_capture_result);
                    return;
                } finally {
                    System.gc();
                }
            }

        }.start();
    }

    /**
     * Up to 6 successful captures are merged into one template within a fixed 30 s, independent of
     * TimeOut_value. The result goes to ScanCompleteFM220 with setEnroll set.
     */
    public void EnrollFM220(boolean sendprogress, boolean sendReadImageBuffer) {
        new Thread() {
            public void run() {
                super.run();
                int nfiq = 0;
                byte[] bArray = new byte[512];
                byte[] bArray2 = new byte[512];
                fm220_Capture_Result fm220_capture_result = new fm220_Capture_Result();
                fm220_capture_result.setResult(false);
                fm220_capture_result.setSerialNo("");
                String strcap = "";
                Bitmap myBitmap = null;
                byte[] buferim = bMapArray;

                try {
                    if (!initSuccess) {
                        fm220_capture_result.setError("501 :- FM220 not initialised!");
                        FM220_Interface.ScanCompleteFM220(fm220_capture_result);
                        return;
                    }

                    if (beginCapture()) {

                        strcap = "Place finger for Enrollment";
                        if (sendprogress || sendReadImageBuffer) {
                            FM220_Interface.ScannerProgressFM220(sendprogress, null, sendReadImageBuffer, strcap);
                        }

                        stopCapture = false;
                        System.gc();
                        Thread.sleep(50);
                        long originalTime = System.currentTimeMillis() + 30000;
                        FP.CreateEnrollHandle();

                        int minutiaCode = 0;
                        int i = 0;
                        Bitmap myBitmap1 = null;

                        while (true) {
                            if (i < 6) {
                                boolean capTimeout = false;

                                while (true) {
                                    int j = FP.Capture();
                                    long expentCompletionTime = System.currentTimeMillis();

                                    // Any non-zero Capture code waits 500 ms and shows a hint. The
                                    // inner loop keeps trying until a clean capture, a stop,
                                    // device loss, or the 30 s deadline.
                                    if (j != 0) {
                                        capTimeout = false;

                                        strcap = "Please press finger again";

                                        if (sendprogress || sendReadImageBuffer) {
                                            FM220_Interface.ScannerProgressFM220(sendprogress, myBitmap1, sendReadImageBuffer, strcap);
                                        }

                                        SystemClock.sleep(500);
                                        myBitmap1 = null;
                                        strcap = "";
                                        if (j != 0) {
                                            strcap = decodeCaptureResult(j);
                                        }

                                        if (initSuccess && !stopCapture && sendprogress) {
                                            FP.GetImageBuffer(bMapArray);
                                            myBitmap1 = BitmapFactory.decodeByteArray(bMapArray, 0, bMapArray.length);
                                            if (myBitmap1 == null) {
                                                strcap = strcap + "Bitmap not create";
                                            } else {
                                                strcap += "";
                                            }
                                        } else {
                                            Thread.sleep(10);
                                            strcap = strcap + "Bitmap can't create";
                                        }

                                        if (sendprogress || sendReadImageBuffer) {
                                            FM220_Interface.ScannerProgressFM220(sendprogress, myBitmap1, sendReadImageBuffer, strcap);
                                        }

                                        Thread.sleep(20);
                                        if (!initSuccess || stopCapture) {
                                            if (stopCapture) {
                                                strcap = "Aborted..";
                                            } else {
                                                strcap = "Capture fail or Timeout.";
                                            }

                                            // A stop counts as a timeout, so the round is not
                                            // retried and the enroll fails.
                                            capTimeout = stopCapture;
                                            if (sendprogress || sendReadImageBuffer) {
                                                FM220_Interface.ScannerProgressFM220(sendprogress, myBitmap1, sendReadImageBuffer, strcap);
                                            }

                                            break;
                                        } else if (j == -2 || !initSuccess) {
                                            capTimeout = false;
                                            FP.DestroyEnrollHandle();
                                            initSuccess = false;
                                            break;
                                        } else if (expentCompletionTime > originalTime) {
                                            capTimeout = true;
                                            strcap = "Capture Timeout";
                                            break;
                                        } else {
                                            try {
                                                Thread.sleep(50);
                                            } catch (InterruptedException e) {
                                            }
                                        }
                                    } else {
                                        capTimeout = false;
                                        break;
                                    }
                                }

                                FP.GetTemplate(bArray);
                                // Only a return of 0x41 or 0x42 (the U_CLASS_A and U_CLASS_B
                                // values) counts as a finished enrollment. bArray2 then holds the
                                // merged template; any other code means more captures are needed.
                                if ((minutiaCode = FP.ISOminutiaEnroll(bArray, bArray2)) != 0x41 && minutiaCode != 0x42) {

                                    if (i == 5) {

                                        if (initSuccess) {
                                            strcap = "Capture fail or Timeout.";
                                        } else {
                                            if (stopCapture) {
                                                strcap = "Aborted..";
                                            } else {
                                                strcap = "Pl check device connection";
                                            }
                                        }

                                        if (sendprogress || sendReadImageBuffer) {
                                            FM220_Interface.ScannerProgressFM220(sendprogress, myBitmap1, sendReadImageBuffer, strcap);
                                        }
                                        Thread.sleep(20);

                                    } else if (!capTimeout) {

                                        // wait until the finger is lifted before the next attempt
                                        int j2;
                                        do {

                                            j2 = FP.CheckBlank();
                                            strcap = "Please remove your finger";

                                            if (initSuccess && !stopCapture && sendprogress) {
                                                FP.GetImageBuffer(bMapArray);
                                                myBitmap1 = BitmapFactory.decodeByteArray(bMapArray, 0, bMapArray.length);
                                                if (myBitmap1 == null) {
                                                    strcap = strcap + "Bitmap not create";
                                                } else {
                                                    strcap += "";
                                                }
                                            } else {
                                                Thread.sleep(10);
                                                strcap = strcap + "Bitmap can't create";
                                                myBitmap1 = null;
                                            }

                                            if (sendprogress || sendReadImageBuffer) {
                                                FM220_Interface.ScannerProgressFM220(sendprogress, myBitmap1, sendReadImageBuffer, strcap);
                                            }
                                            Thread.sleep(20);

                                            if (!initSuccess || stopCapture) {
                                                break;
                                            } else if (j2 != -1) {
                                                break;
                                            }
                                        } while (true);
                                        // A failed merge on rounds 0 to 4 moves on to the next
                                        // capture round.
                                        ++i;
                                        continue;
                                    }

                                } else {
                                    strcap = "Enroll Success";

                                    if (sendprogress || sendReadImageBuffer) {
                                        FM220_Interface.ScannerProgressFM220(sendprogress, myBitmap1, sendReadImageBuffer, strcap);
                                    }
                                    break;
                                }
                            }

                            // Every exit from the outer loop except the "Enroll Success" break
                            // passes here. The null bArray2 is what the check below uses to pick
                            // the failure result.
                            bArray2 = null;
                            break;
                        }

                        FP.DestroyEnrollHandle();

                        System.gc();
                        if (initSuccess && !stopCapture) {
                            FP.GetImageBuffer(bMapArray);
                            myBitmap = BitmapFactory.decodeByteArray(bMapArray, 0, bMapArray.length);
                        }

                        if (sendprogress || sendReadImageBuffer) {
                            FM220_Interface.ScannerProgressFM220(sendprogress, myBitmap, sendReadImageBuffer, strcap);
                        }

                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        CaptureProgress = false;

                        if (initSuccess) {
                            fm220_capture_result.setSerialNo(DeviceSerailNo);
                        } else {
                            fm220_capture_result.setSerialNo("");
                        }

                        // bArray2 is non-null only after a successful enroll, so this one check
                        // separates the failure result from the success result.
                        bArray = bArray2;
                        if (bArray == null) {

                            fm220_capture_result.setNFIQ(nfiq);
                            fm220_capture_result.setScanImage(myBitmap);
                            fm220_capture_result.setISO_Template(null);
                            fm220_capture_result.setResult(false);
                            fm220_capture_result.setError("500 :- " + strcap);
                            fm220_capture_result.setEnroll(false);
                            FM220_Interface.ScanCompleteFM220(fm220_capture_result);
                            return;
                        }

                        nfiq = FP.GetNFIQ();

                        fm220_capture_result.setNFIQ(nfiq);
                        fm220_capture_result.setScanImage(myBitmap);
                        fm220_capture_result.setISO_Template(bArray2);
                        fm220_capture_result.setResult(true);
                        fm220_capture_result.setFPArray(buferim.clone());
                        fm220_capture_result.setError("");
                        fm220_capture_result.setEnroll(true);
                        FM220_Interface.ScanCompleteFM220(fm220_capture_result);
                        return;

                    } else {
                        fm220_capture_result.setError("502 :- Capturing Finger. This call is ignored!");
                        FM220_Interface.ScanCompleteFM220(fm220_capture_result);
                        return;
                    }
                } catch (Exception e) {

                    CaptureProgress = false;
                    fm220_capture_result.setSerialNo("");
                    fm220_capture_result.setNFIQ(0);
                    fm220_capture_result.setScanImage(null);
                    fm220_capture_result.setISO_Template(null);
                    fm220_capture_result.setResult(false);
                    fm220_capture_result.setError("Exception :- " + e.getMessage());
                    FM220_Interface.ScanCompleteFM220(fm220_capture_result);
                    return;

                } finally {
                    System.gc();
                }
            }

        }.start();
    }

    /**
     * Runs on a new thread and matches the live capture against Slap_Template. Quality and match
     * outcomes go to ScanMatchFM220.
     */
    public void MatchFM220(int NFIQDepth, boolean sendprogress, boolean sendReadImageBuffer, byte[] Slap_Template) {
        try {
            new Thread() {
                public void run() {
                    super.run();
                    fm220_Capture_Result fm220_capture_result = new fm220_Capture_Result();
                    fm220_capture_result.setResult(false);
                    fm220_capture_result.setSerialNo("");
                    String strcap = "";
                    String strerr = "Set not called";
                    Bitmap myBitmap = null;
                    byte[] iso_template = null;
                    int nfiq = 0;

                    try {

                        if (!initSuccess) {
                            fm220_capture_result.setError("501 :- FM220 not initialised!");
                            FM220_Interface.ScanMatchFM220(fm220_capture_result);
                            return;
                        }

                        if (beginCapture()) {
                            if (sendprogress || sendReadImageBuffer) {
                                FM220_Interface.ScannerProgressFM220(sendprogress, null, sendReadImageBuffer, "Place Finger.");
                            }

                            stopCapture = false;

                            int j = -1;

                            System.gc();
                            Thread.sleep(50);

                            int attempt = 0;
                            int matchcount = 0;

                            while (initSuccess && !stopCapture) {
                                j = FP.Capture();

                                // Two frames within NFIQDepth must be seen first. The loop then
                                // ends on the next good capture, whose own quality is not checked
                                // again.
                                if (j == 0 && matchcount >= 2) {
                                    break;
                                }

                                if (j == -2 || !initSuccess) {
                                    initSuccess = false;
                                    break;
                                }

                                Bitmap myBitmap1 = null;
                                // About 41 Capture calls is the only limit here, as this method
                                // does not use TimeOut_value.
                                if (attempt > 40) {
                                    break;
                                }

                                attempt++;
                                if (initSuccess && !stopCapture && sendprogress) {
                                    FP.GetImageBuffer(bMapArray);
                                    myBitmap1 = BitmapFactory.decodeByteArray(bMapArray, 0, bMapArray.length);
                                } else {
                                    Thread.sleep(10);
                                }

                                strcap = decodeCaptureResult(j);

                                if (initSuccess && !stopCapture && j == 0) {

                                    NFIQ = FP.GetNFIQ();
                                    if ((NFIQ != 0 && NFIQ <= NFIQDepth)) {
                                        matchcount++;
                                    } else {
                                        strcap = "Improving quality..";
                                    }
                                }

                                if (sendprogress || sendReadImageBuffer) {
                                    FM220_Interface.ScannerProgressFM220(sendprogress, myBitmap1, sendReadImageBuffer, strcap);
                                }

                                Thread.sleep(20);
                                if (!initSuccess || stopCapture) {
                                    j = -2;
                                    break;
                                }
                            }


                            if (initSuccess && !stopCapture) {
                                FP.GetImageBuffer(bMapArray);
                                myBitmap = BitmapFactory.decodeByteArray(bMapArray, 0, bMapArray.length);
                            }


                            if (initSuccess && !stopCapture && j == 0) {

                                if (sendprogress || sendReadImageBuffer) {
                                    FM220_Interface.ScannerProgressFM220(sendprogress, myBitmap, sendReadImageBuffer, "Success");
                                }

                                byte[] byteMat = new byte[512];
                                FP.GetTemplate(byteMat);
                                // template length is stored in bytes 10 and 11
                                int j7 = byteMat[10];
                                int k2 = byteMat[11];
                                if (k2 < 0) {
                                    k2 += 256;
                                }

                                // Same length rule as in CaptureFM220: high byte times 256 plus
                                // the unsigned low byte, counted from byte 0 of the template
                                // buffer.
                                int gj = j7 * 256 + (j7 < 0 ? k2 + 256 : k2);

                                iso_template = new byte[gj];
                                System.arraycopy(byteMat, 0, iso_template, 0, gj);
                                strerr = "Success";

                            } else {
                                if (initSuccess) {
                                    strerr = "Capture fail or Timeout.";
                                } else if (stopCapture) {
                                    strerr = "Aborted..";
                                } else {
                                    strerr = "Pl check device";
                                }
                            }

                            if (sendprogress || sendReadImageBuffer) {
                                FM220_Interface.ScannerProgressFM220(sendprogress, myBitmap, sendReadImageBuffer, strerr);
                            }

                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            CaptureProgress = false;

                            if (initSuccess) {
                                fm220_capture_result.setSerialNo(DeviceSerailNo);
                            } else {
                                fm220_capture_result.setSerialNo("");
                            }

                            if (iso_template == null) {

                                fm220_capture_result.setNFIQ(nfiq);
                                fm220_capture_result.setScanImage(myBitmap);
                                fm220_capture_result.setISO_Template(iso_template);
                                fm220_capture_result.setResult(false);
                                // A failed match capture is reported with prefix 502, the same
                                // code the busy case uses.
                                fm220_capture_result.setError("502 :- " + strerr);

                                FM220_Interface.ScanMatchFM220(fm220_capture_result);
                                return;
                            }

                            // The native matcher's non-negative return is taken as a match. The
                            // threshold lies inside FP.
                            int matchScore = FP.ISOminutiaMatch360Ex(Slap_Template, iso_template);
                            if (matchScore >= 0) {

                                nfiq = NFIQ;
                                fm220_capture_result.setNFIQ(nfiq);
                                fm220_capture_result.setScanImage(myBitmap);
                                fm220_capture_result.setResult(true);
                                fm220_capture_result.setError("");
                                FM220_Interface.ScanMatchFM220(fm220_capture_result);

                            } else {
                                fm220_capture_result.setNFIQ(0);
                                fm220_capture_result.setScanImage(myBitmap);
                                fm220_capture_result.setResult(false);
                                fm220_capture_result.setError("Please put right finger");
                                FM220_Interface.ScanMatchFM220(fm220_capture_result);
                            }

                            return;
                        } else {
                            fm220_capture_result.setError("502 :- Capturing Finger. This call is ignored!");
                            FM220_Interface.ScanMatchFM220(fm220_capture_result);
                            return;

                        }

                    } catch (Exception e) {

                        CaptureProgress = false;
                        fm220_capture_result.setSerialNo("");
                        fm220_capture_result.setNFIQ(0);
                        fm220_capture_result.setScanImage(null);
                        fm220_capture_result.setISO_Template(null);
                        fm220_capture_result.setResult(false);
                        fm220_capture_result.setError("Exception :- " + e.getMessage());
                        FM220_Interface.ScanMatchFM220(fm220_capture_result);
                        return;

                    } finally {
                        System.gc();
                    }
                }

            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Synchronous match of two stored templates. A null input or a native exception gives false.
     */
    public boolean MatchFM220(byte[] Slap_Template, byte[] Flat_Template) {
        if (Slap_Template == null || Flat_Template == null) {
            System.gc();
            return false;
        }

        try {
            int matchScore = FP.ISOminutiaMatch360Ex(Slap_Template, Flat_Template);

            if (matchScore >= 0) {
                return true;

            } else {
                return false;
            }
        } catch (Exception e) {
            return false;

        } finally {
            System.gc();
        }

    }

    /**
     * A null input or an exception returns 0 instead of a score.
     */
    public int MatchFM220Score(byte[] Slap_Template, byte[] Flat_Template) {
        if (Slap_Template == null || Flat_Template == null) {
            System.gc();
            return 0;
        }

        try {
            int matchScore = FP.ISOminutiaMatch360Ex(Slap_Template, Flat_Template);
            // Score() reports on the match just run, so ISOminutiaMatch360Ex must come first. The
            // returned value is the score, not the match result.
            matchScore = FP.Score();
            return matchScore;


        } catch (Exception e) {
            return 0;

        } finally {
            System.gc();
        }

    }


    public boolean MatchFM220String(String Slap_template, String Flat_template) {
        try {
            // A null or malformed Base64 string throws inside decode and ends as false.
            byte[] Sbytes = Base64.decode(Slap_template, Base64.DEFAULT);
            byte[] Fbytes = Base64.decode(Flat_template, Base64.DEFAULT);
            if (Sbytes == null || Fbytes == null) {
                return false;
            }

            int j = FP.ISOminutiaMatch360Ex(Sbytes, Fbytes);
            if (j >= 0) {
                               return true;

            } else {                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void Settimeout(int second) {
        try {
            // Seconds are turned into milliseconds, e.g. 15 gives 15000. The product is an int, so
            // values above 2147483 wrap around.
            TimeOut_value = second * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int Gettimeout() {
        return TimeOut_value;
    }

    /**
     * Builds the user hint from two bit fields of a Capture return code: finger position from res
     * & 0x2F00, and pressure advice from res & 0xE0.
     */
    private String decodeCaptureResult(int res) {

        String strRet = "";
        // Worked example: res = 0x0540 gives d = 0x0500 = 1280, "Move finger to Top-Left". res &
        // 0xE0 = 0x40 = 64 then appends " \n Press Hard or Moist finger".
        int d = res & 0x2F00;
        switch (d) {
            case 6:
                strRet = "Enroll : Please press finger.";
                break;

            case 8:
                strRet = "Please remove finger";
                break;

            case 256:
                strRet = "Move UP..  Too down";
                break;

            case 512:
                strRet = "Move down..  Too Up";
                break;

            case 1024:
                strRet = "Move finger to Left";
                break;

            case 1280:
                strRet = "Move finger to Top-Left";
                break;

            case 1536:
                strRet = "Move finger to Bottom-Left";
                break;

            case 2048:
                strRet = "Move Finger to Right";
                break;

            case 2304:
                strRet = "Move Finger to Top-Right";
                break;

            case 2560:
                strRet = "Move Finger to Bottom-Right";
                break;

            case 8192:
                strRet = "Pl place Finger";
                break;
            default:
                strRet = "";
                break;
        }

        switch (res & 0xE0) {
            case 32:
                strRet = strRet + " \n Press Lightly or wipe finger";
                break;

            case 64:
                strRet = strRet + " \n Press Hard or Moist finger";
                break;
            case 96:
                strRet = strRet + " \n Press Hard ";
                break;
            case 128:
                strRet = strRet + " \n Clean Finger ";
                break;
            default:
                break;
        }

        // A code that matches no position or pressure case, such as 0, shows "Pl Wait..".
        if (strRet.length() == 0) {
            strRet = "Pl Wait..";
        }

        return strRet;
    }

}
