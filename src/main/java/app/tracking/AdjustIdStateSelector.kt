package app.tracking

import app.Option
import app.state.AppState
import app.state.Holder

internal object AdjustIdStateSelector : (AppState) -> Holder<Option<String>> {
    override fun invoke(it: AppState): Holder<Option<String>> = it.deviceState.adid
}
