/*
 * Links an outgoing call to a pending customer id and reports the call once it ends. An
 * outgoing-call broadcast turns the id held in preferences into a stored "id=timestamp" record.
 * Phone-state broadcasts then follow the call from off-hook to idle using two static flags. When a
 * tracked call ends, the receiver opens the customer note screen and, after a delay, reads the
 * call log for the matching outgoing call and posts its number and talk time to the server.
 */
package com.calvivik.m.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calvivik.cibaobao.R;
import com.calvivik.m.AppContext;
import com.calvivik.m.ApiProvider;
import com.calvivik.m.commons.utils.Logger;
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.commons.utils.PreferenceUtils;
import com.calvivik.m.customer.util.ToastUtils;
import com.calvivik.m.customer.ui.ActivityCustomerNote;
import com.calvivik.m.data.rxModel.api.EBTAPI;
import com.calvivik.m.data.rxModel.apibean.PhoneEventAddParam;
import com.calvivik.m.utils.NumberUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class PhoneStateReceiver extends BroadcastReceiver {
    /**
     * Static so the state survives between onReceive calls on different receiver instances. It is
     * set only when an outgoing call starts while a customer id is pending.
     */
    private static boolean outgoingCall;
    /**
     * Set by any off-hook state, so a report needs both flags to be set by the time the phone goes
     * idle.
     */
    private static boolean callConnected;

    @Override
    public void onReceive(Context context, Intent intent) {
        //如果是拨打电话

        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            // A non-empty calling_flag marks the call as customer-related. It is consumed by
            // moving it into calling_info with the current time, for example "abc=1000", and then
            // blanking it so the next call is not tagged.
            String phoneInfo = PreferenceUtils.getString(context, "calling_flag");

            if (!TextUtils.isEmpty(phoneInfo)) {
                outgoingCall = true;
                PreferenceUtils.putString(context, "calling_info", phoneInfo + "=" + System.currentTimeMillis());
                PreferenceUtils.putString(context, "calling_flag", "");
            }
        } else if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            TelephonyManager telephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
                callConnected = true;
            }

            //通话结束
            if (telephony.getCallState() == TelephonyManager.CALL_STATE_IDLE && outgoingCall && callConnected) {
                // Both flags are reset first, so later idle broadcasts do nothing until a new
                // tagged call goes off-hook.
                callConnected = false;
                outgoingCall = false;
                String callNumber = intent.getStringExtra("incoming_number");
                EBTAPI ebt = ApiProvider.getApi();
                String callInfo = PreferenceUtils.getString(AppContext.getContext(), "calling_info");
                if (!TextUtils.isEmpty(callInfo)) {
                    // Element 0 is the customer id and element 1 is the timestamp that
                    // buildPhoneEvent reads. The stored record is cleared straight away.
                    String[] call_info_arr = callInfo.split("=");
                    PreferenceUtils.putString(AppContext.getContext(), "calling_info", "");
                    String callClientUuid = call_info_arr[0];
                    if (!TextUtils.isEmpty(callClientUuid)) {

                        // Without a network it shows a toast and returns, which skips both the
                        // note screen and the upload below.
                        if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                            ToastUtils.showToast(AppContext.getContext().getString(R.string.network_fail));
                            return;
                        }

                        Intent intentNote = new Intent(AppContext.getContext(), ActivityCustomerNote.class);
                        intentNote.putExtra("customerUuid", callClientUuid);
                        intentNote.putExtra("NOTE_MODE", "mode_add");
                        // NEW_TASK is required because the activity is started from the
                        // application context rather than from an activity.
                        intentNote.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.getContext().startActivity(intentNote);
                    }

                    // The upload runs even when the customer id was empty. The call-log query runs
                    // 1.5 s after the call goes idle. After delay, map and flatMap run on RxJava's
                    // computation scheduler, off the main thread, and only the result callbacks
                    // run on the main thread.
                    Observable.just(call_info_arr)
                            .delay(1500, TimeUnit.MILLISECONDS)
                            .map(stringArr -> buildPhoneEvent(stringArr, callNumber))
                            .flatMap(params -> ebt.createPhoneEvent(call_info_arr[0], params))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> {
                                try {
                                    Logger.i(response.body().string());
                                } catch (Exception e) {
                                    Logger.d(e);
                                }
                            }, throwable -> {
                                throwable.printStackTrace();
                            });


                }


            }


        }

    }

    /**
     * Builds the event params from the broadcast number and the call log. It looks for outgoing
     * calls with a positive duration dated within 2000 ms either side of the stored time, newest
     * first; a stored time of 10000 gives a window of 8000 to 12000. On a match, the log's number
     * replaces the broadcast number when they differ, including when the broadcast gave none, and
     * the duration column becomes talkTime.
     */
    private PhoneEventAddParam buildPhoneEvent(String[] callInfo, String phoneNumber) {
        PhoneEventAddParam params = new PhoneEventAddParam();
        params.phoneNo = phoneNumber;
        ContentResolver cr = AppContext.getContext().getContentResolver();
        long callDate = Long.valueOf(callInfo[1]);
        String where = " ( date BETWEEN " + (callDate - 2000) + " AND " + (callDate + 2000) + ")" + " AND type =  " + CallLog.Calls.OUTGOING_TYPE + " AND duration >0 ";
        Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION},
                where, null, "date DESC");

        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String number = cursor.getString(1);
            if (!number.equals(phoneNumber)) {
                params.phoneNo = number;
            }

            params.talkTime = NumberUtils.parseNumber(cursor.getString(4));
        }
        // The cursor is closed whether or not a row matched.
        if (cursor != null) {
            cursor.close();
        }
        return params;
    }
}
