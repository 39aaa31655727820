/*
 * Stand-in for the Tapjoy SDK's error record (the stand-in never fails).
 */
package com.tapjoy;

public class TJError {
}
