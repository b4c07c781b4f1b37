/*
 * Wraps a list of MultiType in one Serializable object; serialization succeeds only if the list
 * implementation itself is serializable.
 */
package com.brirorel.carbuddy.model;

import java.io.Serializable;
import java.util.List;

public class SelType implements Serializable {
    private List<MultiType> multiTypeList;

    public List<MultiType> getMultiTypeList() {
        return multiTypeList;
    }

    public void setMultiTypeList(List<MultiType> multiTypeList) {
        this.multiTypeList = multiTypeList;
    }
}
