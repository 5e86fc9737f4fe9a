package app.privatespace

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class ScreenContentLambda(val index: Int, val arg: Int) : Function2<Composer?, Int, Unit> {
    override fun invoke(c: Composer?, unused: Int) {
        // Setting the low changed bit forces PinDots to recompose with the given arg.
        PinDots(index, c, updateChangedFlags(arg or 1))
    }
}
