/*
 * Checks Kiwi from the outside: what the example main prints, the two colour conversions, what
 * each resolver finds on Color, Vec2 and plain classes, and the order in which TwineCompat.bind
 * registers the resolvers. The tests share one Color(255, 128, 0, 64).
 */
package me.mineren.kiwi

import computer.obscure.twine.TwineEngine
import me.mineren.kiwi.annotations.KiwiFunction
import me.mineren.kiwi.annotations.KiwiProperty
import me.mineren.kiwi.generated.Color
import me.mineren.kiwi.generated.Vec2
import me.mineren.kiwi.generated.toShadowColor
import me.mineren.kiwi.generated.toTextColor
import me.mineren.kiwi.twine.AdventureColorResolver
import me.mineren.kiwi.twine.KiwiAnnotationResolver
import me.mineren.kiwi.twine.TwineCompat
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.ByteArrayOutputStream
import java.io.PrintStream

class KiwiTest {
    private val color = Color(255, 128, 0, 64)

    @Test
    fun mainPrintsBothVectors() {
        // Standard output is swapped for a buffer and restored in finally, so a main that throws
        // still leaves later tests printing normally.
        val out = ByteArrayOutputStream()
        val saved = System.out
        System.setOut(PrintStream(out, true))
        try {
            me.mineren.kiwi.common.main()
        } finally {
            System.setOut(saved)
        }
        // After the last println, lines() yields an empty trailing element, which dropLast(1)
        // removes before the comparison.
        assertEquals(listOf("vec = Vec2(x=1.0, y=5.0)", "vec2 = Vec2(x=6.0, y=10.0)"), out.toString().lines().dropLast(1))
    }

    @Test
    fun textColorDropsAlphaWhileShadowColorKeepsIt() {
        // With r=255, g=128, b=0 the text colour is 0xFF8000; the shadow colour also puts a=64, or
        // 0x40, in the top byte, giving 0x40FF8000.
        assertEquals(0xFF8000, color.toTextColor().value())
        assertEquals(0x40FF8000, color.toShadowColor().value())
    }

    @Test
    fun annotationResolverExposesAnnotatedMembersUnderTheirNames() {
        val vec = Vec2(1, 5)
        val functions = KiwiAnnotationResolver.functions(vec).toMap()
        assertEquals(setOf("add"), functions.keys)
        // add(5, 5.0f) on Vec2(1, 5) gives x = 1 + 5 = 6 and y = 5 + 5.0 = 10, equal under
        // data-class equality to Vec2(6, 10) built through the Int constructor.
        assertEquals(Vec2(6, 10), functions.getValue("add").call(vec, 5, 5.0f))
        val properties = KiwiAnnotationResolver.properties(color).associate { (name, p) -> name to p.get(color) }
        assertEquals(mapOf("r" to 255, "g" to 128, "b" to 0, "a" to 64), properties)

        val unnamed = Unnamed()
        assertEquals(listOf("ping"), KiwiAnnotationResolver.functions(unnamed).map { it.first })
        assertEquals(listOf("level"), KiwiAnnotationResolver.properties(unnamed).map { it.first })
    }

    /** Annotated without a name, as Color.kt annotates toTextColor. */
    class Unnamed {
        @KiwiProperty val level = 3

        @KiwiFunction fun ping() = "pong"
    }

    @Test
    fun annotationResolverGivesNothingForAnUnannotatedClass() {
        val plain = "not generated"
        // A String is supported all the same and simply yields no bindings, so supports alone does
        // not tell annotated classes apart.
        assertTrue(KiwiAnnotationResolver.supports(plain::class))
        assertTrue(KiwiAnnotationResolver.functions(plain).isEmpty())
        assertTrue(KiwiAnnotationResolver.properties(plain).isEmpty())
    }

    @Test
    fun colorResolverSupportsOnlyColorAndBindsItsExtensions() {
        assertTrue(AdventureColorResolver.supports(Color::class))
        assertFalse(AdventureColorResolver.supports(Vec2::class))
        val bound = AdventureColorResolver.functions(color).associate { (name, f) -> name to f.call(color) }
        assertEquals(mapOf("toTextColor" to color.toTextColor(), "toShadowColor" to color.toShadowColor()), bound)
        assertTrue(AdventureColorResolver.properties(color).isEmpty())
    }

    @Test
    fun bindRegistersTheAnnotationResolverBeforeTheColorResolver() {
        val engine = TwineEngine()
        TwineCompat.bind(engine)
        // This is the order in which a host walking engine.resolvers, as TwineHost does, asks each
        // resolver for bindings.
        assertEquals(listOf(KiwiAnnotationResolver, AdventureColorResolver), engine.resolvers)
    }
}
