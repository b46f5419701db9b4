/*
 * Declares the view contract for sending a validation code: showing progress, showing a message,
 * and receiving the send response.
 */
package com.calvivik.m.presenter;

import com.calvivik.m.account.json.ValidateCodeSendResponse;
import com.calvivik.m.commons.buscomponent.listview.BaseView;

public class ValidateCodeContract {

    public interface ValidateCodeView extends BaseView {
        void showProgress(boolean show);

        void showMessage(String msg);

        void showValidateCodeSent(ValidateCodeSendResponse response);
    }
}
