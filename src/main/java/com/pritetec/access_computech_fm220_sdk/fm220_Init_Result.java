/*
 * A write-only holder for a scanner start-up outcome: success flag, error text and serial number,
 * with no getters to read them back.
 */
package com.pritetec.access_computech_fm220_sdk;

public class fm220_Init_Result {
    private boolean result;
    private String error;
    private String serialNo;

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }
}
