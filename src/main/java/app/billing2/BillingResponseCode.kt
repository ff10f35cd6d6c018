/*
 * Billing response codes; the wrapper maps raw codes -3 through 8 onto the first twelve values and
 * any other code onto Other.
 */
package app.billing2

enum class BillingResponseCode {
    ServiceTimeout,
    FeatureNotSupported,
    ServiceDisconnected,
    Ok,
    UserCanceled,
    ServiceUnavailable,
    BillingUnavailable,
    ItemUnavailable,
    DeveloperError,
    Error,
    ItemAlreadyOwned,
    ItemNotOwned,
    Other
}
