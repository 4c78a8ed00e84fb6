/*
 * Same JSON shape as FbAccountWithToken, with no members of its own.
 */
package com.welrator.sdk.login.model;

public class FbRegisterAccount extends FbAccountWithToken {
}
