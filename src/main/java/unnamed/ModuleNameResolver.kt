/*
 * Reads the Java module name of a continuation's class through reflection. The three reflective
 * methods are looked up once and cached. If any lookup throws, the EMPTY marker is cached instead
 * and every later call returns null without retrying.
 */
package unnamed

import java.lang.reflect.Method

object ModuleNameResolver {
    private val EMPTY = ModuleMethods(null, null, null)

    private var cachedMethods: ModuleMethods? = null

    private fun lookupMethods(continuation: BaseContinuation): ModuleMethods {
        try {
            val getModuleMethod = Class::class.java.getDeclaredMethod("getModule")
            val moduleClass = continuation.javaClass.classLoader!!.loadClass("java.lang.Module")
            val getDescriptorMethod = moduleClass.getDeclaredMethod("getDescriptor")
            val descriptorClass = continuation.javaClass.classLoader!!.loadClass("java.lang.module.ModuleDescriptor")
            val nameMethod = descriptorClass.getDeclaredMethod("name")
            return ModuleMethods(getModuleMethod, getDescriptorMethod, nameMethod).also {
                cachedMethods = it
            }
        } catch (e: Exception) {
            return EMPTY.also {
                cachedMethods = it
            }
        }
    }

    fun getModuleName(continuation: BaseContinuation): String? {
        val methods = cachedMethods ?: lookupMethods(continuation)
        // Compared by identity, because EMPTY is the single marker for a failed lookup.
        if (methods === EMPTY) return null
        // Each reflective step stops with null when its result is null, and a name that is not a
        // String also gives null.
        val module  = methods.getModuleMethod?.invoke(continuation.javaClass) ?: return null
        val descriptor = methods.getDescriptorMethod?.invoke(module) ?: return null
        val nameObj = methods.nameMethod?.invoke(descriptor)
        return nameObj as? String
    }

    private class ModuleMethods(
        val getModuleMethod: Method?,
        val getDescriptorMethod: Method?,
        val nameMethod: Method?
    )
}
