/*
 * Stand-in for Capacitor's CapacitorPlugin annotation (Capacitor is the host and its jars are not
 * served here): gives the name the web layer calls a plugin by.
 */
package com.getcapacitor.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CapacitorPlugin {
    String name();
}
