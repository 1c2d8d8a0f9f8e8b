package me.mineren.kiwi.annotations

/**
 * Marks a property that KiwiAnnotationResolver exposes to scripts under [name], or under its own
 * name when [name] is empty. PROPERTY is the only target, so on a constructor `val` the annotation
 * lands on the property, where kotlin.reflect finds it.
 */
@Target(AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class KiwiProperty(val name: String = "")
