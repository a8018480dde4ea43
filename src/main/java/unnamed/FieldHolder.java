package unnamed;

/**
 * Plain mutable holder. The fields are 0 and null until assigned.
 */
public class FieldHolder{
    public int value;
    public String label;
    public int count;
}
