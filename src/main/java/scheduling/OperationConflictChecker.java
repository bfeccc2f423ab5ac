/*
 * Two statuses conflict when either one is COMPRESSING or REMOVING; any other pair never
 * conflicts, in either argument order.
 */
package scheduling;

import transcode.TransformStatus;

public class OperationConflictChecker implements  ConflictPolicy {

    @Override
    public boolean conflicts(TransformStatus status1, TransformStatus status2) {

        return status1 == TransformStatus.COMPRESSING || status2 == TransformStatus.COMPRESSING
                || status1 == TransformStatus.REMOVING || status2 == TransformStatus.REMOVING;

    }
}
