package com.mintegral.msdk.base.common.net.listener;

/**
 * Hears one NetRequest, on the request's own thread.
 */
public abstract class ResponseListener {

    /**
     * Called before the request is sent.
     */
    public void onStart() {
    }

    /**
     * Called with the request's result: the answer's JSON object, unless a NetRequest subclass
     * turns it into another result.
     */
    public abstract void onSuccess(Object result);

    /**
     * Called with the HTTP status, or -1 when there was no answer.
     */
    public abstract void onFailed(int code);
}
