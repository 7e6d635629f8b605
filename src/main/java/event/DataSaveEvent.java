/*
 * An immutable pair, a source key and a credit amount, matching the arguments of
 * DataManager.save2LocalDb(String, int).
 */
package event;

/**
 * Asks for earned credits to be recorded in the local database: the source and the amount.
 */
public class DataSaveEvent {
    private final String key;
    private final int value;

    public DataSaveEvent(String key, int value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }
}
