/*
 * Checked exception that carries a BillingResult. Every constructor ends in the (BillingResult,
 * Exception) one, which uses the result's message as the exception message and keeps the result
 * for getResult; the int and String forms build the BillingResult first.
 */
package com.zalveren.call.googleRecharge.pay;

public class IabException extends Exception {
    BillingResult result;

    public IabException(BillingResult r) {
        this(r, (Exception)null);
    }

    public IabException(int response, String message) {
        this(new BillingResult(response, message));
    }

    public IabException(BillingResult r, Exception cause) {
        super(r.getMessage(), cause);
        this.result = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new BillingResult(response, message), cause);
    }

    public BillingResult getResult() {
        return this.result;
    }
}
