package com.calvivik.mobile.utils.android;

import com.calvivik.m.AppContext;
import com.calvivik.m.data.bean.UserInfo;

/**
 * Keeps what the app's requests are signed with.
 */
public class RequestSigner {

    /** Saves the user whose token signs the requests. */
    public static void save(UserInfo user) {
        AppContext.setUserInfo(user);
    }

    /** The SOAP header password for a UAC key: the key's MD5. */
    public static String toHeaderPassword(String key) {
        return CipherUtils.hashName(key);
    }
}
