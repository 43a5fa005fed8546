/*
 * Immutable record for onRequestSuccess. resultContent is the reply's result field parsed as the
 * action's resultType, so callers cast it, for example to List<ShopInfoVo>.
 */
package com.seldevo.yuandian.http.entity;

public class ResponseSuccess {

    private final RequestAction requestAction;
    private final Object resultContent;

    public ResponseSuccess(RequestAction requestAction, Object resultContent) {
        this.requestAction = requestAction;
        this.resultContent = resultContent;
    }

    public RequestAction getRequestAction() {
        return requestAction;
    }

    public Object getResultContent() {
        return resultContent;
    }
}
