/*
 * Registers the annotation resolver and then the color resolver on a given Twine engine.
 */
package me.mineren.kiwi.twine

import computer.obscure.twine.TwineEngine

object TwineCompat {
    fun bind(engine: TwineEngine) {
        engine.addResolver(KiwiAnnotationResolver)
        engine.addResolver(AdventureColorResolver)
    }
}
