// Stands in for ObjectBox's bundled io.objectbox.flatbuffers.Struct; hands on to
// com.google.flatbuffers:flatbuffers-java.
package io.objectbox.flatbuffers;

public class Struct extends com.google.flatbuffers.Struct {
}
