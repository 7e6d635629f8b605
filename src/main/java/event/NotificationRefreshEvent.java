package event;

/**
 * Asks the foreground notification to be rebuilt with the current credits.
 */
public class NotificationRefreshEvent {
}
