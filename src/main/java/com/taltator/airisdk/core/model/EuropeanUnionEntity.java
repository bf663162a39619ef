package com.taltator.airisdk.core.model;

/**
 * Whether the device is in the European Union, as the backend judges from the request.
 */
public class EuropeanUnionEntity {

    private boolean IsEuropeUnion;

    public boolean isEuropeUnion() {
        return IsEuropeUnion;
    }
}
