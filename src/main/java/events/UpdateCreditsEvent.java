package events;

/**
 * Asks the credits views to show the total credits again.
 */
public class UpdateCreditsEvent {
}
