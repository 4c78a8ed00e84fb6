package com.welrator.sdk.guest.model;

/**
 * Adds no fields. Gson reads the same keys as GoogleAccountWithToken.
 */
public class GooglePlayAccount extends GoogleAccountWithToken {
}
