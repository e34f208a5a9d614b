package de.seltatec.android.core.utils.billing;

/**
 * Stand-in for the in-app billing result of Google Play's billing helper (the billing service is
 * absent here): a response code and its message, 0 meaning success.
 */
public class IabResult {

    int response;
    String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
