package net.elbenix.luau.internal.vm;

import java.lang.foreign.Arena;
import java.lang.foreign.FunctionDescriptor;
import java.lang.foreign.Linker;
import java.lang.foreign.MemorySegment;
import java.lang.invoke.MethodHandle;

/**
 * Java binding for the destructor pointer type taken by luaW_newuserdatadtor; it holds no state
 * and only exposes static helpers.
 */
public class luaW_newuserdatadtor$dtor {

    luaW_newuserdatadtor$dtor() {
        // Should not be called directly
    }

    /**
     * One pointer argument and no return value. Upcall stubs and downcalls must both be built from
     * this descriptor, or native code will pass arguments in the wrong places.
     */
    private static final FunctionDescriptor $DESC = FunctionDescriptor.ofVoid(
        luawrap_h.C_POINTER
    );

    /**
     * The function descriptor of this function pointer type.
     */
    public static FunctionDescriptor descriptor() {
        return $DESC;
    }

    /**
     * Built once per class load. It targets Function.apply, so allocate only has to bind a
     * receiver to it.
     */
    private static final MethodHandle UP$MH = luawrap_h.upcallHandle(Function.class, "apply", $DESC);

    /**
     * Allocates a new upcall stub, whose implementation is defined by {@code fi}.
     * The lifetime of the returned segment is managed by {@code arena}
     */
    public static MemorySegment allocate(Function fi, Arena arena) {
        // bindTo fixes fi as the receiver, so the stub carries exactly the descriptor's
        // parameters. Native code must not call the returned address after arena closes.
        return Linker.nativeLinker().upcallStub(UP$MH.bindTo(fi), $DESC, arena);
    }

    private static final MethodHandle DOWN$MH = Linker.nativeLinker().downcallHandle($DESC);

    /**
     * Invoke the upcall stub {@code funcPtr}, with given parameters. The function descriptor
     * of the function pointer type used to create the upcall stub must match the {@link #descriptor()}
     * of this function pointer type.
     *
     * @param funcPtr The function pointer to be invoked.
     * @param data
     */
    public static void invoke(MemorySegment funcPtr,MemorySegment data) {
        try {
            // invokeExact needs the static types at the call site to match the handle exactly, so
            // the argument types here must not be widened or changed.
            DOWN$MH.invokeExact(funcPtr, data);
        } catch (Throwable ex$) {
            // Any throwable from the downcall becomes an unchecked AssertionError, so callers
            // never see a checked exception.
            throw new AssertionError("should not reach here", ex$);
        }
    }


    /**
     * A functional interface that can be used to implement the {@link luaW_newuserdatadtor.dtor} function pointer type.
     */
    public interface Function {

        void apply(MemorySegment data);
    }
}
