package com.peltaria.picturelive

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.JavaModuleWrapper
import com.facebook.react.bridge.ReactContext

/**
 * Plays the part of the app's JS bundle (not in this repository): calls the registered native
 * modules by name with JS values, as the bundle does, and prints each call with what came back:
 * the method's result, the callbacks it invoked and the events it sent to JS.
 */
class JsHost(private val context: ReactContext) {

    /** A JS function handed to a native method; prints what native code passes to it. */
    fun callback(name: String) = Callback { args -> println("  JS <- $name(${args.joinToString()})") }

    fun call(module: String, method: String, vararg args: Any?): Any? {
        val nativeModule = context.getNativeModule(module) ?: error("no native module $module")
        println("JS -> $module.$method(${args.joinToString()})")
        val before = context.jsCalls.size
        val result = JavaModuleWrapper(nativeModule).invoke(method, *args)
        if (result != null && result != Unit) println("  returned $result")
        context.jsCalls.drop(before).forEach { println("  JS <- $it") }
        return result
    }
}
