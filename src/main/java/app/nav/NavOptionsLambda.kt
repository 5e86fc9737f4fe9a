/*
 * Gathers the small builder blocks used for navigation arguments and options into one function
 * class, where an integer kind picks the action: set a string argument type, mark a pop-up-to as
 * inclusive, or pop back to a named route. The instances live in the companion. Most pop-up kinds
 * pass the companion's inclusive instance as their nested block, so the pop and its inclusive flag
 * are applied together. The parameter is typed Any, and each branch casts it to the builder it
 * expects.
 */
package app.nav

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.NavType
import androidx.navigation.PopUpToBuilder

/**
 * Holds only the kind, so one instance can be reused by every navigation that needs the same
 * block.
 */
class NavOptionsLambda(private val kind: Int) : (Any) -> Unit {
    /**
     * Handing an instance any builder other than the one its branch casts to throws
     * ClassCastException, so each instance must go only to the matching builder slot.
     */
    override fun invoke(obj: Any) {
        // Kinds 0, 1, 2, 9 and 17 set the string type, and the else branch does the same, so kind
        // 18 and any kind above 18 also act as a string-argument block.
        when (kind) {
            0 -> { // stringArgument: {type = NavType.StringType}
                (obj as NavArgumentBuilder).type = NavType.StringType
            }
            1 -> { // stringArgument: {type = NavType.StringType}
                (obj as NavArgumentBuilder).type = NavType.StringType
            }
            2 -> { // stringArgument: {type = NavType.StringType}
                (obj as NavArgumentBuilder).type = NavType.StringType
            }
            3 -> { // inclusivePopUpTo: {inclusive = true}
                (obj as PopUpToBuilder).inclusive = true
            }
            // Pops back to the transfer progress route and, through kind 3, removes that entry as
            // well, so it is not left beneath the new destination.
            4 -> { // transferProgressPopUp: {popUpTo("transfer/progress") { inclusive = true }}
                (obj as NavOptionsBuilder).popUpTo("transfer/progress", inclusivePopUpTo0)
            }
            5 -> { // inclusivePopUpTo: {inclusive = true}
                (obj as PopUpToBuilder).inclusive = true
            }
            6 -> { // deskPopUp: {popUpTo("desk") { inclusive = true }}
                (obj as NavOptionsBuilder).popUpTo("desk", inclusivePopUpTo1)
            }
            7 -> { // inclusivePopUpTo: {inclusive = true}
                (obj as PopUpToBuilder).inclusive = true
            }
            8 -> { // migrateScanPopUp: {popUpTo("migrate/scan") { inclusive = true }}
                (obj as NavOptionsBuilder).popUpTo("migrate/scan", inclusivePopUpTo2)
            }
            9 -> { // stringArgument: {type = NavType.StringType}
                (obj as NavArgumentBuilder).type = NavType.StringType
            }
            // Unlike the other pop-up kinds this passes no nested block, so inclusive stays false
            // and the migrate/confirm entry stays on the stack.
            10 -> { // migrateConfirmPopUp: {popUpTo("migrate/confirm")}
                (obj as NavOptionsBuilder).popUpTo("migrate/confirm")
            }
            11 -> { // inclusivePopUpTo: {inclusive = true}
                (obj as PopUpToBuilder).inclusive = true
            }
            12 -> { // migrateConfirmPopUpTo: {popUpTo("migrate/confirm") { inclusive = true }}
                (obj as NavOptionsBuilder).popUpTo("migrate/confirm", inclusivePopUpTo3)
            }
            13 -> { // inclusivePopUpTo: {inclusive = true}
                (obj as PopUpToBuilder).inclusive = true
            }
            14 -> { // deskPopUpTo: {popUpTo("desk") { inclusive = true }}
                (obj as NavOptionsBuilder).popUpTo("desk", inclusivePopUpTo4)
            }
            15 -> { // inclusivePopUpTo: {inclusive = true}
                (obj as PopUpToBuilder).inclusive = true
            }
            16 -> { // deskPopUpTo2: {popUpTo("desk") { inclusive = true }}
                (obj as NavOptionsBuilder).popUpTo("desk", inclusivePopUpTo5)
            }
            17 -> { // stringArgument: {type = NavType.StringType}
                (obj as NavArgumentBuilder).type = NavType.StringType
            }
            else -> { // stringArgument: {type = NavType.StringType}
                (obj as NavArgumentBuilder).type = NavType.StringType
            }
        }
    }

    companion object {
        val stringArgument0: NavOptionsLambda = NavOptionsLambda(0)
        val stringArgument1: NavOptionsLambda = NavOptionsLambda(1)
        val stringArgument2: NavOptionsLambda = NavOptionsLambda(2)
        /**
         * Kinds 3, 5, 7, 11, 13 and 15 behave the same way; each is used as the nested block of
         * the pop-up instance declared right after it.
         */
        val inclusivePopUpTo0: NavOptionsLambda = NavOptionsLambda(3)
        val transferProgressPopUp: NavOptionsLambda = NavOptionsLambda(4)
        val inclusivePopUpTo1: NavOptionsLambda = NavOptionsLambda(5)
        val deskPopUp: NavOptionsLambda = NavOptionsLambda(6)
        val inclusivePopUpTo2: NavOptionsLambda = NavOptionsLambda(7)
        val migrateScanPopUp: NavOptionsLambda = NavOptionsLambda(8)
        val stringArgument3: NavOptionsLambda = NavOptionsLambda(9)
        val migrateConfirmPopUp: NavOptionsLambda = NavOptionsLambda(10)
        val inclusivePopUpTo3: NavOptionsLambda = NavOptionsLambda(11)
        val migrateConfirmPopUpTo: NavOptionsLambda = NavOptionsLambda(12)
        val inclusivePopUpTo4: NavOptionsLambda = NavOptionsLambda(13)
        val deskPopUpTo: NavOptionsLambda = NavOptionsLambda(14)
        val inclusivePopUpTo5: NavOptionsLambda = NavOptionsLambda(15)
        val deskPopUpTo2: NavOptionsLambda = NavOptionsLambda(16)
        val stringArgument4: NavOptionsLambda = NavOptionsLambda(17)
        val stringArgument5: NavOptionsLambda = NavOptionsLambda(18)
    }
}
