package net.elbenix.luau.internal.vm;

import java.lang.foreign.Arena;
import java.lang.foreign.FunctionDescriptor;
import java.lang.foreign.Linker;
import java.lang.foreign.MemorySegment;
import java.lang.invoke.MethodHandle;

/**
 * Java binding for the lua_Alloc allocator pointer type. It carries an opaque ud pointer, the old
 * block pointer and the old and new sizes.
 */
public class lua_Alloc {

    lua_Alloc() {
        // Should not be called directly
    }

    /**
     * The first layout is the return type, a pointer; the other four are ud, ptr, osize and nsize,
     * in the order native code passes them.
     */
    private static final FunctionDescriptor $DESC = FunctionDescriptor.of(
        lua_h.C_POINTER,
        lua_h.C_POINTER,
        lua_h.C_POINTER,
        lua_h.C_LONG,
        lua_h.C_LONG
    );

    /**
     * The function descriptor of this function pointer type.
     */
    public static FunctionDescriptor descriptor() {
        return $DESC;
    }

    /**
     * Created once per class load and reused by every stub. It is bound to a receiver only inside
     * allocate.
     */
    private static final MethodHandle UP$MH = lua_h.upcallHandle(Function.class, "apply", $DESC);

    /**
     * Allocates a new upcall stub, whose implementation is defined by {@code fi}.
     * The lifetime of the returned segment is managed by {@code arena}
     */
    public static MemorySegment allocate(Function fi, Arena arena) {
        // The returned address is valid only while arena is open. Native code that keeps it as its
        // allocator must not outlive the arena.
        return Linker.nativeLinker().upcallStub(UP$MH.bindTo(fi), $DESC, arena);
    }

    private static final MethodHandle DOWN$MH = Linker.nativeLinker().downcallHandle($DESC);

    /**
     * Invoke the upcall stub {@code funcPtr}, with given parameters. The function descriptor
     * of the function pointer type used to create the upcall stub must match the {@link #descriptor()}
     * of this function pointer type.
     *
     * @param funcPtr The function pointer to be invoked.
     * @param ud
     * @param ptr
     * @param osize
     * @param nsize
     */
    public static MemorySegment invoke(MemorySegment funcPtr,MemorySegment ud,MemorySegment ptr,long osize,long nsize) {
        try {
            // The (MemorySegment) cast is needed for invokeExact to see the return type as the
            // handle's exact type. Removing it makes the call fail at runtime.
            return (MemorySegment) DOWN$MH.invokeExact(funcPtr, ud, ptr, osize, nsize);
        } catch (Throwable ex$) {
            // Checked throwables from the native call are rethrown as an unchecked AssertionError
            // that keeps the cause.
            throw new AssertionError("should not reach here", ex$);
        }
    }


    /**
     * A functional interface that can be used to implement the {@link lua_Alloc} function pointer type.
     */
    public interface Function {

        MemorySegment apply(MemorySegment ud, MemorySegment ptr, long osize, long nsize);
    }
}
