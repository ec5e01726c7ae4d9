/*
 * Static check over the JVM's network interfaces. An up, non-loopback interface counts even if no
 * route to the internet exists.
 */
package com.prinenix.radiomexico;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/** Tells whether the device has a network: an interface that is up and not the loopback. */
final class ConnectivityChecker {
  /**
   * The private constructor keeps the class from being instantiated.
   */
  private ConnectivityChecker() {
  }

  static boolean isConnected() {
    try {
      for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces()))
        if (network.isUp() && !network.isLoopback())
          return true;
    } catch (SocketException e) {
      // no interfaces to ask: offline
    }
    return false;
  }
}
