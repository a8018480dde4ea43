/*
 * A static helper that fills a TypedValue with a resource's value for a given screen density, and
 * the flag chooses whether references are resolved.
 */
package unnamed;

import android.content.res.Resources;
import android.util.TypedValue;

public class ResourceUtils {

    public static void getValue(Resources resources,int id,int density,TypedValue
            typedValue,boolean value){
        resources.getValueForDensity(id,density,typedValue,value);
    }
}
