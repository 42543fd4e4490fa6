/*
 * Validates a print job sent from React Native as a ReadableMap and builds a typed ESC/POS or TSPL
 * job from it, throwing PrinterException at the first field that breaks a rule. parse checks the
 * schema version, job id, protocol and timeout, then hands off to a parser for that protocol,
 * which reads its settings and then each command or element in array order. Both protocols can
 * embed a raster scene, which parseRasterScene reads against its own canvas size. Every field read
 * goes through shared extension helpers: required helpers reject a missing or null key, and
 * optional helpers return a default but still fully check any value that is present.
 */
package com.peltaria.picturelive.nativemodules.printer

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import java.nio.charset.Charset
import java.nio.charset.IllegalCharsetNameException

/**
 * Holds no mutable state, only constants, so parse can be called from any thread with independent
 * inputs.
 */
internal object PrinterJobParser {
  fun parse(source: ReadableMap): PrinterJob {
    // JavaScript numbers arrive as doubles, so 1.0 passes requiredInt and counts as 1; any other
    // version is rejected before the remaining fields are read.
    val schemaVersion = source.requiredInt("schemaVersion")
    if (schemaVersion != 1) invalid("job.schemaVersion 不受支持", mapOf("schemaVersion" to schemaVersion))
    // requiredString trims the id, so it must have 1 to 128 characters after surrounding
    // whitespace is removed.
    val jobId = source.requiredString("jobId", maxLength = MAX_JOB_ID_LENGTH)
    val protocol = source.requiredString("protocol")
    val options = source.optionalMap("options")
    // A missing or null options object and a missing timeoutMs both fall back to 60000 ms.
    // optionalLong already rejects values below 1, so the check below mostly enforces the upper
    // bound: 300000 passes and 300001 fails.
    val timeoutMs = options?.optionalLong("timeoutMs", DEFAULT_TIMEOUT_MS) ?: DEFAULT_TIMEOUT_MS
    if (timeoutMs <= 0L || timeoutMs > MAX_TIMEOUT_MS) invalid("job.options.timeoutMs 必须在 1 到 $MAX_TIMEOUT_MS 之间")
    // The protocol is matched after trimming and is case-sensitive, so " escpos " is accepted but
    // "ESCPOS" gets E_UNSUPPORTED_PROTOCOL.
    return when (protocol) {
      "escpos" -> parseEscPos(source, jobId, timeoutMs)
      "tspl" -> parseTspl(source, jobId, timeoutMs)
      else -> throw PrinterException(
        "E_UNSUPPORTED_PROTOCOL",
        "Android 当前不支持 $protocol 协议",
        details = mapOf("protocol" to protocol),
      )
    }
  }

  private fun parseEscPos(source: ReadableMap, jobId: String, timeoutMs: Long): EscPosJob {
    val settingsMap = source.requiredMap("settings")
    val dpi = settingsMap.requiredPositiveInt("dpi")
    // This paper width becomes the upper bound for the widthDots of every image and rasterScene
    // command in the job.
    val widthDots = settingsMap.requiredIntInRange("widthDots", 1, MAX_PRINT_WIDTH_DOTS)
    val encoding = settingsMap.requiredString("encoding")
    // isSupported throws for a syntactically illegal name. That case is mapped to false so that it
    // also ends as E_INVALID_JOB rather than escaping as a different exception.
    val encodingSupported = try { Charset.isSupported(encoding) } catch (e: IllegalCharsetNameException) { false }
    if (!encodingSupported) invalid("ESC/POS settings.encoding 不受 Android 支持", mapOf("encoding" to encoding))
    val commandsArray = source.requiredArray("commands")
    // The job must have between 1 and 256 commands.
    commandsArray.requireItemCount("ESC/POS commands")
    // Commands keep their array order, and the first invalid entry aborts the whole job.
    val commands = (0 until commandsArray.size()).map { parseEscPosCommand(commandsArray.requiredMap(it), widthDots) }
    return EscPosJob(jobId, timeoutMs, EscPosSettings(dpi, widthDots, encoding), commands)
  }

  /**
   * An unknown type is reported as E_UNSUPPORTED_COMMAND, not E_INVALID_JOB.
   */
  private fun parseEscPosCommand(source: ReadableMap, paperWidthDots: Int): EscPosCommand = when (val type = source.requiredString("type")) {
    "text" -> EscPosCommand.Text(
      text = source.requiredText("text"),
      align = source.optionalEnum("align", "left", ALIGNMENTS),
      bold = source.optionalBoolean("bold", false),
      underline = source.optionalBoolean("underline", false),
      widthScale = source.optionalIntInRange("widthScale", 1, 1, 8),
      heightScale = source.optionalIntInRange("heightScale", 1, 1, 8),
    )
    "feed" -> EscPosCommand.Feed(source.requiredIntInRange("lines", 1, 255))
    "cut" -> {
      val mode = source.optionalEnum("mode", "partial", setOf("full", "partial"))
      val feedDistance = source.optionalIntInRangeOrNull("feedDistance", 1, 255)
      // mode defaults to "partial", so a feedDistance with no mode is accepted, while
      // {mode:"full", feedDistance:3} is rejected.
      if (feedDistance != null && mode != "partial") invalid("ESC/POS cut.feedDistance 仅支持半切")
      EscPosCommand.Cut(mode, feedDistance)
    }
    "setMotionUnits" -> EscPosCommand.SetMotionUnits(
      source.requiredIntInRange("horizontal", 1, 255),
      source.requiredIntInRange("vertical", 1, 255),
    )
    "image" -> EscPosCommand.Image(
      uri = source.requiredImageUri("uri"),
      align = source.optionalEnum("align", "left", ALIGNMENTS),
      widthDots = source.requiredIntInRange("widthDots", 1, paperWidthDots),
      algorithm = source.optionalEnum("algorithm", "threshold", ESC_POS_IMAGE_ALGORITHMS),
    )
    "rasterScene" -> EscPosCommand.RasterScene(
      scene = parseRasterScene(source.requiredMap("scene")),
      align = source.optionalEnum("align", "center", ALIGNMENTS),
      widthDots = source.requiredIntInRange("widthDots", 1, paperWidthDots),
      algorithm = source.optionalEnum("algorithm", "threshold", ESC_POS_IMAGE_ALGORITHMS),
    )
    "qrCode" -> EscPosCommand.QrCode(
      value = source.requiredText("value", allowEmpty = false),
      align = source.optionalEnum("align", "center", ALIGNMENTS),
      moduleSize = source.optionalIntInRange("moduleSize", 6, 1, 16),
      errorCorrection = source.optionalEnum("errorCorrection", "M", setOf("L", "M", "Q", "H")),
    )
    "barcode" -> EscPosCommand.Barcode(
      value = source.requiredText("value", allowEmpty = false),
      format = source.optionalEnum("format", "code128", setOf("code128")),
      align = source.optionalEnum("align", "center", ALIGNMENTS),
      width = source.optionalIntInRange("width", 2, 1, 6),
      height = source.optionalIntInRange("height", 80, 1, 255),
      hri = source.optionalEnum("hri", "below", setOf("none", "above", "below", "both")),
    )
    else -> unsupportedCommand("escpos", type)
  }

  private fun parseTspl(source: ReadableMap, jobId: String, timeoutMs: Long): TsplJob {
    val settingsMap = source.requiredMap("settings")
    val mediaMap = settingsMap.requiredMap("media")
    val mediaType = mediaMap.requiredString("type")
    // Only gap media is accepted. Any other type is reported as the unsupported command
    // "media:<type>" before the other settings are checked.
    if (mediaType != "gap") unsupportedCommand("tspl", "media:$mediaType")
    val settings = TsplSettings(
      dpi = settingsMap.requiredPositiveInt("dpi"),
      widthMm = settingsMap.requiredDoubleInRange("widthMm", 0.1, 300.0),
      heightMm = settingsMap.requiredDoubleInRange("heightMm", 0.1, 1000.0),
      media = TsplMedia(
        type = mediaType,
        gapMm = mediaMap.requiredDoubleInRange("gapMm", 0.0, 25.4),
        offsetMm = mediaMap.requiredDoubleInRange("offsetMm", -25.4, 25.4),
      ),
      speed = settingsMap.requiredDoubleInRange("speed", 0.1, 20.0),
      density = settingsMap.requiredIntInRange("density", 0, 15),
      direction = settingsMap.optionalEnum("direction", "forward", setOf("forward", "reverse")),
      mirror = settingsMap.optionalBoolean("mirror", false),
    )
    // copies is required and applies to the whole label job, from 1 to 99.
    val copies = source.requiredIntInRange("copies", 1, 99)
    val elementsArray = source.requiredArray("elements")
    elementsArray.requireItemCount("TSPL elements")
    val elements = (0 until elementsArray.size()).map { parseTsplElement(elementsArray.requiredMap(it)) }
    return TsplJob(jobId, timeoutMs, settings, copies, elements)
  }

  private fun parseTsplElement(source: ReadableMap): TsplElement {
    val type = source.requiredString("type")
    // The coordinates are checked before the type. An element with an unknown type but bad
    // coordinates therefore fails with E_INVALID_JOB, not E_UNSUPPORTED_COMMAND.
    val xDots = source.requiredIntInRange("xDots", 0, 8192)
    val yDots = source.requiredIntInRange("yDots", 0, 16384)
    return when (type) {
      "text" -> {
        val text = source.requiredText("text")
        val font = source.optionalEnum("font", "16x24", TSPL_FONTS)
        val rotation = source.optionalRotation()
        val scaleX = source.optionalIntInRange("scaleX", 1, 1, 10)
        val scaleY = source.optionalIntInRange("scaleY", 1, 1, 10)
        val widthDots = source.optionalIntInRangeOrNull("widthDots", 1, 2048)
        val align = source.optionalEnum("align", "left", ALIGNMENTS)
        val fontWeight = source.optionalEnum("fontWeight", "normal", setOf("normal", "bold"))
        // renderMode is the only text field with no default; it must be "device" or "bitmap".
        val renderMode = source.requiredEnum("renderMode", setOf("device", "bitmap"))
        // The arguments are passed by position, so reordering them here changes which constructor
        // field receives which value.
        TsplElement.Text(
          xDots, yDots,
          text,
          font,
          rotation,
          scaleX,
          scaleY,
          renderMode,
          widthDots,
          align,
          fontWeight,
        )
      }
      "image" -> TsplElement.Image(
        xDots, yDots,
        source.requiredImageUri("uri"),
        source.requiredIntInRange("widthDots", 1, 2048),
        source.optionalEnum("algorithm", "threshold", TSPL_IMAGE_ALGORITHMS),
        source.optionalEnum("mode", "overwrite", setOf("overwrite", "or", "xor")),
      )
      "rasterScene" -> TsplElement.RasterScene(
        xDots, yDots,
        parseRasterScene(source.requiredMap("scene")),
        source.optionalEnum("algorithm", "threshold", TSPL_IMAGE_ALGORITHMS),
        source.optionalEnum("mode", "overwrite", setOf("overwrite", "or", "xor")),
      )
      "qrCode" -> TsplElement.QrCode(
        xDots, yDots,
        source.requiredText("value", allowEmpty = false),
        source.optionalIntInRange("cellWidth", 4, 1, 10),
        source.optionalEnum("errorCorrection", "M", setOf("L", "M", "Q", "H")),
        source.optionalRotation(),
      )
      "barcode" -> TsplElement.Barcode(
        xDots, yDots,
        source.requiredText("value", allowEmpty = false),
        source.optionalEnum("format", "code128", setOf("code128")),
        source.optionalIntInRange("heightDots", 80, 1, 999),
        source.optionalRotation(),
        source.optionalBoolean("readable", true),
      )
      "line" -> TsplElement.Line(
        xDots, yDots,
        source.requiredIntInRange("widthDots", 1, 8192),
        source.requiredIntInRange("heightDots", 1, 8192),
      )
      "box" -> TsplElement.Box(
        xDots, yDots,
        source.requiredIntInRange("rightDots", xDots + 1, 8192),
        source.requiredIntInRange("bottomDots", yDots + 1, 16384),
        source.requiredIntInRange("thicknessDots", 1, 100),
      )
      else -> unsupportedCommand("tspl", type)
    }
  }

  /**
   * Shared by ESC/POS and TSPL commands. The scene carries its own schemaVersion, which must also
   * be 1.
   */
  fun parseRasterScene(source: ReadableMap): ReceiptRasterScene {
    if (source.requiredInt("schemaVersion") != 1) invalid("rasterScene schemaVersion 无效")
    val rasterMap = source.requiredMap("raster")
    val widthDots = rasterMap.requiredIntInRange("widthDots", 1, 2048)
    val heightDots = rasterMap.requiredIntInRange("heightDots", 1, 16384)
    val arr = source.requiredArray("elements")
    arr.requireItemCount("rasterScene elements")
    // Each element is checked against the canvas size declared in the raster block.
    val elements = (0 until arr.size()).map { idx -> parseRasterElement(arr.requiredMap(idx), widthDots, heightDots) }
    return ReceiptRasterScene(widthDots, heightDots, elements)
  }

  private fun parseRasterElement(source: ReadableMap, sceneWidth: Int, sceneHeight: Int): ReceiptRasterElement {
    val boxMap = source.requiredMap("boxDots")
    val box = ReceiptRasterBox(
      x = boxMap.requiredIntInRange("x", 0, sceneWidth - 1),
      y = boxMap.requiredIntInRange("y", 0, sceneHeight - 1),
      width = boxMap.requiredIntInRange("width", 1, sceneWidth),
      height = boxMap.requiredIntInRange("height", 1, sceneHeight),
    )
    // The per-field ranges cannot catch a box that spills past the edge. With a canvas 100 dots
    // wide, x=90 and width=20 pass individually, but 90+20=110 is greater than 100, so the element
    // is rejected.
    if (box.x + box.width > sceneWidth || box.y + box.height > sceneHeight) invalid("rasterScene element 超出画布范围")
    return when (val type = source.requiredString("type")) {
      "text" -> ReceiptRasterElement.Text(
        box = box,
        text = source.requiredText("text"),
        font = source.optionalEnum("font", "16x24", TSPL_FONTS),
        align = source.optionalEnum("align", "center", ALIGNMENTS),
        fontWeight = source.optionalEnum("fontWeight", "normal", setOf("normal", "bold")),
      )
      "qrMatrix" -> {
        val matrixArray = source.requiredArray("matrix")
        val moduleCount = matrixArray.size()
        // The number of rows sets the module count, so the matrix must be N rows of N characters,
        // with N from 1 to 256.
        if (moduleCount !in 1..256) invalid("rasterScene qr matrix 边长必须在1到256之间")
        val rows = (0 until moduleCount).map { idx ->
          if (matrixArray.isNull(idx) || matrixArray.getType(idx) != ReadableType.String) invalid("rasterScene qr row 必须是字符串")
          val row: String = matrixArray.getString(idx)
          if (row.length != moduleCount || !row.all { it == '0' || it == '1' }) invalid("rasterScene qr matrix 必须是正方形且只能包含0和1")
          row
        }
        val cellWidth = source.requiredIntInRange("cellWidth", 1, 32)
        // The drawn size is module count times cellWidth: 25 modules at cellWidth 8 give 200 dots,
        // which must fit in both the box width and the box height.
        val matrixSize = moduleCount.toLong() * cellWidth.toLong()
        if (matrixSize > box.width || matrixSize > box.height) invalid("rasterScene qr matrix 超出元素盒")
        ReceiptRasterElement.QrMatrix(box, cellWidth, rows)
      }
      "line" -> ReceiptRasterElement.Line(box)
      else -> unsupportedCommand("rasterScene", type)
    }
  }

  /**
   * Shared limit for commands, elements and scene elements: from 1 to 256 entries.
   */
  private fun ReadableArray.requireItemCount(name: String) {
    val count = size()
    if (count !in 1..MAX_ITEMS) invalid("$name 数量必须在 1 到 $MAX_ITEMS 之间")
  }

  /**
   * Returning Nothing lets a call stand as a when branch or an elvis fallback, and the compiler
   * knows execution stops there.
   */
  private fun unsupportedCommand(protocol: String, command: String): Nothing =
    throw PrinterException(
      "E_UNSUPPORTED_COMMAND",
      "$protocol 不支持命令 $command",
      details = mapOf("protocol" to protocol, "command" to command),
    )

  /**
   * All validation failures share the code E_INVALID_JOB; only the message and the optional
   * details vary.
   */
  private fun invalid(message: String, details: Map<String, Any> = emptyMap()): Nothing =
    throw PrinterException("E_INVALID_JOB", message, details = details)

  private fun ReadableMap.requiredMap(key: String): ReadableMap {
    // requireType runs first, so a missing, null or wrongly typed key fails before getMap is
    // called.
    requireType(key, ReadableType.Map)
    return getMap(key) ?: invalid("$key 不能为空")
  }

  private fun ReadableMap.optionalMap(key: String): ReadableMap? {
    // Only an absent or null key yields null; a present value of another type still fails.
    if (hasKey(key) && !isNull(key)) {
      requireType(key, ReadableType.Map)
      return getMap(key)
    }
    return null
  }

  private fun ReadableMap.requiredArray(key: String): ReadableArray {
    requireType(key, ReadableType.Array)
    return getArray(key) ?: invalid("$key 不能为空")
  }

  private fun ReadableArray.requiredMap(index: Int): ReadableMap {
    // Null entries and non-object entries are both rejected, and the message names the index.
    if (isNull(index) || getType(index) != ReadableType.Map) invalid("数组第 $index 项必须是对象")
    return getMap(index)
  }

  // The value is trimmed before the empty and length checks.
  private fun ReadableMap.requiredString(key: String, maxLength: Int = MAX_TEXT_LENGTH): String {
    requireType(key, ReadableType.String)
    // Because of the trim, a string of only spaces counts as empty and is rejected.
    val value = getString(key)?.trim() ?: invalid("$key 不能为空")
    if (value.isEmpty()) invalid("$key 不能为空")
    if (value.length > maxLength) invalid("$key 长度不能超过 $maxLength")
    return value
  }

  // Unlike requiredString, the text is kept untrimmed.
  private fun ReadableMap.requiredText(key: String, allowEmpty: Boolean = true): String {
    requireType(key, ReadableType.String)
    val value = getString(key) ?: invalid("$key 不能为空")
    // Only an exactly empty string is refused, so "  " still passes when allowEmpty is false.
    if (!allowEmpty && value.isEmpty()) invalid("$key 不能为空")
    if (value.length > MAX_TEXT_LENGTH) invalid("$key 长度不能超过 $MAX_TEXT_LENGTH")
    return value
  }

  private fun ReadableMap.requiredImageUri(key: String): String {
    // The limit of 12,000,000 characters leaves room for inline base64 data URIs. The value is
    // trimmed first.
    val value = requiredString(key, 12_000_000)
    if (!value.startsWith("file://") && !IMAGE_URI_PATTERN.containsMatchIn(value)) {
      invalid("$key 只支持本地 file:// 或图片 data URI")
    }
    return value
  }

  private fun ReadableMap.requiredInt(key: String): Int {
    requireType(key, ReadableType.Number)
    // Integrality is checked on the double: 2.5 fails the modulo test, 3.0 becomes 3, and NaN,
    // infinities and values outside the Int range are rejected before conversion.
    val value = getDouble(key)
    if (!value.isFinite() || value % 1.0 != 0.0 ||
      value < Int.MIN_VALUE.toDouble() || value > Int.MAX_VALUE.toDouble()
    ) {
      invalid("$key 必须是整数")
    }
    return value.toInt()
  }

  private fun ReadableMap.requiredPositiveInt(key: String): Int {
    val value = requiredInt(key)
    if (value <= 0) invalid("$key 必须是正整数")
    return value
  }

  private fun ReadableMap.requiredIntInRange(key: String, min: Int, max: Int): Int {
    val value = requiredInt(key)
    // Both bounds are inclusive.
    if (value !in min..max) invalid("$key 必须在 $min 到 $max 之间")
    return value
  }

  private fun ReadableMap.optionalIntInRange(key: String, defaultValue: Int, min: Int, max: Int): Int {
    // A present value gets the full range check; an absent or null key returns the default without
    // checking it.
    if (hasKey(key) && !isNull(key)) return requiredIntInRange(key, min, max)
    return defaultValue
  }

  private fun ReadableMap.optionalIntInRangeOrNull(key: String, min: Int, max: Int): Int? {
    if (hasKey(key) && !isNull(key)) return requiredIntInRange(key, min, max)
    return null
  }

  private fun ReadableMap.requiredDoubleInRange(key: String, min: Double, max: Double): Double {
    requireType(key, ReadableType.Number)
    val value = getDouble(key)
    if (!value.isFinite() || value < min || value > max) invalid("$key 必须在 $min 到 $max 之间")
    return value
  }

  private fun ReadableMap.optionalLong(key: String, defaultValue: Long): Long {
    if (hasKey(key) && !isNull(key)) {
      requireType(key, ReadableType.Number)
      val value = getDouble(key)
      // The value must be a finite whole number of at least 1, so 0, -5 and 1.5 all fail here.
      if (!value.isFinite() || value % 1.0 != 0.0 || value < 1.0 || value > Long.MAX_VALUE.toDouble()) {
        invalid("$key 必须是正整数")
      }
      return value.toLong()
    }
    return defaultValue
  }

  private fun ReadableMap.optionalBoolean(key: String, defaultValue: Boolean): Boolean {
    if (hasKey(key) && !isNull(key)) {
      requireType(key, ReadableType.Boolean)
      return getBoolean(key)
    }
    return defaultValue
  }

  private fun ReadableMap.requiredEnum(key: String, values: Set<String>): String {
    val value = requiredString(key)
    // The match is case-sensitive on the trimmed value, so "Left" fails. The details list the
    // allowed values, joined by commas.
    if (value !in values) {
      invalid("$key 无效", mapOf("value" to value, "allowed" to values.joinToString(",")))
    }
    return value
  }

  private fun ReadableMap.optionalEnum(key: String, defaultValue: String, values: Set<String>): String {
    if (hasKey(key) && !isNull(key)) return requiredEnum(key, values)
    return defaultValue
  }

  private fun ReadableMap.optionalRotation(): Int {
    // The range check runs first, then the set check: 45 is within 0..270 but is rejected because
    // it is not a multiple of 90.
    val rotation = optionalIntInRange("rotation", 0, 0, 270)
    if (rotation !in ROTATIONS) invalid("rotation 只支持 0、90、180、270")
    return rotation
  }

  private fun ReadableMap.requireType(key: String, type: ReadableType) {
    // A missing key and an explicit null get the same "required" message.
    if (!hasKey(key) || isNull(key)) invalid("$key 为必填字段")
    if (getType(key) != type) invalid("$key 类型无效")
  }

  /**
   * The timeouts are in milliseconds: 60 seconds by default and at most 5 minutes.
   */
  private const val DEFAULT_TIMEOUT_MS = 60_000L
  private const val MAX_TIMEOUT_MS = 300_000L
  private const val MAX_ITEMS = 256
  private const val MAX_TEXT_LENGTH = 32_768
  private const val MAX_JOB_ID_LENGTH = 128
  private const val MAX_PRINT_WIDTH_DOTS = 2048

  /**
   * The pattern is anchored at the start and covers the header only; the base64 payload after it
   * is not examined.
   */
  private val IMAGE_URI_PATTERN = Regex("^data:image/(png|jpe?g|webp);base64,", RegexOption.IGNORE_CASE)
  private val ALIGNMENTS = setOf("left", "center", "right")
  private val ESC_POS_IMAGE_ALGORITHMS = setOf("dither", "threshold")
  /**
   * TSPL accepts only threshold, while ESC/POS also allows dither.
   */
  private val TSPL_IMAGE_ALGORITHMS = setOf("threshold")
  private val ROTATIONS = setOf(0, 90, 180, 270)
  private val TSPL_FONTS = setOf("8x12", "12x20", "16x24", "24x32", "32x48", "14x19", "14x25", "21x27")
}
