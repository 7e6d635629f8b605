/*
 * Lets one hook inspect or swallow each log line that Logger prints.
 */
package logging;

/**
 * Sees each log line before it is written. Returning true keeps the line out of the system log.
 */
public interface LogListener {
    boolean onLog(int priority, String msg);
}
