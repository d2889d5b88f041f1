/*
 * Holds the interstitial ad unit id that MainActivity passes to setAdUnitId.
 */
package com.selsavik.girl.voice.changer;

public class AdsClass {

    public static String inters = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
}
