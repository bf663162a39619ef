/*
 * Holds the same top-level order fields as GmoCreateOthersReq. Its Gmo block adds the store code,
 * customer name and kana, phone number and payment term. Unlike the redirect order's block, it has
 * no Type. Every value is set one by one through setters, nothing is checked here, and an int
 * never set stays 0.
 */
package com.taltator.airisdk.core.model.gmo;

/**
 * A GMO order paid at a convenience store: the store, the customer and the payment term.
 */
public class GmoCreateStoreReq {

    private String ProductId;
    private String ExtraData;
    private String NotifyURL;
    private GmoDTO Gmo;

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public void setExtraData(String extraData) {
        ExtraData = extraData;
    }

    public void setNotifyURL(String notifyURL) {
        NotifyURL = notifyURL;
    }

    public void setGmo(GmoDTO gmo) {
        Gmo = gmo;
    }

    public static class GmoDTO {
        private String PayType;
        /**
         * Amount is an int with no fractional part.
         */
        private int Amount;
        private String ProductName;
        private String ConvenienceCode;
        private String CustomerName;
        private String CustomerKana;
        private String TelNo;
        /**
         * TermDay and TermExpiryAt are both ints and are set independently. One that is never set
         * stays 0 rather than being absent.
         */
        private int TermDay;
        private int TermExpiryAt;

        public void setPayType(String payType) {
            PayType = payType;
        }

        public void setAmount(int amount) {
            Amount = amount;
        }

        public void setProductName(String productName) {
            ProductName = productName;
        }

        public void setConvenienceCode(String convenienceCode) {
            ConvenienceCode = convenienceCode;
        }

        public void setCustomerName(String customerName) {
            CustomerName = customerName;
        }

        public void setCustomerKana(String customerKana) {
            CustomerKana = customerKana;
        }

        public void setTelNo(String telNo) {
            TelNo = telNo;
        }

        public void setTermDay(int termDay) {
            TermDay = termDay;
        }

        public void setTermExpiryAt(int termExpiryAt) {
            TermExpiryAt = termExpiryAt;
        }
    }
}
