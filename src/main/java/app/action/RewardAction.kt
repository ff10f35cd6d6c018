/*
 * Reward actions are abstract rather than sealed, so subclasses may be declared outside this file.
 */
package app.action

abstract class RewardAction : Action() {
    data class SelectReward(val index: Int) : RewardAction() {
        override fun toString(): String = "selectReward(index=$index)"
    }
}
