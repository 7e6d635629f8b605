/*
 * Builds one FlatBuffers table for a score. startScore reserves seven slots, and the add methods
 * fill slots 0 through 5, leaving slot 6 unwritten. endScore closes the table and returns its
 * offset. Adds must come between start and end, and zero values are omitted as defaults.
 */
package app.schema;

import io.objectbox.flatbuffers.Table;

public final class ScoreBuilder extends Table {
  public ScoreBuilder() { }
  /**
   * duration is narrowed from long to int before it is written to slot 5.
   */
  public static void addDuration(io.objectbox.flatbuffers.FlatBufferBuilder builder, long duration) { builder.addInt(5, (int) duration, 0); }
  public static void addCode(io.objectbox.flatbuffers.FlatBufferBuilder builder, int code) { builder.addInt(0, code, 0); }
  public static void addTally(io.objectbox.flatbuffers.FlatBufferBuilder builder, int tally) { builder.addInt(3, tally, 0); }
  public static void addIndex(io.objectbox.flatbuffers.FlatBufferBuilder builder, int index) { builder.addInt(1, index, 0); }
  public static void addKind(io.objectbox.flatbuffers.FlatBufferBuilder builder, int kind) { builder.addInt(2, kind, 0); }
  public static void addLimit(io.objectbox.flatbuffers.FlatBufferBuilder builder, int limit) { builder.addInt(4, limit, 0); }
  public static int endScore(io.objectbox.flatbuffers.FlatBufferBuilder builder) {
    return builder.endTable();
  }
  public static void startScore(io.objectbox.flatbuffers.FlatBufferBuilder builder) { builder.startTable(7); }
}
