/*
 * Base for interceptors: by default a result counts as failure only when it is a GoFailure;
 * otherwise toFailure returns a new empty one.
 */
package com.xiaomi.cs.network.gohttp;

public abstract class GoInterceptor {

    protected boolean isFailure(String url, Object result) {
        return result instanceof GoFailure;
    }

    protected GoFailure toFailure(String url, Object result) {
        return result instanceof GoFailure ? (GoFailure) result : new GoFailure();
    }

}
