/*
 * Robolectric tests of account flows driven through the UI. SeatServer.seats serves as the
 * server-side record of accounts. Each test taps through pages, types into fields by index, and
 * checks toasts, the signBox preferences ticket and handle, and the view model's home state.
 * waitForToast keeps settling until the latest toast matches, so checks that follow a server reply
 * wait for it.
 */
package cloud

import core.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import server.SeatServer

/** Register and sign in, the sign-in gate, change password, cancel account, sign out. */
@RunWith(RobolectricTestRunner::class)
class AccountTest : CloudTestBase() {

    private fun waitForToast(text: String) = idleUntil { settle(); ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun theGateRegistersANewAccountAndResumesTheCloudRecords() {
        tap("云端备份记录")
        assertTrue(texts().toString(), has("登录账号"))

        tap("没有账号？去注册")
        assertTrue(has("注册账号"))
        // Typed with surrounding spaces, yet the seat is then found under "ada", so the spaces are
        // dropped before the seats map stores it.
        type(0, " ada ")
        type(1, "pw123")
        tap("注册并登录")
        waitFor("云端记录")

        assertEquals("pw123", SeatServer.seats["ada"]!!.password)
        // The stored ticket equals the token the server gave the seat, and the stored handle is
        // the trimmed name.
        assertEquals(SeatServer.seats["ada"]!!.token, signBox().getString("ticket", ""))
        assertEquals("ada", signBox().getString("handle", ""))
        assertTrue(model().home.value.signedIn)
        // The remembered route was taken once.
        assertNull(model().takeTrail())
    }

    @Test
    fun signInRefusesAWrongPasswordThenTakesTheRightOne() {
        // Seeds an account with the password "right" and the token "tok-bob".
        SeatServer.seats["bob"] = SeatServer.Seat("right", "tok-bob")
        tap("我的")
        assertTrue(has("未登录"))
        tap("登录 / 注册")

        // With both fields empty, the tap is refused locally: the toast is checked at once,
        // without waiting.
        tap("登录")
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast())

        type(0, "bob")
        type(1, "wrong")
        tap("登录")
        waitForToast("账号或密码错误")
        assertTrue(has("登录账号"))
        // A failed sign-in leaves the ticket empty and keeps the sign-in page open.
        assertEquals("", signBox().getString("ticket", ""))

        // Field 0 still holds "bob"; only the password is retyped.
        type(1, "right")
        tap("登录")
        idleUntil { settle(); model().home.value.signedIn }
        assertEquals("tok-bob", signBox().getString("ticket", ""))
        assertEquals("bob", model().home.value.handle)
        assertFalse(has("登录账号"))
    }

    @Test
    fun changePasswordChecksTheFieldsThenChangesIt() {
        signedIn("cat", "old1")
        tap("我的")
        tap("修改密码")
        assertTrue(has("确认修改"))

        // The first three refusals come in this order: empty fields, new and confirm not matching,
        // new equal to old. Each toast is read immediately, with no wait for a reply.
        tap("确认修改")
        assertEquals("请输入旧密码和新密码", ShadowToast.getTextOfLatestToast())
        type(0, "old1"); type(1, "new1"); type(2, "new2")
        tap("确认修改")
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast())
        type(1, "old1"); type(2, "old1")
        tap("确认修改")
        assertEquals("新密码不能与旧密码相同", ShadowToast.getTextOfLatestToast())

        type(0, "oops"); type(1, "new1"); type(2, "new1")
        tap("确认修改")
        waitForToast("旧密码错误")
        // A wrong old password leaves the server-side password unchanged.
        assertEquals("old1", SeatServer.seats["cat"]!!.password)

        type(0, "old1")
        tap("确认修改")
        waitForToast("密码已修改")
        assertEquals("new1", SeatServer.seats["cat"]!!.password)
        // The page closed.
        assertFalse(has("确认修改"))
    }

    @Test
    fun cancelAccountAsksForThePasswordAndDropsTheSeat() {
        signedIn("dan", "pw")
        tap("我的")
        tap("注销账号")
        assertTrue(texts().toString(), has("确认注销"))

        // The cancel page has a single password field, at index 0.
        tap("确认注销")
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast())
        type(0, "nope")
        tap("确认注销")
        waitForToast("密码错误")
        assertTrue(has("确认注销"))
        assertTrue(SeatServer.seats.containsKey("dan"))

        type(0, "pw")
        tap("确认注销")
        waitForToast("账号已注销")
        assertFalse(has("确认注销"))
        assertFalse(SeatServer.seats.containsKey("dan"))
        // After cancelling, the seat is gone and the local ticket is empty, so the page shows the
        // signed-out state.
        assertEquals("", signBox().getString("ticket", ""))
        assertTrue(has("未登录"))
    }

    @Test
    fun signOutClearsTheTicketAndTheGateAsksAgain() {
        signedIn("eve", "pw")
        tap("我的")
        tap("退出登录")
        assertEquals("", signBox().getString("ticket", ""))
        assertFalse(model().home.value.signedIn)
        assertTrue(has("未登录"))
        // needsSignIn is true again after sign-out, so the cloud gate will ask for sign-in.
        assertTrue(model().needsSignIn())
    }
}
