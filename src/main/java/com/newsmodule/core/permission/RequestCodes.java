/*
 * The permission result callback gets this number back, which is how it matches a result to its
 * request.
 */
package com.newsmodule.core.permission;

/**
 * Request codes of the news module's runtime permission requests.
 */
public final class RequestCodes {
    public static final int STORAGE_PERMISSION = 101;
}
