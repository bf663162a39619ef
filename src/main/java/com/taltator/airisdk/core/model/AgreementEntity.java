/*
 * Both lists hold the same Agreement type. Callers pick getList or getAgreement according to the
 * request that filled the entity; the other one stays null.
 */
package com.taltator.airisdk.core.model;

import java.util.List;

/**
 * /user/agreement fills List (with Content), /common/version fills Agreement (versions only).
 */
public class AgreementEntity {

    /**
     * A field called List does not hide java.util.List as a type, because Java keeps field and
     * type names apart.
     */
    private List<Agreement> List;
    private List<Agreement> Agreement;

    public List<Agreement> getList() {
        return List;
    }

    public List<Agreement> getAgreement() {
        return Agreement;
    }

    public static class Agreement {
        private String Type;
        private String Version;
        private String Content;

        public String getType() {
            return Type;
        }

        public String getVersion() {
            return Version;
        }

        public String getContent() {
            return Content;
        }
    }
}
