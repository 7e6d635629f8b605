/*
 * One public field; a new event reports failure until success is set.
 */
package events;

/**
 * Result of a SIP registration.
 */
public class SipRegisterEvent {
    public boolean success;
}
