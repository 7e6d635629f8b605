/*
 * Builds one FlatBuffers table for a config record through static writers. startConfig reserves
 * nine field slots, and each add method writes one field into a fixed slot. endConfig closes the
 * table and returns its offset. The add calls must come between start and end. A value equal to
 * its default of 0 is left out unless the builder forces defaults. No method here writes slot 6 or
 * slot 8.
 */
package app.schema;

import io.objectbox.flatbuffers.Table;

public final class ConfigBuilder extends Table {
  public ConfigBuilder() { }
  public static void addLevel(io.objectbox.flatbuffers.FlatBufferBuilder builder, int level) { builder.addInt(3, level, 0); }
  public static void addRank(io.objectbox.flatbuffers.FlatBufferBuilder builder, int rank) { builder.addInt(4, rank, 0); }
  public static void addStatus(io.objectbox.flatbuffers.FlatBufferBuilder builder, int status) { builder.addInt(5, status, 0); }
  public static void addWeight(io.objectbox.flatbuffers.FlatBufferBuilder builder, int weight) { builder.addInt(7, weight, 0); }
  /**
   * The long key is cast to int, so only its low 32 bits reach slot 0.
   */
  public static void addKey(io.objectbox.flatbuffers.FlatBufferBuilder builder, long key) { builder.addInt(0, (int) key, 0); }
  public static void addType(io.objectbox.flatbuffers.FlatBufferBuilder builder, int type) { builder.addInt(1, type, 0); }
  /**
   * Unlike key, stamp is written with addLong and keeps all 64 bits.
   */
  public static void addStamp(io.objectbox.flatbuffers.FlatBufferBuilder builder, long stamp) { builder.addLong(2, stamp, 0); }
  public static int endConfig(io.objectbox.flatbuffers.FlatBufferBuilder builder) {
    return builder.endTable();
  }
  public static void startConfig(io.objectbox.flatbuffers.FlatBufferBuilder builder) { builder.startTable(9); }
}
