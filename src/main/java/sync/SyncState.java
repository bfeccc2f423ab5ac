package sync;

/**
 * SyncState enum for SyncMapping table status column
 */
public enum SyncState {
	/**
	 * getNeedSyncMappings selects NeedSync rows only; Synced and SyncFailed rows are skipped.
	 */
	NeedSync, Synced, SyncFailed;
}
