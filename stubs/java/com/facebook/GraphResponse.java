/*
 * Stand-in for com.facebook.GraphResponse (Facebook SDK): the reply to a GraphRequest. The SDK reads
 * only the JSONObject handed beside it, so it holds nothing more.
 */
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
