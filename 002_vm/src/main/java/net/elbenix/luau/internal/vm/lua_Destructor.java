package net.elbenix.luau.internal.vm;

import java.lang.foreign.Arena;
import java.lang.foreign.FunctionDescriptor;
import java.lang.foreign.Linker;
import java.lang.foreign.MemorySegment;
import java.lang.invoke.MethodHandle;

/**
 * A function pointer for a function {@code void f(lua_State *, void *)}.
 * {@snippet lang=c :
 * typedef void (*lua_Destructor)(lua_State *, void *)
 * }
 */
public class lua_Destructor {

    lua_Destructor() {
        // Should not be called directly
    }

    /**
     * The function descriptor of this function pointer
     */
    public static FunctionDescriptor descriptor() {
        return $DESC;
    }

    /**
     * Both parameters are raw pointers: the state and the value to release. The same descriptor
     * serves upcalls and downcalls.
     */
    private static final FunctionDescriptor $DESC = FunctionDescriptor.ofVoid(
        lua_h.C_POINTER,
        lua_h.C_POINTER
    );

    /**
     * Built once per class load; allocate binds it to each Function instance so a stub can call
     * that instance's apply.
     */
    private static final MethodHandle UP$MH = lua_h.upcallHandle(Function.class, "apply", $DESC);

    /**
     * Allocates a new upcall stub implementing user provided method handle {@code fi}, and returns its address.<br>
     * The lifetime of the returned upcall stub is tied to that of the provided arena, that is, when the arena is closed, the returned upcall stub is no longer valid.
     */
    public static MemorySegment allocate(Function fi, Arena arena) {
        // The stub address is only valid while the arena is open; native code that still holds it
        // after the arena closes will call into freed memory.
        return Linker.nativeLinker().upcallStub(UP$MH.bindTo(fi), $DESC, arena);
    }

    /**
     * The signature of this function pointer
     * {@snippet lang=c :
     * typedef void (*lua_Destructor)(lua_State *, void *)
     * }
     */
    public interface Function {

        /**
         * The signature of the function pointer
         * {@snippet lang=c :
         * typedef void (*lua_Destructor)(lua_State *, void *)
         * }
         */
        void apply(MemorySegment L, MemorySegment userdata);
    }

    private static final MethodHandle DOWN$MH = Linker.nativeLinker().downcallHandle($DESC);

    /**
     * Invoke the {@code void f(lua_State *, void *)} function pointed to by {@code funcPtr}.
     */
    public static void invoke(MemorySegment funcPtr, MemorySegment L, MemorySegment userdata) {
        try {
            // invokeExact requires the static types here to match the descriptor exactly (three
            // MemorySegment arguments, void return); changing the parameter types breaks the call
            // at runtime.
            DOWN$MH.invokeExact(funcPtr, L, userdata);
        } catch (Throwable ex$) {
           // Any exception from the native call is wrapped as an AssertionError, so callers cannot
           // catch a checked exception here.
           throw new AssertionError("should not reach here", ex$);
        }
    }
}
