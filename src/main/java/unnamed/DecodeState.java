package unnamed;

/**
 * State of the scanner's decoding: looking at preview frames, a code found, or stopped.
 */
public enum DecodeState {
    PREVIEW,
    SUCCESS,
    DONE
}
