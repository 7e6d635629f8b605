/*
 * Immutable carrier of the points added and of where they came from; both are fixed at
 * construction.
 */
package events;

/**
 * Posted when the server has added points to the account.
 */
public class AddPointsEvent {
    private final int points;
    private final String source;

    public AddPointsEvent(int points, String source) {
        this.points = points;
        this.source = source;
    }

    public int getPoints() {
        return points;
    }

    public String getSource() {
        return source;
    }
}
