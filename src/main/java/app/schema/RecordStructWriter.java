/*
 * Writes an inline 16-byte struct aligned to 8, back to front: end as a long, then four padding
 * bytes, then start cut to an int.
 */
package app.schema;

import io.objectbox.flatbuffers.Struct;

public final class RecordStructWriter extends Struct {
  public RecordStructWriter() {}
  public static int createTimeRange(io.objectbox.flatbuffers.FlatBufferBuilder builder, long start, long end) {
    builder.prep(8, 16);
    builder.putLong(end);
    builder.pad(4);
    builder.putInt((int) start);
    return builder.offset();
  }
}
