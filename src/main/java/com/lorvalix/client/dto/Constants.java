/*
 * Holds one shared string constant; the class has no behaviour.
 */
package com.lorvalix.client.dto;

public class Constants {

  public static final String PRIVATE_RESIDENCE = "Home";
}
