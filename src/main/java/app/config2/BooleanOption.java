/*
 * Typed option that pairs a key with a Boolean default value.
 */
package app.config2;

final class BooleanOption extends Option<Boolean> {

    BooleanOption(String key, Boolean defaultValue) {
        super(key, defaultValue);
    }
}
