package events;

/**
 * Posted when the credits tab has added up today's credits anew.
 */
public class RefreshCreditsEvent {
}
