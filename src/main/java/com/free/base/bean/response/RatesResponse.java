/*
 * Holds the rate query reply as string rows; the setter stores the given list and the getter
 * returns that same list.
 */
package com.free.base.bean.response;

import java.util.List;

/**
 * Reply of the call rates query: one row per rate, [type, value, value] with type CT (the
 * country), OV/OS (outbound voice/SMS) or IV/IS (inbound voice/SMS).
 */
public class RatesResponse {
    private List<List<String>> rates;

    public List<List<String>> getRates() {
        return rates;
    }

    public void setRates(List<List<String>> rates) {
        this.rates = rates;
    }
}
