package com.google.ads;

/**
 * Stand-in for the legacy AdMob SDK's AdRequest (com.google.ads): a request that carries nothing.
 */
public class AdRequest {

	public enum ErrorCode {
	}
}
