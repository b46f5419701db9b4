package com.calvivik.m.customer.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer list's multi-choose state: whether it is on, the listed customer ids and the chosen
 * ones.
 */
public class CustomerMultiChooseManager {
    private static final CustomerMultiChooseManager INSTANCE = new CustomerMultiChooseManager();

    private boolean inMultiChooseMode;
    private final List<String> customerIds = new ArrayList<>();
    private final List<Object> chosen = new ArrayList<>();

    public static CustomerMultiChooseManager getInstance() {
        return INSTANCE;
    }

    public boolean getInMultiChooseMode() {
        return inMultiChooseMode;
    }

    public void setInMultiChooseMode(boolean inMultiChooseMode) {
        this.inMultiChooseMode = inMultiChooseMode;
    }

    /** The ids of the customers listed now; chosen ones no longer listed are dropped. */
    public void setCustomerIds(List<String> ids) {
        customerIds.clear();
        customerIds.addAll(ids);
        chosen.retainAll(ids);
    }

    public void clearChosen() {
        chosen.clear();
    }

    public void selectAll() {
        chosen.clear();
        chosen.addAll(customerIds);
    }

    /** Chooses the customer, or unchooses it if chosen. */
    public void toggle(String id) {
        if (!chosen.remove(id)) {
            chosen.add(id);
        }
    }

    public boolean isChosen(String id) {
        return chosen.contains(id);
    }

    /** The chosen customer ids. */
    public List<Object> getChosenList() {
        return chosen;
    }

    public int getTotalCount() {
        return customerIds.size();
    }
}
