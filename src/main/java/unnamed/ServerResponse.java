package unnamed;

/**
 * Reply of the UKI query: the error code, or the UKI value and extra.
 */
public class ServerResponse {
    public String errorCode;
    public String ukiValue;
    public String ukiExtra;

    public String getErrorCode() {
        return errorCode;
    }

    public String getUkiValue() {
        return ukiValue;
    }

    public String getUkiExtra() {
        return ukiExtra;
    }
}
