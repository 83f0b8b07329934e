/*
 * Loads a class by name and creates it through its no-argument constructor, with an unchecked cast
 * to T.
 */
package com.valletro.util;

public class InstanceUtilities {

  public static <T> T newInstance(String sClassName) throws ClassNotFoundException, InstantiationException,
      IllegalAccessException {
    Class<T> clazz;

    clazz = (Class<T>) Class.forName(sClassName);
    return clazz.newInstance();
  }
}
