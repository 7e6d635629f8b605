/*
 * Builds one FlatBuffers table for an item. startItem reserves nine slots and each add method
 * fills one fixed slot between 0 and 8. endItem closes the table and returns its offset. Adds must
 * come between start and end, and any value of 0 is omitted as the default.
 */
package app.schema;

import io.objectbox.flatbuffers.Table;

public final class ItemBuilder extends Table {
  public ItemBuilder() { }
  /**
   * size is narrowed to int, so any value above Integer.MAX_VALUE wraps.
   */
  public static void addSize(io.objectbox.flatbuffers.FlatBufferBuilder builder, long size) { builder.addInt(3, (int) size, 0); }
  public static void addItemId(io.objectbox.flatbuffers.FlatBufferBuilder builder, int itemId) { builder.addInt(0, itemId, 0); }
  public static void addLength(io.objectbox.flatbuffers.FlatBufferBuilder builder, int length) { builder.addInt(4, length, 0); }
  /**
   * updated is also written as a 32-bit int, which drops the high half of the long.
   */
  public static void addUpdated(io.objectbox.flatbuffers.FlatBufferBuilder builder, long updated) { builder.addInt(8, (int) updated, 0); }
  public static void addCategory(io.objectbox.flatbuffers.FlatBufferBuilder builder, int category) { builder.addInt(1, category, 0); }
  public static void addColor(io.objectbox.flatbuffers.FlatBufferBuilder builder, int color) { builder.addInt(7, color, 0); }
  public static void addPrice(io.objectbox.flatbuffers.FlatBufferBuilder builder, int price) { builder.addInt(5, price, 0); }
  /**
   * quantity is narrowed to a 16-bit short, so 40000 is stored as -25536.
   */
  public static void addQuantity(io.objectbox.flatbuffers.FlatBufferBuilder builder, int quantity) { builder.addShort(2, (short) quantity, 0); }
  public static void addRating(io.objectbox.flatbuffers.FlatBufferBuilder builder, int rating) { builder.addInt(6, rating, 0); }
  public static int endItem(io.objectbox.flatbuffers.FlatBufferBuilder builder) {
    return builder.endTable();
  }
  public static void startItem(io.objectbox.flatbuffers.FlatBufferBuilder builder) { builder.startTable(9); }
}
