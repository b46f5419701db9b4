package com.calvivik.m.data.middle;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A product's nodes, read from its {"productObj":[…]} text.
 */
public class PolicyProtoType {
    private final List<PolicyNodeMeta> nodes;

    public PolicyProtoType(String json) {
        nodes = new Gson().fromJson(JsonParser.parseString(json).getAsJsonObject().get("productObj"),
                new TypeToken<List<PolicyNodeMeta>>() {}.getType());
    }

    /** The node with that field name (case ignored), or null. */
    public PolicyNodeMeta getNodeByFieldName(String fieldName) {
        for (PolicyNodeMeta node : nodes) {
            if (node.getFieldName().equalsIgnoreCase(fieldName)) {
                return node;
            }
        }
        return null;
    }

    public List<PolicyNodeMeta> getPNMList() {
        return nodes;
    }
}
