package net.elbenix.luau.internal.vm;

import java.lang.foreign.Arena;
import java.lang.foreign.FunctionDescriptor;
import java.lang.foreign.Linker;
import java.lang.foreign.MemorySegment;
import java.lang.invoke.MethodHandle;

/**
 * Java binding for lua_Continuation, which takes a state pointer and an int status and returns an
 * int.
 */
public class lua_Continuation {

    lua_Continuation() {
        // Should not be called directly
    }

    /**
     * The int return comes first, then the state pointer and the int status.
     */
    private static final FunctionDescriptor $DESC = FunctionDescriptor.of(
        lua_h.C_INT,
        lua_h.C_POINTER,
        lua_h.C_INT
    );

    /**
     * The function descriptor of this function pointer type.
     */
    public static FunctionDescriptor descriptor() {
        return $DESC;
    }

    /**
     * Created once and shared by every stub this class allocates. allocate only binds the
     * receiver.
     */
    private static final MethodHandle UP$MH = lua_h.upcallHandle(Function.class, "apply", $DESC);

    /**
     * Allocates a new upcall stub, whose implementation is defined by {@code fi}.
     * The lifetime of the returned segment is managed by {@code arena}
     */
    public static MemorySegment allocate(Function fi, Arena arena) {
        // Native code must not keep or call the returned address after arena closes.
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
     * @param status
     */
    public static int invoke(MemorySegment funcPtr,MemorySegment L,int status) {
        try {
            // The (int) cast makes the return type exact for invokeExact. Without it the call
            // fails at runtime.
            return (int) DOWN$MH.invokeExact(funcPtr, L, status);
        } catch (Throwable ex$) {
            // Any throwable from the downcall is rethrown as an AssertionError that keeps the
            // cause.
            throw new AssertionError("should not reach here", ex$);
        }
    }


    /**
     * A functional interface that can be used to implement the {@link lua_Continuation} function pointer type.
     */
    public interface Function {

        int apply(MemorySegment L, int status);
    }
}
