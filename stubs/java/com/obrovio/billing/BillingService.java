/*
 * Stand-in for the app-store billing service (payment, not rebuilt): PayActivity hands a recharge
 * package to pay(...) and gets the outcome back on the main thread. It answers UNPAID; only a test's
 * own call of setAnswerPaid(true) makes it answer paid.
 */
package com.obrovio.billing;

import android.os.Handler;
import android.os.Looper;

public final class BillingService {

    /** Outcome of one payment. */
    public interface PayListener {
        void onPayResult(String itemId, boolean paid);
    }

    private static volatile boolean answerPaid = false;

    private BillingService() {
    }

    /** Test hook: whether later payments are answered as paid (false, the default, means unpaid). */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /** Asks for payment of the package itemId; the answer arrives on the main thread. */
    public static void pay(final String itemId, final PayListener listener) {
        final boolean paid = answerPaid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPayResult(itemId, paid);
            }
        });
    }
}
