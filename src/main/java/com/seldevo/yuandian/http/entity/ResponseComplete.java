/*
 * Immutable record given to onRequestCompleted after every request, carrying the action and the
 * message, which is empty when the server sent none.
 */
package com.seldevo.yuandian.http.entity;

public class ResponseComplete {

    private final RequestAction requestAction;
    private final String message;

    public ResponseComplete(RequestAction requestAction, String message) {
        this.requestAction = requestAction;
        this.message = message;
    }

    public RequestAction getRequestAction() {
        return requestAction;
    }

    public String getMessage() {
        return message;
    }
}
