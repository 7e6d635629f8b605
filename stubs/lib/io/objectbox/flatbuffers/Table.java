// Stands in for ObjectBox's bundled io.objectbox.flatbuffers.Table; hands on to
// com.google.flatbuffers:flatbuffers-java.
package io.objectbox.flatbuffers;

public class Table extends com.google.flatbuffers.Table {
}
