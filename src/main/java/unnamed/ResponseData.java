package unnamed;

/**
 * Account details in an account-info reply.
 */
public class ResponseData {
    public String boundAccount;

    public String getBoundAccount() {
        return boundAccount;
    }
}
