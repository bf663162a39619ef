package com.taltator.airisdk.core.model.gmo;

/**
 * A created GMO order: its id, and what to pay with (a redirect URL, or a convenience-store
 * slip: store, confirmation and receipt numbers, transaction date).
 */
public class GmoCreateOthersResp {

    private OrderDTO Order;
    private GmoDTO Gmo;

    public OrderDTO getOrder() {
        return Order;
    }

    public GmoDTO getGmo() {
        return Gmo;
    }

    public static class OrderDTO {
        private String ID;

        public String getID() {
            return ID;
        }
    }

    public static class GmoDTO {
        private String RedirectURL;
        private String Convenience;
        private String ConfNo;
        private String ReceiptNo;
        private String TranDate;

        public String getRedirectURL() {
            return RedirectURL;
        }

        public String getConvenience() {
            return Convenience;
        }

        public String getConfNo() {
            return ConfNo;
        }

        public String getReceiptNo() {
            return ReceiptNo;
        }

        public String getTranDate() {
            return TranDate;
        }
    }
}
