/*
 * Builds one FlatBuffers table for a record. startRecord reserves 14 slots, and the add methods
 * write ints, longs, shorts and booleans into fixed slots. No method writes slots 1, 7 or 10.
 * endRecord closes the table and returns its offset. Adds must come between start and end. Zero
 * numbers and false flags are omitted as defaults.
 */
package app.schema;

import io.objectbox.flatbuffers.Table;

public final class RecordBuilder extends Table {
  public RecordBuilder() { }
  /**
   * timeStamp is cast to int, so a millisecond time such as 1700000000000 keeps only its low 32
   * bits.
   */
  public static void addTimeStamp(io.objectbox.flatbuffers.FlatBufferBuilder builder, long timeStamp) { builder.addInt(12, (int) timeStamp, 0); }
  public static void addId(io.objectbox.flatbuffers.FlatBufferBuilder builder, int id) { builder.addInt(0, id, 0); }
  public static void addCount(io.objectbox.flatbuffers.FlatBufferBuilder builder, long count) { builder.addInt(3, (int) count, 0); }
  /**
   * size and amount use addLong and keep all 64 bits, unlike count and offset, which are narrowed
   * to int.
   */
  public static void addSize(io.objectbox.flatbuffers.FlatBufferBuilder builder, long size) { builder.addLong(2, size, 0); }
  public static void addOffset(io.objectbox.flatbuffers.FlatBufferBuilder builder, long offset) { builder.addInt(4, (int) offset, 0); }
  public static void addPrimaryFlag(io.objectbox.flatbuffers.FlatBufferBuilder builder, boolean primaryFlag) { builder.addBoolean(13, primaryFlag, false); }
  public static void addSecondaryFlag(io.objectbox.flatbuffers.FlatBufferBuilder builder, boolean secondaryFlag) { builder.addBoolean(11, secondaryFlag, false); }
  public static void addEnabled(io.objectbox.flatbuffers.FlatBufferBuilder builder, boolean enabled) { builder.addBoolean(8, enabled, false); }
  public static void addVisible(io.objectbox.flatbuffers.FlatBufferBuilder builder, boolean visible) { builder.addBoolean(9, visible, false); }
  /**
   * priority is narrowed to a short, so values outside -32768 to 32767 wrap.
   */
  public static void addPriority(io.objectbox.flatbuffers.FlatBufferBuilder builder, int priority) { builder.addShort(5, (short) priority, 0); }
  public static void addAmount(io.objectbox.flatbuffers.FlatBufferBuilder builder, long amount) { builder.addLong(6, amount, 0); }
  public static int endRecord(io.objectbox.flatbuffers.FlatBufferBuilder builder) {
    return builder.endTable();
  }
  public static void startRecord(io.objectbox.flatbuffers.FlatBufferBuilder builder) { builder.startTable(14); }
}
