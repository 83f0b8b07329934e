package com.valletro.util;

public interface IObservable<O> {

  /**
   * Add an observer into observable object
   */
  public void addObserver(O oObservable);

  /**
   * Count and return the total number of observer that a observable object has.
   */
  public int countObservers();

  /**
   * Delete all existing observer on a observable object
   */
  public void deleteAllObserver();

  /**
   * Delete a specified observer on a observable object if it exists
   *
   * @return boolean True if the oObservable is removed.<br>
   *         False if the oObservable does not exist in the observable object
   */
  public boolean deleteObserver(O oObservable);

}
