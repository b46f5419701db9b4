package com.calvivik.m.customer.util;

import com.calvivik.m.ApiProvider;
import com.calvivik.m.AppContext;
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.customer.entity.Attachment;
import com.calvivik.m.customer.event.EventRefreshAttachment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Deletes an attachment the preview shows.
 */
public class AttachmentHelper {
    /** Whether the last deleteAttachment found the attachment and marked it deleted. */
    public static boolean deleteSucceeded;

    /**
     * Marks the attachment deleted (option -1) in the list and deletes it on the server, after
     * which the attachment lists reload. Returns the list.
     */
    public static List<Attachment> deleteAttachment(List<Attachment> attachments, Attachment attachment) {
        deleteSucceeded = attachments != null && attachments.contains(attachment) && attachment.option != -1;
        if (deleteSucceeded) {
            attachment.option = -1;
            ApiProvider.getApi().deleteAtta(attachment.uuid)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> EventBus.getDefault().post(new EventRefreshAttachment(false)),
                            error -> NetworkUtils.handleError(AppContext.getContext(), error));
        }
        return attachments;
    }
}
