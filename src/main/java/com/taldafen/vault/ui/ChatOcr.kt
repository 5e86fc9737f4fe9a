/*
 * Turns chat screenshots into text pages on the IO dispatcher. One Tesseract engine is set up with
 * the language data it finds. Each URI is then read through the content resolver, decoded,
 * recognized and tidied, giving one page per image in input order.
 */
package com.taldafen.vault.ui

import android.content.Context
import android.net.Uri
import app.cloud.ChatOcrPage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.sourceforge.tess4j.Tesseract
import java.io.File
import javax.imageio.ImageIO

/** 聊天截图文字识别（Tesseract OCR，简体中文 + 英文），每张图一页 */
object ChatOcr {
    /** 识别语言 */
    private const val LANGUAGE = "chi_sim+eng"

    suspend fun recognize(context: Context, uris: List<Uri>): List<ChatOcrPage> = withContext(Dispatchers.IO) {
        val ocr = Tesseract().apply {
            setDatapath(tessdataDir())
            setLanguage(LANGUAGE)
        }
        uris.map { uri ->
            val image = context.contentResolver.openInputStream(uri)?.use { ImageIO.read(it) }
                ?: error("无法读取图片：$uri")
            ChatOcrPage(uri, tidy(ocr.doOCR(image)))
        }
    }

    /** 语言数据目录：TESSDATA_PREFIX，否则系统安装的目录 */
    private fun tessdataDir(): String {
        val candidates = listOfNotNull(System.getenv("TESSDATA_PREFIX")) +
            listOf("/usr/share/tesseract-ocr/5/tessdata", "/usr/share/tesseract-ocr/4.00/tessdata", "/usr/share/tessdata")
        // Only chi_sim.traineddata is checked for. The environment variable is tried first, then
        // the listed paths in order.
        return candidates.firstOrNull { File(it, "chi_sim.traineddata").isFile } ?: error("缺少中文识别数据 chi_sim.traineddata")
    }

    /** 去掉行尾空白和空行；汉字之间识别出的空格一并去掉 */
    private fun tidy(text: String): String =
        text.lines().map { it.trim().replace(Regex("(?<=[\\u4e00-\\u9fa5，。！？：；、])\\s+(?=[\\u4e00-\\u9fa5，。！？：；、])"), "") }
            .filter { it.isNotEmpty() }
            .joinToString("\n")
}
