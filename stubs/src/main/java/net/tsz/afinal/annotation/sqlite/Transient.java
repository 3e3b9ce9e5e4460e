// Stand-in for afinal (net.tsz.afinal.annotation.sqlite.Transient), not served by Maven Central:
// marks a field that FinalDb does not store as a column.
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Transient {
}
