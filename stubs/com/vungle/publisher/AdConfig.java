/*
 * Stand-in for the Vungle SDK's ad settings (the stand-in has none to set).
 */
package com.vungle.publisher;

public class AdConfig {
}
