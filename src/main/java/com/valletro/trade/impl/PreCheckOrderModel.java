package com.valletro.trade.impl;

import com.valletro.trade.IPreCheckOrderModel;

/**
 * <p>
 * PreCheckOrderModel is the model for pre-check order
 * </p>
 */
final class PreCheckOrderModel extends TradeBaseModel implements IPreCheckOrderModel {

    /**
     * The unique identifier to ensure the compatibility during the serialization of an object
     * for deserialized with the same identifier.
     */
	private static final long serialVersionUID = 3888902531572259083L;

	/**
	 * Default constructor
	 */
	public PreCheckOrderModel() {
		// Seven columns: order type, account ID, four amounts and the currency.
		super(7);
	}

	/**
     * Initialise the data with default values.
     *
     * @param aObj
     *            The parsed Object array data
     */
    public void fillDefaultParsedData(Object[] aObj) {
		// The amount columns default to "0" so the double getters have a number to read. Order
		// type defaults to "U".
		aObj[0] = "U";
		aObj[1] = ""; //accountID
		aObj[2] = "0";
		aObj[3] = "0";
		aObj[4] = "0";
		aObj[5] = "0";
		aObj[6] = "";
	}

    /**
     * @return String the order type
     */
	public String getOrderType() {
		// Every getter here reads row 0 and ignores the active index.
		return (String) super.getDatum2T(0, 0);
	}

	/**
	 * @return String the account ID
	 */
	public String getAccountId() {
		return (String) super.getDatum2T(0, 1);
	}

	/**
     * @return double the deposit charge
     */
	public double getDepositCharge() {
		return super.getDatum2D(0, 2);
	}

	/**
	 * @return double the other fees
	 */
	public double getOtherFees() {
		return super.getDatum2D(0, 3);
	}

	/**
	 * @return double the commission charge
	 */
	public double getCommissionCharge() {
		return super.getDatum2D(0, 4);
	}

	/**
	 * @return double the remain purphasing power
	 */
	public double getRemainPurphasingPower() {
		return super.getDatum2D(0, 5);
	}

	/**
	 * @return String the currency
	 */
	public String getCurrency() {
		return (String) super.getDatum2T(0, 6);
	}

}
