// The Compose runtime keeps CompositionScopedCoroutineScopeCanceller internal; rememberScopeCanceller uses it as the runtime does.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE")

package app.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.SparseArray
import android.widget.RelativeLayout
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import com.byazt.zn.DensityUtils
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope

/** 通用工具方法集合。 */
object CommonUtils {
    /** 判断文件或目录是否存在。 */
    fun fileExists(path: String): Boolean = File(path).exists()

    /** 缓存溢出策略名称。 */
    fun overflowName(value: Int): String = when (value) {
        // Values 1–3 map to the names of the three overflow policies. Any other value, including
        // 0, yields the text null, not a null reference.
        1 -> "SUSPEND"
        2 -> "DROP_OLDEST"
        3 -> "DROP_LATEST"
        else -> "null"
    }

    fun lerp(value: Float, start: Float, fraction: Float, offset: Float): Float {
        // Measures value from start, scales it by fraction and shifts it by offset. For example,
        // value 10, start 4, fraction 0.5 and offset 1 give 6 × 0.5 + 1 = 4.
        return (value - start) * fraction + offset
    }

    /** 设置背景色并返回换算后的像素值。 */
    fun tintAndToPx(colorHex: String, drawable: GradientDrawable, context: Context, dp: Float): Int {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse. In that
        // case the drawable keeps its color and no pixel value is returned.
        drawable.setColor(Color.parseColor(colorHex))
        // The pixel result depends only on context and dp, not on the drawable.
        return DensityUtils.dpToPx(context, dp)
    }

    /** 创建 RelativeLayout 参数并追加规则。 */
    fun createRelativeParams(width: Int, height: Int, rule: Int, anchor: Int): RelativeLayout.LayoutParams {
        val params = RelativeLayout.LayoutParams(width, height)
        // anchor is the rule's subject, such as a sibling view id for RelativeLayout.BELOW. Rules
        // that take no anchor expect RelativeLayout.TRUE.
        params.addRule(rule, anchor)
        return params
    }

    /** 在 remember 中创建并缓存协程作用域取消器。 */
    fun rememberScopeCanceller(scope: CoroutineScope, composer: Composer): CompositionScopedCoroutineScopeCanceller {
        // The canceller wraps the scope and is written into the current remember slot, so later
        // compositions read the same instance back instead of creating a new one.
        val scoped = CompositionScopedCoroutineScopeCanceller(scope)
        composer.updateRememberedValue(scoped)
        return scoped
    }

    fun clipRoundedCorners(modifier: Modifier, radius: Float): Modifier {
        // radius is read as dp and applied to all four corners, so 8f gives 8.dp corners. Content
        // outside the rounded shape is not drawn.
        return modifier.clip(RoundedCornerShape(Dp(radius)))
    }

    /** 根据距末尾的偏移取值。 */
    fun getFromEnd(index: Int, list: List<Any?>): Any? {
        // The index counts back from the end: 1 returns the last element and list.size returns the
        // first. An index of 0, or one larger than the size, throws IndexOutOfBoundsException.
        return list[list.size - index]
    }

    /** 结束当前分组、开启新分组并读取 remember 值。 */
    fun rememberedValueAt(composer: Composer, key: Int): Any? {
        // This must be called inside an open replaceable group. Closing that group before starting
        // one keyed by key makes the two groups siblings. rememberedValue then reads the new
        // group's next slot, which is Composer.Empty on the first composition.
        composer.endReplaceableGroup()
        composer.startReplaceableGroup(key)
        return composer.rememberedValue()
    }

    /** 将字符追加到 StringBuilder 并返回拷贝。 */
    fun appendCharAndCopy(char: Char, text: String, builder: StringBuilder): String {
        // The builder keeps the appended char, so repeated calls accumulate. The returned String
        // is a snapshot that later appends do not change.
        builder.append(char)
        return builder.toString()
    }

    /** 拼接前后缀和两个整数。 */
    fun joinMixedParts(first: Int, second: Int, prefix: String, middle: String, suffix: String): String {
        // For example, prefix a, 1, middle -, 2 and suffix b give a1-2b.
        return StringBuilder(prefix).append(first).append(middle).append(second).append(suffix).toString()
    }

    /** 在前缀后拼接整数。 */
    fun prefixWithInt(value: Int, prefix: String): String {
        return StringBuilder(prefix).append(value).toString()
    }

    /** 在前后缀之间拼接整数。 */
    fun sandwichInt(value: Int, prefix: String, suffix: String): String {
        return StringBuilder(prefix).append(value).append(suffix).toString()
    }

    /** 拼接前缀、整数、中间段、整数与结尾字符。 */
    fun formatMixed(name: String, index: Int, middle: String, role: Int, suffix: Char): String {
        // For example, row, 2, :, 7 and ; give row2:7;
        return StringBuilder(name).append(index).append(middle).append(role).append(suffix).toString()
    }

    /** 拼接前缀与长整型。 */
    fun appendLong(prefix: String, value: Long): String {
        return StringBuilder(prefix).append(value).toString()
    }

    /** 追加浮点数与字符后返回拷贝。 */
    fun appendFloatChar(builder: StringBuilder, value: Float, char: Char): String {
        // Appends to the caller's builder, so its contents grow across calls. 1.5f appends 1.5.
        return builder.append(value).append(char).toString()
    }

    /** 追加整数与字符后返回拷贝。 */
    fun appendIntChar(builder: StringBuilder, value: Int, char: Char): String {
        return builder.append(value).append(char).toString()
    }

    /** 追加两数之差后返回拷贝。 */
    fun appendDifference(builder: StringBuilder, end: Int, start: Int): String {
        // The difference is computed in Int: 10 and 3 append 7, and a start larger than end
        // appends a negative number.
        return builder.append(end - start).toString()
    }

    /** 追加长整型与字符后返回拷贝。 */
    fun appendLongChar(builder: StringBuilder, value: Long, char: Char): String {
        return builder.append(value).append(char).toString()
    }

    /** 追加原子自增 ID 并返回拷贝。 */
    fun appendNextId(counter: AtomicInteger, builder: StringBuilder): String {
        // incrementAndGet returns the value after adding one, so a counter at 0 appends 1.
        // Concurrent callers each receive a distinct number.
        return builder.append(counter.incrementAndGet()).toString()
    }

    /** 使用初始片段创建可继续追加的构建器。 */
    fun buildMixedBuilder(first: Int, second: Int, prefix: String, middle: String, suffix: String): StringBuilder {
        // Unlike joinMixedParts, this returns the builder itself, so callers can keep appending
        // before calling toString.
        return StringBuilder(prefix).append(first).append(middle).append(second).append(suffix)
    }

    /** 以前缀、整数与后缀创建构建器。 */
    fun buildIntPair(value: Int, prefix: String, suffix: String): StringBuilder {
        return StringBuilder(prefix).append(value).append(suffix)
    }

    /** 参数均须非空，以给定片段创建构建器。 */
    fun appendChecked(
        required: CharSequence,
        requiredMessage: String,
        extra: CharSequence,
        extraMessage: String,
        prefix: CharSequence,
    ): StringBuilder =
        StringBuilder(prefix)

    /** 参数均须非空，以给定片段创建构建器。 */
    fun appendAfterCheck(
        required: CharSequence,
        requiredMessage: String,
        block: Any?.() -> Unit,
        blockMessage: String,
        terminator: CharSequence,
    ): StringBuilder =
        StringBuilder(terminator)

    /** 参数均须非空，以给定片段创建构建器。 */
    fun appendAfterCheckWith(
        required: CharSequence,
        requiredMessage: String,
        block: Any?.(Any?) -> Unit,
        blockMessage: String,
        terminator: CharSequence,
    ): StringBuilder =
        StringBuilder(terminator)

    /** 以三段字符串创建构建器。 */
    fun concatThree(prefix: String, middle: String, suffix: String): StringBuilder {
        // Appends prefix, middle and suffix in that order and leaves the builder open.
        return StringBuilder(prefix).append(middle).append(suffix)
    }

    /** 计算两整型之和并传入回调。 */
    fun invokeSum(first: Int, second: Int, block: (Int) -> Unit) {
        // The sum uses Int arithmetic and wraps on overflow: Int.MAX_VALUE plus 1 passes
        // Int.MIN_VALUE.
        block(first + second)
    }

    /** 向 SparseArray 写入一个整数和一个布尔值。 */
    fun putPair(value: Int, array: SparseArray<Any>, key: Int, extra: Boolean, flagKey: Int) {
        // The int is boxed into the array under key. If flagKey equals key, the second put
        // replaces it with the boolean.
        array.put(key, value)
        array.put(flagKey, extra)
    }
}
