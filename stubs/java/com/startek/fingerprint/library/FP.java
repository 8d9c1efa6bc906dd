// Stand-in for the Startek FM220 USB fingerprint reader library (a device, not served here): no reader is ever attached.
package com.startek.fingerprint.library;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;

public class FP {
    private static final int NO_DEVICE = -1;
    private static final int DEVICE_LOST = -2;

    public static void SetFPLibraryPath(String path) {
    }

    public static void InitialSDK() {
    }

    public static int ConnectCaptureDriver(UsbDeviceConnection connection, UsbDevice device, Boolean telecom) {
        return NO_DEVICE;
    }

    public static void DisconnectCaptureDriver(UsbDeviceConnection connection, UsbInterface usbInterface) {
    }

    // Byte buffers are left as they are: no key, serial, image or template can be read without a reader.
    public static void GetPreAllocatedKey(byte[] key) {
    }

    public static void SetSerialNumber(byte[] serial) {
    }

    public static void GetSerialNumber(byte[] serial) {
    }

    public static int SetRegistration(int download) {
        return NO_DEVICE;
    }

    public static boolean GetRegistration(int subscription) {
        return false;
    }

    public static int ResetRegistration(int subscription) {
        return NO_DEVICE;
    }

    public static int Capture() {
        return DEVICE_LOST;
    }

    public static int GetNFIQ() {
        return 0;
    }

    public static void GetImageBuffer(byte[] image) {
    }

    public static void GetTemplate(byte[] template) {
    }

    public static void CreateEnrollHandle() {
    }

    public static int ISOminutiaEnroll(byte[] template, byte[] merged) {
        return NO_DEVICE;
    }

    public static int CheckBlank() {
        return 0;
    }

    public static void DestroyEnrollHandle() {
    }

    public static int ISOminutiaMatch360Ex(byte[] first, byte[] second) {
        return NO_DEVICE;
    }

    public static int Score() {
        return 0;
    }
}
