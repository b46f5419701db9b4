/*
 * Sends a SOAP request for a device without a user account: it fetches a user key with the
 * device's UAC credentials, turns it into the header password, and returns the raw response text.
 */
package com.calvivik.mobile.utils.android;

import com.calvivik.m.utils.DeviceUtils;

import java.util.Map;

import org.json.JSONException;

public class WebServiceRequestHelper {

    public static String sendRequestByNoAccount(Map params,String endpoint ,String soapaction,String method,String namespace)throws JSONException {
        String mUacAcc=DeviceUtils.getUacAccount();
        String userKey=ProductDownloader.downloadSoapHeaderKey(mUacAcc, DeviceUtils.getUacPassword());
        String mUacPsw=RequestSigner.toHeaderPassword(userKey);

        // These entries are written into the caller's own params map.
        params.put("strUserId", "");
        params.put("strEquipment", DeviceUtils.getEquipmentId());
        SoapObject mWsObject = new SoapObject(namespace, mUacAcc,mUacPsw);
        mWsObject.setMethod(method);
        mWsObject.setParams(params);
        mWsObject.setWsURL(endpoint);
        mWsObject.setSoapAction(soapaction);

        return mWsObject.sendRequest();
    }

}
