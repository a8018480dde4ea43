/*
 * A flag provider whose static isEnabled check always returns false.
 */
package unnamed;

public class DefaultFlags implements FlagProvider {

  public static boolean isEnabled(){
      return false;
  }
}
