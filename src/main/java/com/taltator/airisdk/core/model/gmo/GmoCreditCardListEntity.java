/*
 * Wraps the saved cards. getCards is null when no list was parsed.
 */
package com.taltator.airisdk.core.model.gmo;

import java.util.List;

/**
 * Answer of /order/gmo/creditcard/list.
 */
public class GmoCreditCardListEntity {
    private List<GmoCreditCard> Cards;

    public List<GmoCreditCard> getCards() {
        return Cards;
    }
}
