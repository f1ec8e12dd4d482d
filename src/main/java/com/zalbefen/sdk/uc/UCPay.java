/*
 * Forwards each payment request to the shared UCSDK singleton's pay flow.
 */
package com.zalbefen.sdk.uc;

import com.zalbefen.sdk.core.PayBase;
import com.zalbefen.sdk.core.PayParams;

public class UCPay extends PayBase {
    @Override
    public void pay(PayParams data) {
        UCSDK.getInstance().pay(data);
    }
}
