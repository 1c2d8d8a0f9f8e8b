package me.mineren.kiwi.annotations

/**
 * Marks a function that KiwiAnnotationResolver exposes to scripts under [name].
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class KiwiFunction(val name: String = "")
