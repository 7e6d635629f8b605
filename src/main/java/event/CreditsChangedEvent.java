package event;

/**
 * Posted when credits were added to the account: the credits added and where they came from
 * (e.g. "buy").
 */
public class CreditsChangedEvent {
    private final int points;
    private final String source;

    public CreditsChangedEvent(int points, String source) {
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
