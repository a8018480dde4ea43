package unnamed;

/**
 * Holder for an operation's outcome: title, hint, detail, success flag, error text and response
 * data. It also carries login state, username and bound account fields. success starts false until
 * set.
 */
public class ResultInfo {
    public String title;
    public String hint;
    public ResponseData response;

    public ResponseData getResponse() {
        return response;
    }

    public void setResponse(ResponseData response) {
        this.response = response;
    }

    public String detail;
    public boolean success = false;
    public String error;

    public void setError(String error) {
        this.error = error;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getError() {
        return error;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getHint() {
        return hint;
    }

    public boolean isSuccess() {
        return success;
    }


    /**
     * Reports only the error text, so logging an instance shows nothing of title, detail or
     * success.
     */
    @Override
    public String toString() {
        return "error = " + error;
    }

    /**
     * These login fields have getters but no setters, so they are filled by direct field writes.
     */
    public boolean loggedIn;
    public String username;
    public BoundAccount boundAccount;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String getUsername() {
        return username;
    }

    public BoundAccount getBoundAccount() {
        return boundAccount;
    }
}
