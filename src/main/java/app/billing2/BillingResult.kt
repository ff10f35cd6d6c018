/*
 * Shared parent type letting one handler branch over billing callback results.
 */
package app.billing2

sealed class BillingResult
