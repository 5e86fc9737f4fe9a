/*
 * Shows a download page with a QR code for the app's download link and two bullet-point
 * instructions, below a header and an ad slot. On first composition, a coroutine waits for
 * DownloadUrlPoller to finish. It then stores either the polled URL or a fallback built from the
 * application ID and version name in shareUrl. That change recomposes the screen, and the
 * remembered bitmap is rebuilt by generateQrCode at a size taken from the screen width. Until a
 * bitmap exists, the box shows a spinner, or a no-QR message if the chosen URL is blank.
 */
package app.migrate

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ads.EnterPageAds
import app.ads.PageHeader
import app.ads.SideStreamSlot
import app.nav.NavigateAction
import app.ui.theme.AppColors
import com.taldafen.app.wycbfjl.BuildConfig
import com.taldafen.app.wycbfjl.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import kotlin.math.roundToInt

@Composable
fun DownloadAppScreen(onBack: NavigateAction, modifier: Modifier = Modifier) {
    EnterPageAds("download_app")
    val context = LocalContext.current
    // Remembered without keys, so the label is loaded from the package manager once and reused
    // across recompositions.
    val appLabel = remember {
        context.applicationInfo.loadLabel(context.packageManager).toString()
    }
    // Starts blank, which keeps the bitmap null and the spinner visible until the effect below
    // assigns a URL.
    var shareUrl by remember { mutableStateOf("") }
    var qrError by remember { mutableStateOf(false) }
    // 下载地址由广告 SDK 下发，未下发时用应用自己的地址
    val polledUrl = remember { mutableStateOf<String?>(null) }
    val pollFinished = remember { mutableStateOf(false) }
    // Keyed on Unit, so polling runs once when the screen enters composition and is cancelled if
    // the screen leaves before it finishes.
    LaunchedEffect(Unit) {
        DownloadUrlPoller(polledUrl, pollFinished).poll()
        // Read only after poll() returns. A null result falls back to the build-derived APK
        // address, while a polled empty string is kept and sets qrError to true.
        val url = polledUrl.value
            ?: "https://downloads.example/apk/${BuildConfig.APPLICATION_ID}-v${BuildConfig.VERSION_NAME}.apk"
        shareUrl = url
        qrError = url.isBlank()
    }
    // QR code edge is 4/9 of the screen width, in pixels
    val sizePx = with(LocalConfiguration.current) {
        (screenWidthDp * LocalDensity.current.density).roundToInt() * 4 / 9
    }
    // Keyed on both the URL and the size, so a new URL or a width change rebuilds the code. With
    // screenWidthDp 360 and density 3.0, sizePx is 1080 * 4 / 9 = 480 pixels.
    val bitmap = remember(shareUrl, sizePx) {
        if (shareUrl.isBlank()) {
            null
        } else {
            // Any exception from encoding becomes null, leaving the placeholder branch below on
            // screen.
            runCatching { generateQrCode(sizePx, shareUrl) }.getOrNull()
        }
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(AppColors.screenBackground)
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top
    ) {
        PageHeader(
            title = stringResource(R.string.download_app_screen_title),
            onBack = onBack,
        )
        SideStreamSlot(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
        )
        Column(
            Modifier
                .fillMaxSize()
                .background(AppColors.contentBackground)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top
        ) {
            val density = LocalDensity.current.density
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 10.dp),
                contentAlignment = Alignment.Center
            ) {
                Box(
                    modifier = Modifier
                        .background(
                            AppColors.accent,
                        )
                        .padding(20.dp),
                    contentAlignment = Alignment.Center
                ) {
                    if (bitmap != null) {
                        // Converts pixels back to dp so the image spans sizePx physical pixels;
                        // 480 px at density 3.0 gives 160 dp.
                        Image(
                            bitmap = bitmap.asImageBitmap(),
                            contentDescription = null,
                            modifier = Modifier.size((sizePx / density).dp),
                        )
                    } else {
                        //加载转圈，失败时提示无二维码
                        if (!qrError) {
                            // Shown while the URL is still pending, because qrError stays false
                            // until the effect assigns a URL.
                            CircularProgressIndicator(
                                modifier = Modifier.size(36.dp),
                                color = Color.White,
                            )
                        } else {
                            // Reached only when the effect chose a blank URL.
                            Text(
                                text = stringResource(R.string.download_app_no_qr),
                                modifier = Modifier.padding(8.dp),
                                color = Color.White,
                                fontSize = 14.sp,
                            )
                        }
                    }
                }
            }

            DownloadBulletRow(stringResource(R.string.download_app_body_browser))

            // The string resource takes the app label as its format argument.
            DownloadBulletRow(
                stringResource(R.string.download_app_body_market, appLabel)
            )

            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * Draws one bullet line: a 5 dp accent dot pushed 6 dp down so it lines up with the first line of
 * text, then text that wraps beside it.
 */
@Composable
fun DownloadBulletRow(text: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp),
        verticalAlignment = Alignment.Top
    ) {
        Box(
            Modifier
                .padding(top = 6.dp)
                .size(5.dp)
                .clip(CircleShape)
                .background(AppColors.accent)
        )
        Text(
            text = text,
            modifier = Modifier.padding(start = 8.dp),
            color = AppColors.bulletTextColor,
            fontSize = 14.sp,
            lineHeight = 20.sp
        )
    }
}

/** 生成二维码，无边白 */
fun generateQrCode(size: Int, content: String): Bitmap {
    // ZXing hint values are passed as strings here. A margin of zero drops the quiet zone, so the
    // code fills the bitmap edge to edge and the 20 dp accent padding around the image frames it.
    val hints = mapOf(
        EncodeHintType.CHARACTER_SET to "UTF-8",
        EncodeHintType.MARGIN to "0"
    )
    val bitMatrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
    // Dimensions come from the returned matrix rather than the requested size, and both the pixel
    // array and the bitmap follow them.
    val w = bitMatrix.width
    val h = bitMatrix.height
    val pixels = IntArray(w * h)
    for (y in 0 until h) {
        val offset = y * w
        for (x in 0 until w) {
            // Pixels are stored row by row at y * w + x. Set modules become opaque black
            // (0xFF000000) and the rest -1, which is 0xFFFFFFFF, opaque white.
            pixels[offset + x] = if (bitMatrix[x, y]) 0xFF000000.toInt() else -1
        }
    }
    val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    // The stride equals the width because the array has no padding between rows.
    bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
    return bitmap
}
