/*
 * Strips emoji from typed or pasted text by walking the inserted range code point by code point
 * and keeping only those that isEmoji rejects.
 */
package com.peltaria.airetoucher.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * 输入过滤：去掉输入中的表情符号（代理对、变体选择符、零宽连接符及杂项符号），其余字符原样保留
 */
class EmojiFilter : InputFilter {
    /**
     * Only source[start, end) is examined; dest, dstart and dend do not affect the result.
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val text = source.subSequence(start, end)
        val kept = StringBuilder()
        var i = 0
        while (i < text.length) {
            // Reading whole code points keeps a surrogate pair together, so "a😀" gives 'a' then
            // U+1F600 rather than two halves.
            val codePoint = Character.codePointAt(text, i)
            if (!isEmoji(codePoint)) kept.appendCodePoint(codePoint)
            // Advances by 1 or 2 chars; for "a😀" i goes 0, 1, 3, and the result "a" (length 1 vs
            // 2) is returned.
            i += Character.charCount(codePoint)
        }
        // null keeps the input unchanged
        return if (kept.length == text.length) null else kept
    }

    /**
     * Any code point above U+FFFF counts, so non-emoji supplementary characters are removed too.
     */
    private fun isEmoji(codePoint: Int): Boolean =
        Character.isSupplementaryCodePoint(codePoint) ||
            codePoint in 0x2600..0x27BF ||
            codePoint in 0xFE00..0xFE0F ||
            codePoint == 0x200D
}
