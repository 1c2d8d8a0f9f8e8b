/*
 * Builds a Vec2, calls add on it, and prints the original and the result.
 */
package me.mineren.kiwi.common

import me.mineren.kiwi.generated.Vec2

fun main() {
    val vec = Vec2(1, 5)
    val vec2 = vec.add(5, 5.0f)

    println("vec = $vec")
    println("vec2 = $vec2")
}
