// Stand-in for the Twine scripting engine, which no registry serves here: it only keeps the
// binding resolvers that a host registers, in the order added, where the host can read them.
package computer.obscure.twine

import computer.obscure.twine.resolvers.TwineBindingResolver

class TwineEngine {
    private val registered = mutableListOf<TwineBindingResolver>()

    val resolvers: List<TwineBindingResolver> get() = registered

    fun addResolver(resolver: TwineBindingResolver) {
        registered += resolver
    }
}
