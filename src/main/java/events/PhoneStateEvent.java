/*
 * One public field, which is false until someone sets it.
 */
package events;

/**
 * The phone's call state changed; state is true while a call is active.
 */
public class PhoneStateEvent {
    public boolean state;
}
