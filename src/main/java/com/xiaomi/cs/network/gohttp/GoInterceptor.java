package com.xiaomi.cs.network.gohttp;

public abstract class GoInterceptor {

    protected boolean isFailure(String url, Object o) {
        return o instanceof GoFailure;
    }

    /**
     * Never returns null: any other object, including null, yields a new empty GoFailure.
     */
    protected GoFailure toFailure(String url, Object o) {
        GoFailure failure = o instanceof GoFailure ? (GoFailure) o : new GoFailure();
        return failure;
    }

}
