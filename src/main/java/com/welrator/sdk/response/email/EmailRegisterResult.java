/*
 * Inherits every EmailLoginInfo field unchanged and declares no members of its own.
 */
package com.welrator.sdk.response.email;

public class EmailRegisterResult extends EmailLoginInfo {
}
