// Stand-in for OkGo, which no registry serves: the answer handed to a callback.
package com.lzy.okgo.model;

/**
 * Carries no code, headers or exception, unlike OkGo's Response.
 */
public class Response<T> {
    private final T body;
    private final boolean successful;

    public Response(T body, boolean successful) {
        this.body = body;
        this.successful = successful;
    }

    public T body() {
        return body;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
