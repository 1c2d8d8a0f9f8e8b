/*
 * Lets the Twine engine bind Color values, exposing the two Color conversion functions under fixed
 * names whenever a type is supported.
 */
package me.mineren.kiwi.twine

import computer.obscure.twine.resolvers.TwineBindingResolver
import me.mineren.kiwi.generated.Color
import me.mineren.kiwi.generated.toShadowColor
import me.mineren.kiwi.generated.toTextColor
import kotlin.reflect.KClass
import kotlin.reflect.KFunction

object AdventureColorResolver : TwineBindingResolver {
    override fun supports(type: KClass<*>) =
        type == Color::class

    /**
     * The instance is ignored, so every Color gets the same two function references, keyed by
     * name.
     */
    override fun functions(instance: Any): List<Pair<String, KFunction<Any>>> = listOf(
        "toTextColor" to Color::toTextColor,
        "toShadowColor" to Color::toShadowColor
    )
}
