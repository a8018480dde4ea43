/*
 * Plain mutable holder pairing a label with integer start and end values.
 */
package unnamed;

public class FieldHolder{
    public int mStart;
    public String mLabel;
    public int mEnd;
}
