/*
 * Field-only annotation, kept at runtime so reflection can see it, that carries the key naming a
 * JSON list field.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonListField {
    /**
     * 指定Json映射到Java对象时的列表字段的名称
     * @return 列表字段的名称
     */
    String jsonListFieldKey();
}
