/*
 * Stand-in for com.facebook.FacebookException (Facebook SDK): a failed Facebook sign-in or request.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
