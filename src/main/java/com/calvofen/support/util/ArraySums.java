/*
 * Sums an int array; empty gives 0, overflow wraps silently.
 */
package com.calvofen.support.util;

public class ArraySums {
  public static int sum(int[] arr) {
    int sum = 0;
    for (int n : arr) {
      sum += n;
    }
    return sum;
  }
}
