/*
 * Plain stand-in for the ONE store in-app purchase API (com.onestore.iap.api), which no package
 * registry serves here. Own code, written from this project's calls.
 */
package com.onestore.iap.api;

public class IapEnum {

    public enum ProductType {
        IN_APP("inapp");

        private final String type;

        ProductType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
