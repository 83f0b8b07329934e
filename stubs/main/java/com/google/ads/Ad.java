package com.google.ads;

/**
 * Stand-in for the legacy AdMob SDK's Ad (com.google.ads), which is not rebuilt: an ad source as
 * AdListener callbacks see it.
 */
public interface Ad {
}
