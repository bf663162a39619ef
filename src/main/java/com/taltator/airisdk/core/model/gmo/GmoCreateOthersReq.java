/*
 * Holds an order's product id, the caller's extra data, a notify URL and a nested Gmo block. Each
 * value has its own setter. Any value never set stays null, or 0 for Amount.
 */
package com.taltator.airisdk.core.model.gmo;

/**
 * A GMO order paid through a redirect (PayPay, PayPal, au, docomo, SoftBank).
 */
public class GmoCreateOthersReq {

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
        /**
         * Type and PayType are separate strings and both are set by the caller.
         */
        private String Type;
        private String PayType;
        /**
         * Amount is an int, so it holds whole numbers only. For example, 500 stays 500, and there
         * is no fractional part to carry.
         */
        private int Amount;
        private String ProductName;

        public void setType(String type) {
            Type = type;
        }

        public void setPayType(String payType) {
            PayType = payType;
        }

        public void setAmount(int amount) {
            Amount = amount;
        }

        public void setProductName(String productName) {
            ProductName = productName;
        }
    }
}
