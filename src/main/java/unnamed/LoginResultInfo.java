/*
 * Carries the fields of a login response (token, phone, email, session id, nickname) plus an error
 * flag, with plain getters and setters.
 */
package unnamed;

public class LoginResultInfo {

    public String token;
    public String phone;
    public String email;
    public String sessionId;

    public String nickname;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean errFlag;

    @Override
    public String toString() {
        // Only errFlag appears in the text, which begins with a comma right after the brace; no
        // other field is included.
        return "LoginResultInfo{" +
                ", errFlag=" + errFlag +
                '}';
    }
}
