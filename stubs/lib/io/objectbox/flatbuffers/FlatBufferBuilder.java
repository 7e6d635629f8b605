// Stands in for ObjectBox's bundled io.objectbox.flatbuffers.FlatBufferBuilder; hands on to
// com.google.flatbuffers:flatbuffers-java.
package io.objectbox.flatbuffers;

public class FlatBufferBuilder extends com.google.flatbuffers.FlatBufferBuilder {
}
