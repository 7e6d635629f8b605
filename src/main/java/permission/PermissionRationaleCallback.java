/*
 * The rationale UI calls one of these with the user's choice.
 */
package permission;

/**
 * The answer to a permission rationale: ask again, or give up.
 */
public interface PermissionRationaleCallback {
    void proceed();

    void cancel();
}
