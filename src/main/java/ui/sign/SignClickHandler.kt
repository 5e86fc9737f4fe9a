/*
 * Turns a button click into one of three actions chosen by mode: validating and submitting a
 * password change, validating and submitting a sign-in or sign-up, or starting a pick-source
 * permission request. Each public constructor fixes a mode and packs its arguments into the same
 * untyped slots, so invoke casts each slot back to the type that constructor stored there. Account
 * requests set the loading flag just before the view model call and pass a ResultHandler that
 * clears it when the result arrives.
 */
package ui.sign

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import app.ads.CompliancePermissionQueueState
import app.cloud.BackupGroup
import app.nav.BackStackAction
import app.nav.TrailBackAction
import com.taldafen.vault.ui.DeskViewModel
import kotlinx.coroutines.CoroutineScope
import ui.permission.requestPickSource

/**
 * Click action shared by the change-password form (mode 0), the sign-in / sign-up form (mode 1)
 * and the pick page's grant-permission request (mode 2).
 */
internal class SignClickHandler private constructor(
    private val mode: Int,
    private val context: Context,
    private val viewModel: DeskViewModel,
    private val firstState: MutableState<*>,
    private val secondState: Any,
    private val thirdState: Any,
    private val callback: Any,
    private val flagState: Any
) : () -> Unit {

    /**
     * Mode 0 slots: old, new and confirm password in the three states, onBack in callback and
     * loading in flagState.
     */
    constructor(
        context: Context,
        viewModel: DeskViewModel,
        oldPassword: MutableState<*>,
        newPassword: MutableState<*>,
        confirmPassword: MutableState<*>,
        loading: MutableState<*>,
        onBack: BackStackAction
    ) : this(0, context, viewModel, oldPassword, newPassword, confirmPassword, onBack, loading)

    /**
     * Mode 1 slots: loading goes in thirdState, onSuccess in callback and the sign-up switch in
     * flagState.
     */
    constructor(
        context: Context,
        viewModel: DeskViewModel,
        username: MutableState<*>,
        password: MutableState<*>,
        loading: MutableState<*>,
        onSuccess: TrailBackAction,
        signUpMode: MutableState<*>
    ) : this(1, context, viewModel, username, password, loading, onSuccess, signUpMode)

    /**
     * Mode 2: epochState becomes firstState and settingsLauncher becomes callback.
     */
    constructor(
        context: Context,
        group: BackupGroup,
        viewModel: DeskViewModel,
        scope: CoroutineScope,
        permissionState: CompliancePermissionQueueState,
        epochState: MutableState<*>,
        settingsLauncher: ManagedActivityResultLauncher<*, *>
    ) : this(2, context, viewModel, epochState, group, scope, settingsLauncher, permissionState)

    override fun invoke() {
        when (mode) {
            0 -> {
                val oldPassword = firstState.value as String
                val newPassword = (secondState as MutableState<*>).value as String
                val confirmPassword = (thirdState as MutableState<*>).value as String
                // The checks run in order, and the first failure shows a toast and returns before
                // loading is set. isBlank also rejects whitespace only, so an old password of "  "
                // fails here.
                if (oldPassword.isBlank() || newPassword.isBlank()) {
                    Toast.makeText(context, "请输入旧密码和新密码", Toast.LENGTH_SHORT).show()
                    return
                }
                if (newPassword != confirmPassword) {
                    Toast.makeText(context, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show()
                    return
                }
                // This runs after the match check, so only a confirmed new password that equals
                // the old one reaches this toast.
                if (newPassword == oldPassword) {
                    Toast.makeText(context, "新密码不能与旧密码相同", Toast.LENGTH_SHORT).show()
                    return
                }
                val loading = flagState as MutableState<Boolean>
                // Set only after validation passes, so a rejected form never disables the button.
                loading.value = true
                viewModel.reviseSecret(
                    oldPassword,
                    newPassword,
                    ResultHandler(context, callback as BackStackAction, loading, 0)
                )
            }
            1 -> {
                // Only the username is trimmed; the password is sent exactly as typed.
                val username = (firstState.value as String).trim()
                val password = (secondState as MutableState<*>).value as String
                if (username.isBlank() || password.isBlank()) {
                    Toast.makeText(context, "请输入用户名和密码", Toast.LENGTH_SHORT).show()
                    return
                }
                val loading = thirdState as MutableState<Boolean>
                loading.value = true
                val handler = ResultHandler(callback as TrailBackAction, context, loading)
                // The Boolean in flagState picks the request: true signs up and false signs in,
                // and both use the same handler.
                if ((flagState as MutableState<*>).value as Boolean) {
                    viewModel.signUp(username, password, handler)
                } else {
                    viewModel.signIn(username, password, handler)
                }
            }
            else -> {
                // Mode 2, and any other mode value, unpacks the slots in the order the mode-2
                // constructor stored them.
                requestPickSource(
                    context,
                    secondState as BackupGroup,
                    viewModel,
                    thirdState as CoroutineScope,
                    flagState as CompliancePermissionQueueState,
                    firstState,
                    callback as ManagedActivityResultLauncher<*, *>
                )
            }
        }
    }
}
