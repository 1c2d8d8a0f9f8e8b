package me.mineren.kiwi.annotations

/**
 * Marks a function that KiwiAnnotationResolver exposes to scripts under [name], or under its own
 * name when [name] is empty.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class KiwiFunction(val name: String = "")
