package app.ui.theme

import androidx.compose.ui.graphics.Color

/** The app's colours. Screens written at different times use either the capitalised or the lower-case set. */
object AppColors {
    val Primary = Color(0xFF2E6EE6)
    val PrimaryVariant = Color(0xFF1E56C2)
    val PrimaryContainer = Color(0xFFDCE8FD)
    val Secondary = Color(0xFF14B8A6)
    val SecondaryContainer = Color(0xFFD5F5F1)
    val Accent = Color(0xFFFF8A00)
    val Background = Color(0xFFF5F7FA)
    val PageBackground = Background
    val Surface = Color.White
    val CardBackground = Color.White
    val CardShadow = Color(0x1A000000)
    val Border = Color(0xFFE3E7EE)
    val TextPrimary = Color(0xFF1A2332)
    val TextSecondary = Color(0xFF5B6577)
    val TextTertiary = Color(0xFF9AA3B2)
    val Heading = TextPrimary
    val DialogTitle = TextPrimary
    val Error = Color(0xFFE5484D)
    val Danger = Error
    val DangerText = Color(0xFFC62828)
    val DangerVariant = Color(0xFFFDE8E8)
    val DisabledBackground = Color(0xFFC9D1DD)
    val HeaderBackground = Primary
    val TopBarBackground = Primary
    val Info = Primary
    val InfoVariant = Color(0xFFE3EDFD)
    val Agreement = Color(0xFF7C4DFF)
    val AgreementVariant = Color(0xFFEDE7FF)
    val Download = Color(0xFF12B76A)
    val DownloadVariant = Color(0xFFE3F8EE)
    val Feedback = Accent
    val FeedbackVariant = Color(0xFFFFF1E0)
    val ImagesIconBackground = InfoVariant
    val ImagesIconTint = Primary
    val VideosIconBackground = Color(0xFFFDE8F1)
    val VideosIconTint = Color(0xFFE0457B)
    val AudiosIconBackground = AgreementVariant
    val AudiosIconTint = Agreement
    val FilesIconBackground = FeedbackVariant
    val FilesIconTint = Accent
    val ContactsIconBackground = DownloadVariant
    val ContactsIconTint = Download
    val ChatIconBackground = SecondaryContainer
    val ChatIconTint = Secondary

    @get:JvmName("primaryColor") val primary = Primary
    val onPrimary = Color.White
    @get:JvmName("secondaryColor") val secondary = Secondary
    val tertiary = Agreement
    @get:JvmName("accentColor") val accent = PrimaryVariant
    @get:JvmName("backgroundColor") val background = Background
    val screenBackground = Background
    val contentBackground = Background
    @get:JvmName("surfaceColor") val surface = Surface
    val barBackground = Color.White
    @get:JvmName("headerBackgroundColor") val headerBackground = Primary
    val dockBackground = Background
    val dockSelected = Primary
    val dockIdle = TextTertiary
    val iconButtonBackground = Color(0x33FFFFFF)
    val chipOn = Danger
    val chipOff = Color(0xFFEEF1F5)
    val dotInactive = Color(0xFFD0D6E0)
    val track = Border
    @get:JvmName("borderColor") val border = Border
    val outline = Border
    val text = TextPrimary
    @get:JvmName("textPrimaryColor") val textPrimary = TextPrimary
    val titleText = TextPrimary
    @get:JvmName("textSecondaryColor") val textSecondary = TextSecondary
    val textBody = TextSecondary
    val bodyText = TextSecondary
    val messageText = TextSecondary
    val textMuted = TextTertiary
    val mutedText = TextTertiary
    val textHint = TextTertiary
    val hintText = TextTertiary
    val linkText = Primary
    val infoText = Primary
    val actionText = Primary
    val bulletTextColor = Primary
    val selectedCountText = onPrimary
    val actionDisabled = Color(0xFFEEF1F5)
    val disabled = DisabledBackground
    @get:JvmName("errorColor") val error = Error
    val destructive = Danger
    // Short names read by the chat-backup intro page (app/desk/ChatBackupIntroScreenKt.kt).
    val a = Primary; val b = Primary; val e = PrimaryContainer; val f = Surface; val g = Background; val i = TextPrimary; val j = TextSecondary; val k = TextSecondary; val q = Error
}
