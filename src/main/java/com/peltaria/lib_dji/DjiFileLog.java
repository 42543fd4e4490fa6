/*
 * Writes each message to both the Android log and LogUtils after sanitizing it. Line breaks and
 * tabs become spaces, mediaId and token values become lowercase MD5 hashes, and values of key-like
 * names become <redacted>. The result is cut to 800 characters. The throwable overloads pass the
 * throwable to the Android log but append its class and sanitized message as text for LogUtils.
 */
package com.peltaria.lib_dji;

import android.util.Log;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.LogUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DjiFileLog {
    /**
     * A longer message keeps its first 800 characters plus "...", so sanitize returns at most 803
     * characters.
     */
    private static final int MAX_MESSAGE_LENGTH = 800;
    private static final Pattern MEDIA_ID_PATTERN = Pattern.compile("\\bmediaId=([^\\s]+)");
    private static final Pattern TOKEN_PATTERN = Pattern.compile("\\btoken=([^\\s]+)");
    /**
     * Matching is case-insensitive, so APIKEY=abc becomes APIKEY=<redacted> and keeps the name as
     * written; the mediaId and token patterns above are case-sensitive.
     */
    private static final Pattern SENSITIVE_PATTERN = Pattern.compile(
            "\\b(appKey|apiKey|secret|password|authorization|url)=([^\\s]+)",
            Pattern.CASE_INSENSITIVE);

    private DjiFileLog() {
    }

    static void i(String tag, String message) {
        Log.i(tag, sanitize(message));
        LogUtils.i(tag, sanitize(message));
    }

    static void w(String tag, String message) {
        Log.w(tag, sanitize(message));
        LogUtils.w(tag, sanitize(message));
    }

    static void w(String tag, String message, Throwable throwable) {
        Log.w(tag, sanitize(message), throwable);
        LogUtils.w(tag, appendThrowable(sanitize(message), throwable));
    }

    static void e(String tag, String message) {
        Log.e(tag, sanitize(message));
        LogUtils.e(tag, sanitize(message));
    }

    static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, sanitize(message), throwable);
        LogUtils.e(tag, appendThrowable(sanitize(message), throwable));
    }

    private static String sanitize(String message) {
        if (message == null) return "";
        // Whitespace is flattened first, so each entry stays on one line and the [^\s]+ value
        // groups stop where a line break used to be.
        String sanitized = message.replace('\n', ' ').replace('\r', ' ').replace('\t', ' ');
        // Hashing runs before redaction. The renamed keys mediaIdHash and tokenHash do not match
        // the sensitive names, so "mediaId=42 url=x" becomes "mediaIdHash=<md5 of 42>
        // url=<redacted>".
        sanitized = replaceWithHash(sanitized, MEDIA_ID_PATTERN, "mediaIdHash");
        sanitized = replaceWithHash(sanitized, TOKEN_PATTERN, "tokenHash");
        sanitized = redactSensitive(sanitized);
        if (sanitized.length() <= MAX_MESSAGE_LENGTH) return sanitized;
        return sanitized.substring(0, MAX_MESSAGE_LENGTH) + "...";
    }

    private static String replaceWithHash(String source, Pattern pattern, String name) {
        Matcher matcher = pattern.matcher(source);
        StringBuffer output = new StringBuffer();
        while (matcher.find()) {
            String replacement = name + "=" + hash(matcher.group(1));
            // quoteReplacement keeps any $ or \ in the replacement text from being read as a group
            // reference.
            matcher.appendReplacement(output, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(output);
        return output.toString();
    }

    private static String redactSensitive(String source) {
        Matcher matcher = SENSITIVE_PATTERN.matcher(source);
        StringBuffer output = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(
                    output,
                    Matcher.quoteReplacement(matcher.group(1) + "=<redacted>"));
        }
        matcher.appendTail(output);
        return output.toString();
    }

    private static String hash(String value) {
        if (value == null || value.isEmpty()) return "";
        return EncryptUtils.encryptMD5ToString(value).toLowerCase(Locale.US);
    }

    private static String appendThrowable(String message, Throwable throwable) {
        if (throwable == null) return message;
        String throwableMessage = throwable.getMessage();
        if (throwableMessage == null) throwableMessage = "";
        // The throwable's message gets its own sanitize pass. The joined text is not truncated
        // again, so it can run longer than 803 characters.
        return message + " error_class=" + throwable.getClass().getSimpleName()
                + " error_message=" + sanitize(throwableMessage);
    }
}
