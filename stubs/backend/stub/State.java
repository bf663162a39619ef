/*
 * Plain stand-in for the game's sign-in and billing backend, for the SDK's tests and example:
 * the in-memory records that BackendServer keeps. Not a rebuild of any real backend.
 */
package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the stand-in remembers between calls. Tests read it through BackendServer's accessors;
 * the fields are public for reading, BackendServer alone writes them.
 */
public class State {

    /** One account. Times are Unix seconds. */
    public static class Account {
        public String id;
        public long uid2;
        public String pid;
        public String regChannel;
        /** The device that created the account. */
        public String deviceId;
        public long createdAt;
        /** 1 normal, 2 deletion pending (until destroyAt). */
        public int state = 1;
        public long destroyAt;
        public String afterDestroyUrl;
        public String afterRestoreUrl;
        /** Device id -> the current session token there (a login on that device replaces it). */
        public final Map<String, String> tokens = new HashMap<>();
        /** Guest ("device") way: the device id whose guest login reaches this account. */
        public String guestDevice;
        public String guestName = "";
        /** Email ("taltator") way: "" when none is linked. */
        public String email = "";
        public long emailLinkedAt;
        /** Set when the linked email was verified through /change-email/validate. */
        public boolean emailChangeVerified;
        public String transCode = "";
        public String birthday = "";
        public String nickname = "";
        public final Map<String, Device> devices = new LinkedHashMap<>();
        public final Map<String, Card> cards = new LinkedHashMap<>();
    }

    public static class Device {
        public String id;
        public String deviceId;
        public String model;
        public long lastLoginAt;
    }

    public static class Card {
        public String id;
        public String masked;
        public String expire;
    }

    public static class Order {
        public String id;
        public String accountId;
        /** As sent to /order/create. */
        public String productId;
        public String extraData;
        /** A GMO order (PayType and Amount as sent) rather than a store one. */
        public boolean gmo;
        public String payType = "";
        public int amount;
        public boolean confirmed;
        public boolean delivered;
        public boolean firstPurchase;
        public String purchaseToken;
        public int errorCode;
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String> byDevice = new HashMap<>();
    final Map<String, String> byEmail = new HashMap<>();
    /** Email -> the last code sent to it. */
    final Map<String, String> mailbox = new HashMap<>();
    /** Email -> the token /taltator/get-auth or /change-email/validate issued for it. */
    final Map<String, String> emailTokens = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    /** Aggregator push alias -> uid. */
    final Map<String, String> mixAliases = new HashMap<>();
    /** Client-Info headers of the aggregator's first-install reports. */
    final List<String> installs = new ArrayList<>();
    /** Lines received under /sls/. */
    final List<String> slsLines = new ArrayList<>();
    /** Every POST as {path, body}. */
    final List<String[]> journal = new ArrayList<>();
    int seq;

    /** The account, or null when unknown or its deletion took effect (then its ways are freed). */
    Account live(String id, long now) {
        Account a = id == null ? null : accounts.get(id);
        if (a == null || a.state != 2 || a.destroyAt > now) {
            return a;
        }
        byDevice.values().remove(a.id);
        byEmail.values().remove(a.id);
        return null;
    }

    Account accountByUid2(long uid2) {
        for (Account a : accounts.values()) {
            if (a.uid2 == uid2) {
                return a;
            }
        }
        return null;
    }

    /** The account's first delivered order decides FirstPurchase. */
    boolean hasDelivered(String accountId) {
        for (Order o : orders.values()) {
            if (o.delivered && o.accountId.equals(accountId)) {
                return true;
            }
        }
        return false;
    }
}
