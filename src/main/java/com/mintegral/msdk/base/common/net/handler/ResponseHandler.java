/*
 * Adapts ResponseListener for callers that want a single onResponse callback. onSuccess is final
 * and forwards the result unchanged, and getErrorMessage turns onFailed's code into text.
 */
package com.mintegral.msdk.base.common.net.handler;

import com.mintegral.msdk.base.common.net.listener.ResponseListener;

/**
 * A ResponseListener that hands the request's result on to onResponse.
 */
public abstract class ResponseHandler extends ResponseListener {

    @Override
    public final void onSuccess(Object result) {
        onResponse(result);
    }

    public abstract void onResponse(Object response);

    /**
     * The text for a failure code: -1 is no answer, anything else an HTTP status.
     */
    public String getErrorMessage(int errorCode) {
        if (errorCode == -1) {
            return "network error: no answer from the server";
        }
        // For example, 404 gives "network error: HTTP status 404".
        return "network error: HTTP status " + errorCode;
    }
}
