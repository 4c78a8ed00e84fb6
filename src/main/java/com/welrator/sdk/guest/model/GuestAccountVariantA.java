package com.welrator.sdk.guest.model;

/**
 * Adds no fields. Gson reads the same keys as GuestAccountWithToken.
 */
public class GuestAccountVariantA extends GuestAccountWithToken {
}
