/*
 * Decides whether two transform statuses must not run together.
 */
package scheduling;

import transcode.TransformStatus;

public interface ConflictPolicy {
    boolean conflicts(TransformStatus status0, TransformStatus status1);
}
