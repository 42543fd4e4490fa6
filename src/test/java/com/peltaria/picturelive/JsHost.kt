package com.peltaria.picturelive

import android.view.View
import android.view.ViewGroup
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.JavaModuleWrapper
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import com.facebook.react.uimanager.annotations.ReactProp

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

    private fun manager(component: String): ViewManager<View, *> =
        @Suppress("UNCHECKED_CAST")
        (context.viewManagers.firstOrNull { it.name == component } ?: error("no view manager $component")) as ViewManager<View, *>

    /**
     * JS renders the native component [component] with the React tag [tag]: as React Native's UI
     * manager does, the view manager makes the view, its @ReactProp setters take [props], and the
     * view goes into the root view of the activity in front.
     */
    fun createView(tag: Int, component: String, props: Map<String, Any?>): View {
        println("JS renders <$component tag=$tag $props>")
        val manager = manager(component)
        val activity = context.currentActivity ?: error("no activity in front")
        val view = manager.createView(ThemedReactContext(context as ReactApplicationContext, activity))
        view.id = tag
        props.forEach { (name, value) ->
            manager.javaClass.methods.first { it.getAnnotation(ReactProp::class.java)?.name == name }.invoke(manager, view, value)
        }
        (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).addView(view)
        return view
    }

    /** JS sends the command named [command] (its id from the manager's commands map) to [view]. */
    fun dispatchViewManagerCommand(component: String, view: View, command: String, vararg args: Any?) {
        println("JS -> $component.$command(${args.joinToString()})")
        val manager = manager(component)
        val before = context.jsCalls.size
        manager.receiveCommand(view, manager.commandsMap!![command].toString(), Arguments.makeNativeArray(args.toList()))
        context.jsCalls.drop(before).forEach { println("  JS <- $it") }
    }
}
