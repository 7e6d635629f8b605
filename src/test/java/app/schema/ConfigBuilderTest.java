/*
 * Builds a Config table with ConfigBuilder and reads it back slot by slot, pinning which vtable
 * slot each add method writes: key 0, stamp 2, level 3, rank 4, and nothing in slot 5.
 */
package app.schema;

import static org.junit.Assert.assertEquals;

import io.objectbox.flatbuffers.FlatBufferBuilder;
import io.objectbox.flatbuffers.Table;

import java.nio.ByteBuffer;

import org.junit.Test;

public class ConfigBuilderTest {

    /** Reads scalar slots of a finished table: unset slots read as their default 0. */
    static class Reader extends Table {
        Reader(ByteBuffer buffer) {
            // A finished buffer starts with the offset to the root table, counted from where the
            // buffer's data begins, so that offset plus position is the table's start.
            __reset(buffer.getInt(buffer.position()) + buffer.position(), buffer);
        }

        int getInt(int slot) {
            // A FlatBuffers vtable holds two shorts (vtable and table size) before one short per
            // field, hence 4 + 2 * slot; __offset gives 0 for a field never written.
            int o = __offset(4 + 2 * slot);
            return o != 0 ? bb.getInt(bb_pos + o) : 0;
        }

        long getLong(int slot) {
            int o = __offset(4 + 2 * slot);
            return o != 0 ? bb.getLong(bb_pos + o) : 0;
        }
    }

    @Test
    public void configTableReadsBack() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        ConfigBuilder.startConfig(builder);
        ConfigBuilder.addKey(builder, 7);
        ConfigBuilder.addLevel(builder, 3);
        ConfigBuilder.addRank(builder, 42);
        ConfigBuilder.addStamp(builder, 1700000000000L);
        builder.finish(ConfigBuilder.endConfig(builder));

        Reader config = new Reader(builder.dataBuffer());
        assertEquals(7, config.getInt(0));
        assertEquals(3, config.getInt(3));
        assertEquals(42, config.getInt(4));
        assertEquals(1700000000000L, config.getLong(2));
        assertEquals(0, config.getInt(5));
    }
}
