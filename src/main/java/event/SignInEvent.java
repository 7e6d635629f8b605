package event;

/**
 * Posted after a sign-up reply has been stored.
 */
public class SignInEvent {
}
