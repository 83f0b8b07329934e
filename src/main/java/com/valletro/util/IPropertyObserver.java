/*
 * Callback that receives a field name and an associated object.
 */
package com.valletro.util;

public interface IPropertyObserver {

  public void propertyChange(String field, Object inst);

}
