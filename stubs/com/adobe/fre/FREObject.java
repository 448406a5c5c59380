/*
 * Stand-in for the AIR runtime's ActionScript value (com.adobe.fre), which no registry serves: an
 * int, double, boolean, String or an object with named properties. Asking it for another type
 * than it holds throws, as the runtime does.
 */
package com.adobe.fre;

import java.util.HashMap;
import java.util.Map;

public class FREObject {
    private final Object value;

    private FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(int value) {
        return new FREObject(value);
    }

    public static FREObject newObject(double value) {
        return new FREObject(value);
    }

    public static FREObject newObject(boolean value) {
        return new FREObject(value);
    }

    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    /** An ActionScript object of the given class, with no properties yet. */
    public static FREObject newObject(String className, FREObject[] constructorArgs) {
        // Ignores className and constructorArgs, unlike AIR, which builds an instance of that
        // ActionScript class.
        return new FREObject(new HashMap<String, FREObject>());
    }

    public int getAsInt() {
        return as(Integer.class);
    }

    /** An ActionScript int is a Number too. */
    public double getAsDouble() {
        return as(Number.class).doubleValue();
    }

    public boolean getAsBool() {
        return as(Boolean.class);
    }

    public String getAsString() {
        return as(String.class);
    }

    public FREObject getProperty(String name) {
        return properties().get(name);
    }

    public void setProperty(String name, FREObject propertyValue) {
        properties().put(name, propertyValue);
    }

    @SuppressWarnings("unchecked")
    private Map<String, FREObject> properties() {
        return as(Map.class);
    }

    private <T> T as(Class<T> type) {
        if (!type.isInstance(value)) {
            throw new IllegalStateException("type mismatch: the object holds " + value + ", not a "
                    + type.getSimpleName());
        }
        return type.cast(value);
    }
}
