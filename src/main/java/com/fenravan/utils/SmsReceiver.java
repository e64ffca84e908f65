package com.fenravan.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

/**
 * Hands the text of each incoming SMS to VerifyOTP as the local broadcast "sms" (extra
 * "message"), where the OTP is read from its end.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A long SMS arrives in parts: they are joined into one text.
        StringBuilder message = new StringBuilder();
        for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            message.append(sms.getMessageBody());
        }
        Intent in = new Intent("sms");
        in.putExtra("message", message.toString());
        LocalBroadcastManager.getInstance(context).sendBroadcast(in);
    }
}
