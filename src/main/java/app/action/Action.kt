/*
 * Base for all actions here: NamedBase plus the store's Action interface.
 */
package app.action

import app.store.NamedBase

open class Action : NamedBase(), app.store.Action
