package me.mineren.kiwi.example

import computer.obscure.twine.TwineEngine
import me.mineren.kiwi.generated.Color
import me.mineren.kiwi.generated.Vec2
import me.mineren.kiwi.twine.TwineCompat

/**
 * Example of the host's part: a program that embeds Twine binds Kiwi's resolvers, then for each
 * instance asks every resolver that supports its class for the bindings, calls the functions and
 * reads the properties. Functions that take arguments get the ones a script would pass here.
 */
fun main() {
    val engine = TwineEngine()
    TwineCompat.bind(engine)
    val scriptArguments = mapOf("add" to listOf<Any>(5, 5.0f))

    for (instance in listOf(Color(255, 128, 0, 64), Vec2(1, 5))) {
        println(instance)
        for (resolver in engine.resolvers.filter { it.supports(instance::class) }) {
            for ((name, function) in resolver.functions(instance)) {
                val arguments = scriptArguments[name].orEmpty()
                println("  $name(${arguments.joinToString()}) = ${function.call(instance, *arguments.toTypedArray())}")
            }
            for ((name, property) in resolver.properties(instance)) {
                println("  $name = ${property.get(instance)}")
            }
        }
    }
}
