package com.google.cardboard.proto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * IntDef classes for the Cardboard device enums.
 */
public final class CardboardDeviceIntDef {
  /**
   * Holds only nested annotations, so it is never instantiated.
   */
  private CardboardDeviceIntDef() {}

  /** IntDef for the enum ButtonType. */
  @Target(ElementType.TYPE_USE)
  @Retention(RetentionPolicy.SOURCE)
  public @interface ButtonType {
    /**
     * MIN_VALUE and MAX_VALUE bound the valid range and equal NONE and INDIRECT_TOUCH, so a new
     * button type must raise MAX_VALUE.
     */
    int MIN_VALUE = 0;
    int MAX_VALUE = 3;
    int NONE = 0;
    int MAGNET = 1;
    int TOUCH = 2;
    int INDIRECT_TOUCH = 3;
  }

  /** IntDef for the enum VerticalAlignmentType. */
  @Target(ElementType.TYPE_USE)
  @Retention(RetentionPolicy.SOURCE)
  public @interface VerticalAlignmentType {
    int MIN_VALUE = 0;
    int MAX_VALUE = 2;
    int BOTTOM = 0;
    int CENTER = 1;
    int TOP = 2;
  }
}
