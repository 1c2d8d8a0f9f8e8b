package me.mineren.kiwi.generated

import me.mineren.kiwi.annotations.KiwiFunction
import me.mineren.kiwi.annotations.KiwiProperty

import net.kyori.adventure.text.format.ShadowColor
import net.kyori.adventure.text.format.TextColor

data class Color(
    @KiwiProperty("r") val r: Int,
    @KiwiProperty("g") val g: Int,
    @KiwiProperty("b") val b: Int,
    @KiwiProperty("a") val a: Int
)

fun Color.toShadowColor(): ShadowColor {
    return ShadowColor.shadowColor(r, g, b, a)
}

@KiwiFunction
fun Color.toTextColor(): TextColor {
    // Note that TextColor.color does NOT accept alpha
    // therefore, a is unused here
    return TextColor.color(r, g, b)
}
