/*
 * Float vector whose coordinates and add are exposed to scripts; the Int constructor converts both
 * coordinates with toFloat.
 */
package me.mineren.kiwi.generated

import me.mineren.kiwi.annotations.KiwiFunction
import me.mineren.kiwi.annotations.KiwiProperty

data class Vec2(@KiwiProperty("x") val x: Float, @KiwiProperty("y") val y: Float) {
    constructor(x: Int, y: Int) : this(x.toFloat(), y.toFloat())

    @KiwiFunction("add")
    fun add(x: Int, y: Float): Vec2 = Vec2(this.x + x, this.y + y)
}
