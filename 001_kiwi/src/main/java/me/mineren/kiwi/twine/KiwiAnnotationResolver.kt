package me.mineren.kiwi.twine

import computer.obscure.twine.resolvers.TwineBindingResolver
import me.mineren.kiwi.annotations.KiwiFunction
import me.mineren.kiwi.annotations.KiwiProperty
import kotlin.reflect.KClass
import kotlin.reflect.KFunction
import kotlin.reflect.KProperty1
import kotlin.reflect.full.functions
import kotlin.reflect.full.memberProperties

object KiwiAnnotationResolver : TwineBindingResolver {
    /**
     * Accepts every type; only annotated members are exposed, so an unannotated class yields empty
     * lists.
     */
    override fun supports(type: KClass<*>) = true

    // Exposes only the functions annotated with @KiwiFunction, under the annotation's name, or the
    // function's own when that is empty
    override fun functions(instance: Any): List<Pair<String, KFunction<*>>> {
        return instance::class.functions.mapNotNull { fn ->
            val annotation = fn.annotations.firstOrNull { it is KiwiFunction } as? KiwiFunction
            // A function without @KiwiFunction maps to null and is dropped; two functions with the
            // same annotation name both stay in the list.
            annotation?.name?.ifEmpty { fn.name }?.let { it to fn }
        }
    }

    // Exposes only the properties annotated with @KiwiProperty, under the annotation's name, or the
    // property's own when that is empty
    @Suppress("UNCHECKED_CAST")
    override fun properties(instance: Any): List<Pair<String, KProperty1<Any, *>>> {
        return instance::class.memberProperties.mapNotNull { prop ->
            val annotation = prop.annotations.firstOrNull { it is KiwiProperty } as? KiwiProperty
            // The cast lets the property be read with any instance.
            annotation?.name?.ifEmpty { prop.name }?.let { it to (prop as KProperty1<Any, *>) }
        }
    }
}
