/*
 * Adds no fields and carries only the common BaseResponse reply fields.
 */
package com.welrator.sdk.response;

public class PlainResponse extends BaseResponse {
}
