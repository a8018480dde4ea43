package unnamed;

/**
 * An account bound to the Lenovo ID (phone or e-mail); state "1" means the binding is verified.
 */
public class BoundAccount {
    public String name;
    public String state;

    public BoundAccount(String name, String state) {
        this.name = name;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }
}
