/*
 * Builds a QR code bitmap from the view model's payload and publishes it to qrState, or publishes
 * null when the payload is blank. ZXing encodes the text into a 512-square bit matrix, which is
 * copied pixel by pixel into an RGB_565 bitmap.
 */
package app.migrate

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import com.taldafen.vault.ui.DeskViewModel
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter

fun qrBitmapJob(
    viewModel: DeskViewModel,
    context: Context,
    qrState: MutableState<Bitmap?>
) {
    // Only the second element of the returned pair is encoded.
    val content = viewModel.prepareQrPayload().second
    val bitmap = if (!content.isBlank()) {
        val hints = mapOf(
            EncodeHintType.MARGIN to 1,
            EncodeHintType.CHARACTER_SET to "UTF-8"
        )

        // ZXing 编码二维码
        val writer = MultiFormatWriter()
        val qrSize = 512  // 分辨率：512x512px
        val qrDarkColor = 0xFF1A2332.toInt()
        val qrLightColor = 0xFFFFFFFF.toInt()    // 纯白

        val bitMatrix = writer.encode(
            content,
            BarcodeFormat.QR_CODE,
            qrSize, qrSize,
            hints
        )
        // BitMatrix 转 Bitmap

        val bmp = Bitmap.createBitmap(qrSize, qrSize, Bitmap.Config.RGB_565)
        for (x in 0 until qrSize) {
            for (y in 0 until qrSize) {
                // Set matrix bits are drawn dark and clear ones white.
                bmp.setPixel(x, y, if (bitMatrix[x, y]) qrDarkColor else qrLightColor)
            }
        }
        bmp
    } else null

    // 更新状态，二维码生成完毕
    qrState.value = bitmap
}
