package com.pellatia.utils;

/**
 * A simple pair of strings.
 */
public final class StringPair {

  /**
   * Both fields are public and null until assigned.
   */
  public String first;

  public String second;	

  /** Creates a new StringPair with null values for its properties. */
  protected StringPair() {
  }
}
