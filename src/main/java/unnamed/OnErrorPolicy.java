package unnamed;

/**
 * Enumeration of error handling policies.
 */
public enum OnErrorPolicy {
	/**
	 * Constant order fixes each ordinal(), so reordering changes ordinal-based behaviour.
	 */
	OnErrorDiscard
	, OnErrorRecover
	;

}
