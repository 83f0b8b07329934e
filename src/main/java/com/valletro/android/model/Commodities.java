package com.valletro.android.model;

/**
 * One commodity quote row; it has the same fields as a forex row.
 */
public class Commodities extends Forex {
}
