/*
 * Plain mutable holder for an account's name, type and password, with public fields and matching
 * getters and setters; nothing checks or copies the values.
 */
package unnamed;

public class AccountBean {

    public String name;
    public String type;
    public String password;

    public AccountBean() {
        super();
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
}
