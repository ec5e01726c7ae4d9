/*
 * Gives a client in the same process the instance passed at construction, so it can call its
 * methods directly.
 */
package com.prinenix.radiomexico;

import android.os.Binder;

/** Hands a bound client the service itself. */
public class LocalBinder<T> extends Binder {
  private final T service;

  public LocalBinder(T aService) {
    service = aService;
  }

  public T getService() {
    return service;
  }
}
