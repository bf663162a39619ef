package com.taltator.airisdk.core.model.gmo;

/**
 * Body of /order/create for a payment with a saved credit card: the order fields and Gmo{Type,
 * PayType "gmo_cc", Amount, ProductName, CardID}.
 */
public class GmoCreditCardPayReq {
    private String ProductId;
    private String ExtraData;
    private String NotifyURL;
    private GmoDTO Gmo;

    public GmoCreditCardPayReq(String productId, String extraData, String notifyURL, GmoDTO gmo) {
        ProductId = productId;
        ExtraData = extraData;
        NotifyURL = notifyURL;
        Gmo = gmo;
    }

    public static class GmoDTO {
        private String Type;
        private String PayType;
        private int Amount;
        private String ProductName;
        private String CardID;

        public GmoDTO(String type, String payType, int amount, String productName, String cardID) {
            Type = type;
            PayType = payType;
            Amount = amount;
            ProductName = productName;
            CardID = cardID;
        }
    }
}
