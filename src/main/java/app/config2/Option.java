/*
 * Base for typed configuration options. Each instance keeps a final key and a final default value,
 * both set once in the constructor. The static factories return one concrete subclass per value
 * type as an Option of that type, so callers never name the subclasses.
 */
package app.config2;

@SuppressWarnings("WeakerAccess")
public abstract class Option<T> {

    private final static Object LOCK = new Object();

    protected final String key;
    protected final T defaultValue;

    private T cachedValue = null;

    protected Option(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public static Option<Float> newFloatOption(String key, Float defaultValue) {
        return new FloatOption(key, defaultValue);
    }

    public static Option<Integer> newIntegerOption(String key, Integer defaultValue) {
        return new IntegerOption(key, defaultValue);
    }

    public static Option<Long> newLongOption(String key, Long defaultValue) {
        return new LongOption(key, defaultValue);
    }

    public static Option<String> newStringOption(String key, String defaultValue) {
        return new StringOption(key, defaultValue);
    }

    /**
     * The default is a primitive boolean that gets boxed, so a Boolean option's default can never
     * be null. The other factories take boxed values and pass null through.
     */
    public static Option<Boolean> newBooleanOption(String key, boolean defaultValue) {
        return new BooleanOption(key, defaultValue);
    }
}
