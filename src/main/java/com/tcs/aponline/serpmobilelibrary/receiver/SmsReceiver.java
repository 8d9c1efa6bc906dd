/*
 * Reads incoming SMS messages and passes a one-time code from a chosen sender to the receiving
 * context. onReceive requires the context to implement SmsReceiverListener, decodes each PDU from
 * the intent's "pdus" extra, and keeps only messages whose sender contains SMS_ORIGIN. From those
 * it forwards the first run of digits, provided it has at least three characters.
 */
package com.tcs.aponline.serpmobilelibrary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReceiver extends BroadcastReceiver {

    private static final String TAG = "SmsReceiver";
    SmsReceiverListener smsReceiverListener;
    /**
     * Public and non-final, so other code can change the sender filter; matching is a
     * case-insensitive substring test.
     */
    public static String SMS_ORIGIN = "TCS-SERP";

    @Override
    public void onReceive(Context context, Intent intent) {

        // CHECK WHETHER THE CONTEXT IMPLEMENTED THE SMSRECEIVER LISTENER

        if (!(context instanceof SmsReceiverListener)) {
            // Throws rather than returning, so a receiver running with a non-listener context
            // fails on its first broadcast.
            throw new RuntimeException(context.toString()
                    + " must implement SmsReceiverListener");
        } else {
            smsReceiverListener = (SmsReceiverListener) context;
        }

        Bundle data = intent.getExtras();

        if (data != null) {
            try {
                // A missing "pdus" extra gives null, and the loop's NullPointerException is caught
                // and logged below.
                Object[] pdus = (Object[]) data.get("pdus");

                for (Object pdu : pdus) {
                    SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu);
                    String sender = smsMessage.getDisplayOriginatingAddress();
                    String messageBody = smsMessage.getDisplayMessageBody();

                    Log.e(TAG, "Received SMS, Sender: " + sender);

                    // E.g. a sender shown as "VM-TCS-SERP" matches, while "TCS-OTHER" does not.
                    if (sender.toLowerCase().contains(SMS_ORIGIN.toLowerCase())) {
                        // extract the first run of digits as the OTP
                        try {

                            Pattern p = Pattern.compile("[0-9]+");
                            Matcher m = p.matcher(messageBody);
                            // Only the first digit run is tried: "Code 12345" gives "12345", but
                            // "A1 code 12345" gives "1", which is too short, so nothing is sent.
                            if (m.find()) {
                                String otp = m.group(0);
                                if (otp.length() >= 3) {
                                    if (smsReceiverListener != null)
                                        smsReceiverListener.receiveSMS(otp);
                                }
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    } else {
                        Log.e(TAG, "SMS is not for our app!");
                        // Returns rather than continuing, so PDUs after a non-matching one in the
                        // same broadcast are skipped.
                        return;
                    }
                }
            }
            catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    public interface SmsReceiverListener {
        public void receiveSMS(String otp);
    }
}
