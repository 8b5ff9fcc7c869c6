/*
 * Holds a shared singleton and a default Options built from EmptyMapHolder.EMPTY.
 */
package app.config;

import g6.EmptyMapHolder;

import j3.Options;

public final class DefaultsHolder {
    public static final DefaultsHolder INSTANCE = new DefaultsHolder();
    public static final Options defaultConfig = new Options(EmptyMapHolder.EMPTY);
}
