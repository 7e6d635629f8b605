// Stands in for ObjectBox's bundled io.objectbox.flatbuffers.FlatBufferBuilder; hands on to
// com.google.flatbuffers:flatbuffers-java, adding the shortened names app/schema calls.
package io.objectbox.flatbuffers;

public class FlatBufferBuilder extends com.google.flatbuffers.FlatBufferBuilder {

    /**
     * addInt. app/schema calls it as f for the fields it casts from long, and as j and m for its
     * int fields, each a plain value (an offset or struct slot would need a value already written).
     */
    public void f(int slot, int value, int defaultValue) {
        addInt(slot, value, defaultValue);
    }

    public void j(int slot, int value, int defaultValue) {
        addInt(slot, value, defaultValue);
    }

    public void m(int slot, int value, int defaultValue) {
        addInt(slot, value, defaultValue);
    }

    /** startTable */
    public void I(int numFields) {
        startTable(numFields);
    }

    /** endTable */
    public int p() {
        return endTable();
    }

    /** prep */
    public void z(int size, int additionalBytes) {
        prep(size, additionalBytes);
    }

    /** putLong */
    public void D(long value) {
        putLong(value);
    }

    /** pad */
    public void y(int byteSize) {
        pad(byteSize);
    }

    /** putInt */
    public void C(int value) {
        putInt(value);
    }

    /** offset */
    public int x() {
        return offset();
    }
}
