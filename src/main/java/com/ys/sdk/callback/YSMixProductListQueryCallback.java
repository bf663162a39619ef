/*
 * Product lookup result: a success flag with product details, or a failure message.
 */
package com.ys.sdk.callback;

import com.ys.sdk.bean.YSMixProductDetails;

import java.util.List;

public interface YSMixProductListQueryCallback {
    void productQuerySuccess(boolean success, List<YSMixProductDetails> products);

    void productQueryFailure(String msg);
}
