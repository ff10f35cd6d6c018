/*
 * Two-valued permission status, Authorized or Denied, with no pending value.
 */
package app.state

enum class PermissionStatus {
    Authorized, Denied
}
