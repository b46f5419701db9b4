package com.calvivik.m.data.middle;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * One node of a product's {"productObj":[…]}: its field name, its data type (the simple name of a
 * class in datatype, e.g. "EDouble", "EController") and its value object.
 */
public class PolicyNodeMeta {
    private static final Gson GSON = new Gson();

    private String fieldName;
    private String eDataType;
    private JsonObject value;
    /** The value read once; InsuranceObj writes selections and amounts into this same instance. */
    private transient Object ebtValue;

    public String getFieldName() {
        return fieldName;
    }

    public String geteDataType() {
        return eDataType;
    }

    public String getValueJsonStr() {
        return value == null ? null : value.toString();
    }

    public synchronized Object getEBTValue() {
        if (ebtValue == null && value != null) {
            try {
                ebtValue = GSON.fromJson(value, Class.forName("com.calvivik.m.data.middle.datatype." + eDataType));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("unknown data type " + eDataType, e);
            }
        }
        return ebtValue;
    }

    /** The value as text (numbers, texts, flags). */
    public String getResultString() {
        return String.valueOf(getEBTValue());
    }
}
