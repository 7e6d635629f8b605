/*
 * onSuccess gets the price bean; onError gets a message describing the failure.
 */
package listener;

import com.free.base.bean.PriceBean;

/**
 * Outcome of a call price query. onStart runs before the request is sent.
 */
public interface PriceCallback {
    void onStart();

    void onSuccess(PriceBean bean);

    void onError(String msg);
}
