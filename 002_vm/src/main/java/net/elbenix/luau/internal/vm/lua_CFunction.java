package net.elbenix.luau.internal.vm;

import java.lang.foreign.Arena;
import java.lang.foreign.FunctionDescriptor;
import java.lang.foreign.Linker;
import java.lang.foreign.MemorySegment;
import java.lang.invoke.MethodHandle;

/**
 * Java binding for lua_CFunction, which takes one state pointer and returns an int.
 */
public class lua_CFunction {

    lua_CFunction() {
        // Should not be called directly
    }

    /**
     * Return int first, then the single state pointer L.
     */
    private static final FunctionDescriptor $DESC = FunctionDescriptor.of(
        lua_h.C_INT,
        lua_h.C_POINTER
    );

    /**
     * The function descriptor of this function pointer type.
     */
    public static FunctionDescriptor descriptor() {
        return $DESC;
    }

    /**
     * Shared upcall handle for every stub this class creates. Only the receiver differs between
     * stubs.
     */
    private static final MethodHandle UP$MH = lua_h.upcallHandle(Function.class, "apply", $DESC);

    /**
     * Allocates a new upcall stub, whose implementation is defined by {@code fi}.
     * The lifetime of the returned segment is managed by {@code arena}
     */
    public static MemorySegment allocate(Function fi, Arena arena) {
        // Every call builds a new stub tied to arena. Reusing one stub avoids creating native
        // entry points repeatedly.
        return Linker.nativeLinker().upcallStub(UP$MH.bindTo(fi), $DESC, arena);
    }

    private static final MethodHandle DOWN$MH = Linker.nativeLinker().downcallHandle($DESC);

    /**
     * Invoke the upcall stub {@code funcPtr}, with given parameters. The function descriptor
     * of the function pointer type used to create the upcall stub must match the {@link #descriptor()}
     * of this function pointer type.
     *
     * @param funcPtr The function pointer to be invoked.
     * @param L
     */
    public static int invoke(MemorySegment funcPtr,MemorySegment L) {
        try {
            // The (int) cast gives invokeExact the exact return type. Without it the call fails
            // with a type mismatch.
            return (int) DOWN$MH.invokeExact(funcPtr, L);
        } catch (Throwable ex$) {
            // Any failure during the downcall is rethrown as an AssertionError that keeps the
            // original cause.
            throw new AssertionError("should not reach here", ex$);
        }
    }


    /**
     * A functional interface that can be used to implement the {@link lua_CFunction} function pointer type.
     */
    public interface Function {

        int apply(MemorySegment L);
    }
}
