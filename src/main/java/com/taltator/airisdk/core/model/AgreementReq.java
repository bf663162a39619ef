/*
 * Holds the agreement types a request asks for; setType stores the caller's list reference.
 */
package com.taltator.airisdk.core.model;

import java.util.List;

public class AgreementReq {

    private List<String> Type;

    public void setType(List<String> type) {
        Type = type;
    }
}
