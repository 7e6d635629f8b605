// Stands in for ObjectBox's io.objectbox.Transaction (io.objectbox:objectbox-java). The in-memory
// store writes under each box's lock, so a transaction is only the handle a cursor is made in.
package io.objectbox;

public class Transaction {
    Transaction() {
    }
}
