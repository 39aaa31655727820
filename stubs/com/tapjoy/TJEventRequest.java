/*
 * Stand-in for the Tapjoy SDK's action request (the stand-in's content requests none).
 */
package com.tapjoy;

public class TJEventRequest {
}
