package converter

/**
 * Base of the enum column converters: an enum is stored as its constant name, which the
 * subclasses read back ignoring case.
 */
abstract class EnumConverter<T : Enum<*>> {
    fun convertFromEnum(value: T): String = value.name
}
