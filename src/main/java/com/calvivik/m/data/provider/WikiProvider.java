package com.calvivik.m.data.provider;

import android.content.Context;

import com.calvivik.m.ApiProvider;
import com.calvivik.m.commons.utils.Logger;
import com.calvivik.m.customer.entity.RiskBean;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The product library's data, read from the server's product data.
 */
public class WikiProvider {

    public WikiProvider(Context context) {
    }

    /** The main risks of a brand, asked on the io thread while the caller waits; none when they can't be had. */
    public List<RiskBean> getRisksById(String id) {
        try {
            List<RiskBean> risks = ApiProvider.getApi().getRisks(id).subscribeOn(Schedulers.io()).blockingFirst().getData();
            return risks == null ? new ArrayList<>() : risks;
        } catch (RuntimeException e) {
            Logger.error(e);
            return new ArrayList<>();
        }
    }
}
