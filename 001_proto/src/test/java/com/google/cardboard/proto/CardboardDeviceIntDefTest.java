/*
 * Checks, by reflection over the public fields of the proto's constant-holder types, that
 * MIN_VALUE and MAX_VALUE equal the lowest and highest of each type's other constants. For
 * ButtonType it also pins which named constants those bounds are.
 */
package com.google.cardboard.proto;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.TreeSet;
import org.junit.Test;

public class CardboardDeviceIntDefTest {

  @Test
  public void minAndMaxBoundTheValues() throws Exception {
    assertBounded(CardboardDeviceIntDef.ButtonType.class);
    assertEquals(CardboardDeviceIntDef.ButtonType.NONE, CardboardDeviceIntDef.ButtonType.MIN_VALUE);
    assertEquals(CardboardDeviceIntDef.ButtonType.INDIRECT_TOUCH,
        CardboardDeviceIntDef.ButtonType.MAX_VALUE);
    assertBounded(CardboardDeviceIntDef.VerticalAlignmentType.class);
  }

  /** MIN_VALUE and MAX_VALUE are the lowest and the highest of the type's other values. */
  private static void assertBounded(Class<?> type) throws Exception {
    // The TreeSet sorts the values and merges duplicates, so first() and last() give the bounds.
    // Every other public field must be a static int, or getInt throws. With no other fields,
    // first() throws NoSuchElementException.
    TreeSet<Integer> values = new TreeSet<>();
    for (Field field : type.getFields()) {
      if (!field.getName().endsWith("_VALUE")) {
        values.add(field.getInt(null));
      }
    }
    assertEquals(values.first().intValue(), type.getField("MIN_VALUE").getInt(null));
    assertEquals(values.last().intValue(), type.getField("MAX_VALUE").getInt(null));
  }
}
