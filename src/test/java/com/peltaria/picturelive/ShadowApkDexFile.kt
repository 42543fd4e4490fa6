// Stands in for the device's dex loader (dalvik.system.DexFile), which Robolectric does not provide:
// on a device DexFile lists the classes of the installed APK; here the APK's code is the class path,
// so entries() lists the classes found there. ARouter's start (LogisticsCenter) finds its route
// tables this way, unchanged.
package com.peltaria.picturelive

import dalvik.system.DexFile
import java.io.File
import java.util.Collections
import java.util.Enumeration
import java.util.zip.ZipFile
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDexFile

@Implements(DexFile::class)
class ShadowApkDexFile : ShadowDexFile() {

    @Implementation
    protected fun __constructor__(fileName: String) {
    }

    @Implementation
    protected fun entries(): Enumeration<String> = Collections.enumeration(classNames)

    @Implementation
    protected fun close() {
    }

    companion object {
        private val classNames: List<String> by lazy {
            val names = ArrayList<String>()
            for (entry in System.getProperty("java.class.path").split(File.pathSeparator)) {
                val file = File(entry)
                if (file.isDirectory) {
                    file.walk().filter { it.isFile && it.name.endsWith(".class") }.forEach {
                        names += it.relativeTo(file).path.removeSuffix(".class").replace(File.separatorChar, '.')
                    }
                } else if (file.isFile && file.name.endsWith(".jar")) {
                    ZipFile(file).use { zip ->
                        zip.entries().asSequence().filter { it.name.endsWith(".class") }.forEach {
                            names += it.name.removeSuffix(".class").replace('/', '.')
                        }
                    }
                }
            }
            names
        }
    }
}
