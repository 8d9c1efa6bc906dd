/*
 * A mutable holder for one fingerprint capture outcome. Setters fill it and getters read it back.
 * Each setter stores the reference it is given, so the Bitmap and byte arrays stay shared with
 * whoever passed them in.
 */
package com.pritetec.access_computech_fm220_sdk;

import android.graphics.Bitmap;

public class fm220_Capture_Result {
    /**
     * Defaults to false until setResult runs, so getResult on an object nobody filled returns
     * false.
     */
    private boolean result;
    private String error;
    private String serialNo;
    /**
     * A plain int with no range check; it stays 0 until setNFIQ is called.
     */
    private int NFIQ;
    private Bitmap scanImage;
    private byte[] ISO_Template;
    private byte[] FPArray;
    private boolean enroll;

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setNFIQ(int NFIQ) {
        this.NFIQ = NFIQ;
    }

    public void setScanImage(Bitmap scanImage) {
        this.scanImage = scanImage;
    }

    public void setISO_Template(byte[] ISO_Template) {
        this.ISO_Template = ISO_Template;
    }

    public void setFPArray(byte[] FPArray) {
        this.FPArray = FPArray;
    }

    public void setEnroll(boolean enroll) {
        this.enroll = enroll;
    }

    public boolean getResult() {
        return result;
    }

    public String getError() {
        return error;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public int getNFIQ() {
        return NFIQ;
    }

    public Bitmap getScanImage() {
        return scanImage;
    }

    public byte[] getISO_Template() {
        return ISO_Template;
    }

    public byte[] getFPArray() {
        return FPArray;
    }

    /**
     * Reads the enroll flag; it is named isEnroll, unlike the get-prefixed readers of the other
     * fields.
     */
    public boolean isEnroll() {
        return enroll;
    }
}
