/*
 * Immutable record for onRequestFailure: the action, the message, and the server's statusCode.
 */
package com.seldevo.yuandian.http.entity;

public class ResponseFailure {

    private final RequestAction requestAction;
    /**
     * Either the reply's non-200 code, or -1 when sending or parsing threw.
     */
    private final int statusCode;
    private final String message;

    public ResponseFailure(RequestAction requestAction, int statusCode, String message) {
        this.requestAction = requestAction;
        this.statusCode = statusCode;
        this.message = message;
    }

    public RequestAction getRequestAction() {
        return requestAction;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
