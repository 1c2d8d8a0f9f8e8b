package me.mineren.kiwi.generated

import me.mineren.kiwi.annotations.KiwiFunction

import net.kyori.adventure.text.format.ShadowColor
import net.kyori.adventure.text.format.TextColor

fun Color.toShadowColor(): ShadowColor {
    return ShadowColor.shadowColor(r, g, b, a)
}

@KiwiFunction
fun Color.toTextColor(): TextColor {
    // Note that TextColor.color does NOT accept alpha
    // therefore, a is unused here
    return TextColor.color(r, g, b)
}
