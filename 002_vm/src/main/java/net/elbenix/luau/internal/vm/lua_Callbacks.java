package net.elbenix.luau.internal.vm;

import java.lang.foreign.AddressLayout;
import java.lang.foreign.Arena;
import java.lang.foreign.FunctionDescriptor;
import java.lang.foreign.GroupLayout;
import java.lang.foreign.Linker;
import java.lang.foreign.MemoryLayout;
import java.lang.foreign.MemorySegment;
import java.lang.foreign.SegmentAllocator;
import java.lang.invoke.MethodHandle;
import java.util.function.Consumer;

/**
 * {@snippet lang=c :
 * struct lua_Callbacks {
 *     void *userdata;
 *     void (*interrupt)(lua_State *arg0, int arg1);
 *     void (*panic)(lua_State *arg0, int arg1);
 *     void (*userthread)(lua_State *arg0, lua_State *arg1);
 *     int16_t (*useratom)(const char *arg0, size_t arg1);
 *     void (*debugbreak)(lua_State *arg0, lua_Debug *arg1);
 *     void (*debugstep)(lua_State *arg0, lua_Debug *arg1);
 *     void (*debuginterrupt)(lua_State *arg0, lua_Debug *arg1);
 *     void (*debugprotectederror)(lua_State *arg0);
 *     void (*onallocate)(lua_State *arg0, size_t arg1, size_t arg2);
 * }
 * }
 */
public class lua_Callbacks {

    lua_Callbacks() {
        // Should not be called directly
    }

    /**
     * The field order here must match the C struct exactly. The hard-coded offsets below step by 8
     * bytes in this same order, so they also assume 8-byte pointers. With ten pointers the struct
     * is 80 bytes.
     */
    private static final GroupLayout $LAYOUT = MemoryLayout.structLayout(
        lua_h.C_POINTER.withName("userdata"),
        lua_h.C_POINTER.withName("interrupt"),
        lua_h.C_POINTER.withName("panic"),
        lua_h.C_POINTER.withName("userthread"),
        lua_h.C_POINTER.withName("useratom"),
        lua_h.C_POINTER.withName("debugbreak"),
        lua_h.C_POINTER.withName("debugstep"),
        lua_h.C_POINTER.withName("debuginterrupt"),
        lua_h.C_POINTER.withName("debugprotectederror"),
        lua_h.C_POINTER.withName("onallocate")
    ).withName("lua_Callbacks");

    /**
     * The layout of this struct
     */
    public static final GroupLayout layout()  {
        return $LAYOUT;
    }

    /**
     * The selected element is cast to AddressLayout because every member is declared as a pointer.
     * Getters therefore return zero-length address segments, not the pointed-to data.
     */
    private static final AddressLayout userdata$LAYOUT = (AddressLayout)$LAYOUT.select(MemoryLayout.PathElement.groupElement("userdata"));

    /**
     * Layout for field:
     * {@snippet lang=c :
     * void *userdata
     * }
     */
    public static final AddressLayout userdata$layout() {
        return userdata$LAYOUT;
    }

    /**
     * The first member starts at the beginning of the struct.
     */
    private static final long userdata$OFFSET = 0;

    /**
     * Offset for field:
     * {@snippet lang=c :
     * void *userdata
     * }
     */
    public static final long userdata$offset() {
        return userdata$OFFSET;
    }

    /**
     * Getter for field:
     * {@snippet lang=c :
     * void *userdata
     * }
     */
    public static MemorySegment userdata(MemorySegment struct) {
        // Reads the raw pointer. To access the pointed-to memory, the result must be reinterpreted
        // with a size first.
        return struct.get(userdata$LAYOUT, userdata$OFFSET);
    }

    /**
     * Setter for field:
     * {@snippet lang=c :
     * void *userdata
     * }
     */
    public static void userdata(MemorySegment struct, MemorySegment fieldValue) {
        // Stores only the address of fieldValue. Keeping the pointed-to memory alive is up to the
        // caller.
        struct.set(userdata$LAYOUT, userdata$OFFSET, fieldValue);
    }

    /**
     * {@snippet lang=c :
     * void (*interrupt)(lua_State *arg0, int arg1)
     * }
     */
    public static class interrupt {

        interrupt() {
            // Should not be called directly
        }

        /**
         * No return value. The arguments are the state pointer and then the int.
         */
        private static final FunctionDescriptor $DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER,
            lua_h.C_INT
        );

        /**
         * The function descriptor of this function pointer type.
         */
        public static FunctionDescriptor descriptor() {
            return $DESC;
        }

        private static final MethodHandle UP$MH = lua_h.upcallHandle(Function.class, "apply", $DESC);

        /**
         * Allocates a new upcall stub, whose implementation is defined by {@code fi}.
         * The lifetime of the returned segment is managed by {@code arena}
         */
        public static MemorySegment allocate(Function fi, Arena arena) {
            // The stub stays callable only while arena is open. If it is stored into the struct,
            // the arena must outlive every native call through it.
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
         * @param gc
         */
        public static void invoke(MemorySegment funcPtr,MemorySegment L,int gc) {
            try {
                // The static types of L and gc must stay MemorySegment and int for invokeExact to
                // match.
                DOWN$MH.invokeExact(funcPtr, L, gc);
            } catch (Throwable ex$) {
                // Checked throwables from the call are rethrown as an AssertionError with the
                // cause attached.
                throw new AssertionError("should not reach here", ex$);
            }
        }


        /**
         * A functional interface that can be used to implement the {@link interrupt} function pointer type.
         */
        public interface Function {

            void apply(MemorySegment L, int gc);
        }
    }

    /**
     * Layout of the second member, selected by name so it follows the struct declaration.
     */
    private static final AddressLayout interrupt$LAYOUT = (AddressLayout)$LAYOUT.select(MemoryLayout.PathElement.groupElement("interrupt"));

    /**
     * Layout for field:
     * {@snippet lang=c :
     * void (*interrupt)(lua_State *arg0, int arg1)
     * }
     */
    public static final AddressLayout interrupt$layout() {
        return interrupt$LAYOUT;
    }

    /**
     * Second member: one 8-byte pointer after userdata, giving 8.
     */
    private static final long interrupt$OFFSET = 8;

    /**
     * Offset for field:
     * {@snippet lang=c :
     * void (*interrupt)(lua_State *arg0, int arg1)
     * }
     */
    public static final long interrupt$offset() {
        return interrupt$OFFSET;
    }

    /**
     * Getter for field:
     * {@snippet lang=c :
     * void (*interrupt)(lua_State *arg0, int arg1)
     * }
     */
    public static MemorySegment interrupt(MemorySegment struct) {
        return struct.get(interrupt$LAYOUT, interrupt$OFFSET);
    }

    /**
     * Setter for field:
     * {@snippet lang=c :
     * void (*interrupt)(lua_State *arg0, int arg1)
     * }
     */
    public static void interrupt(MemorySegment struct, MemorySegment fieldValue) {
        // Pass a stub made by interrupt.allocate, or another address with the same descriptor. The
        // struct stores only the address, so a mismatched signature goes unchecked here.
        struct.set(interrupt$LAYOUT, interrupt$OFFSET, fieldValue);
    }

    /**
     * {@snippet lang=c :
     * void (*panic)(lua_State *arg0, int arg1)
     * }
     */
    public static class panic {

        panic() {
            // Should not be called directly
        }

        /**
         * Same shape as interrupt: no return value, a state pointer, then an int.
         */
        private static final FunctionDescriptor $DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER,
            lua_h.C_INT
        );

        /**
         * The function descriptor of this function pointer type.
         */
        public static FunctionDescriptor descriptor() {
            return $DESC;
        }

        private static final MethodHandle UP$MH = lua_h.upcallHandle(Function.class, "apply", $DESC);

        /**
         * Allocates a new upcall stub, whose implementation is defined by {@code fi}.
         * The lifetime of the returned segment is managed by {@code arena}
         */
        public static MemorySegment allocate(Function fi, Arena arena) {
            // The returned address lasts as long as arena. Native code that keeps it in the struct
            // must not call it after the arena closes.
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
         * @param errcode
         */
        public static void invoke(MemorySegment funcPtr,MemorySegment L,int errcode) {
            try {
                // Exact static argument types are required by invokeExact.
                DOWN$MH.invokeExact(funcPtr, L, errcode);
            } catch (Throwable ex$) {
                throw new AssertionError("should not reach here", ex$);
            }
        }


        /**
         * A functional interface that can be used to implement the {@link panic} function pointer type.
         */
        public interface Function {

            void apply(MemorySegment L, int errcode);
        }
    }

    private static final AddressLayout panic$LAYOUT = (AddressLayout)$LAYOUT.select(MemoryLayout.PathElement.groupElement("panic"));

    /**
     * Layout for field:
     * {@snippet lang=c :
     * void (*panic)(lua_State *arg0, int arg1)
     * }
     */
    public static final AddressLayout panic$layout() {
        return panic$LAYOUT;
    }

    /**
     * Third member: 2 × 8 = 16.
     */
    private static final long panic$OFFSET = 16;

    /**
     * Offset for field:
     * {@snippet lang=c :
     * void (*panic)(lua_State *arg0, int arg1)
     * }
     */
    public static final long panic$offset() {
        return panic$OFFSET;
    }

    /**
     * Getter for field:
     * {@snippet lang=c :
     * void (*panic)(lua_State *arg0, int arg1)
     * }
     */
    public static MemorySegment panic(MemorySegment struct) {
        return struct.get(panic$LAYOUT, panic$OFFSET);
    }

    /**
     * Setter for field:
     * {@snippet lang=c :
     * void (*panic)(lua_State *arg0, int arg1)
     * }
     */
    public static void panic(MemorySegment struct, MemorySegment fieldValue) {
        // Writes the address only. Whatever it points to must stay valid separately.
        struct.set(panic$LAYOUT, panic$OFFSET, fieldValue);
    }

    /**
     * {@snippet lang=c :
     * void (*userthread)(lua_State *arg0, lua_State *arg1)
     * }
     */
    public static class userthread {

        userthread() {
            // Should not be called directly
        }

        /**
         * Both arguments are pointers and there is no return value.
         */
        private static final FunctionDescriptor $DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER,
            lua_h.C_POINTER
        );

        /**
         * The function descriptor of this function pointer type.
         */
        public static FunctionDescriptor descriptor() {
            return $DESC;
        }

        private static final MethodHandle UP$MH = lua_h.upcallHandle(Function.class, "apply", $DESC);

        /**
         * Allocates a new upcall stub, whose implementation is defined by {@code fi}.
         * The lifetime of the returned segment is managed by {@code arena}
         */
        public static MemorySegment allocate(Function fi, Arena arena) {
            // Each call makes a new stub that is released when arena closes.
            return Linker.nativeLinker().upcallStub(UP$MH.bindTo(fi), $DESC, arena);
        }

        private static final MethodHandle DOWN$MH = Linker.nativeLinker().downcallHandle($DESC);

        /**
         * Invoke the upcall stub {@code funcPtr}, with given parameters. The function descriptor
         * of the function pointer type used to create the upcall stub must match the {@link #descriptor()}
         * of this function pointer type.
         *
         * @param funcPtr The function pointer to be invoked.
         * @param LP
         * @param L
         */
        public static void invoke(MemorySegment funcPtr,MemorySegment LP,MemorySegment L) {
            try {
                // LP is passed first and L second, matching the descriptor order.
                DOWN$MH.invokeExact(funcPtr, LP, L);
            } catch (Throwable ex$) {
                throw new AssertionError("should not reach here", ex$);
            }
        }


        /**
         * A functional interface that can be used to implement the {@link userthread} function pointer type.
         */
        public interface Function {

            void apply(MemorySegment LP, MemorySegment L);
        }
    }

    private static final AddressLayout userthread$LAYOUT = (AddressLayout)$LAYOUT.select(MemoryLayout.PathElement.groupElement("userthread"));

    /**
     * Layout for field:
     * {@snippet lang=c :
     * void (*userthread)(lua_State *arg0, lua_State *arg1)
     * }
     */
    public static final AddressLayout userthread$layout() {
        return userthread$LAYOUT;
    }

    /**
     * Fourth member: 3 × 8 = 24.
     */
    private static final long userthread$OFFSET = 24;

    /**
     * Offset for field:
     * {@snippet lang=c :
     * void (*userthread)(lua_State *arg0, lua_State *arg1)
     * }
     */
    public static final long userthread$offset() {
        return userthread$OFFSET;
    }

    /**
     * Getter for field:
     * {@snippet lang=c :
     * void (*userthread)(lua_State *arg0, lua_State *arg1)
     * }
     */
    public static MemorySegment userthread(MemorySegment struct) {
        return struct.get(userthread$LAYOUT, userthread$OFFSET);
    }

    /**
     * Setter for field:
     * {@snippet lang=c :
     * void (*userthread)(lua_State *arg0, lua_State *arg1)
     * }
     */
    public static void userthread(MemorySegment struct, MemorySegment fieldValue) {
        struct.set(userthread$LAYOUT, userthread$OFFSET, fieldValue);
    }

    /**
     * {@snippet lang=c :
     * int16_t (*useratom)(const char *arg0, size_t arg1)
     * }
     */
    public static class useratom {

        useratom() {
            // Should not be called directly
        }

        /**
         * A short return, then the string pointer, then the length as a Java long. Java short
         * matches the 16-bit C return.
         */
        private static final FunctionDescriptor $DESC = FunctionDescriptor.of(
            lua_h.C_SHORT,
            lua_h.C_POINTER,
            lua_h.C_LONG
        );

        /**
         * The function descriptor of this function pointer type.
         */
        public static FunctionDescriptor descriptor() {
            return $DESC;
        }

        private static final MethodHandle UP$MH = lua_h.upcallHandle(Function.class, "apply", $DESC);

        /**
         * Allocates a new upcall stub, whose implementation is defined by {@code fi}.
         * The lifetime of the returned segment is managed by {@code arena}
         */
        public static MemorySegment allocate(Function fi, Arena arena) {
            // The arena bounds the stub's lifetime. Calling it after the arena closes is invalid.
            return Linker.nativeLinker().upcallStub(UP$MH.bindTo(fi), $DESC, arena);
        }

        private static final MethodHandle DOWN$MH = Linker.nativeLinker().downcallHandle($DESC);

        /**
         * Invoke the upcall stub {@code funcPtr}, with given parameters. The function descriptor
         * of the function pointer type used to create the upcall stub must match the {@link #descriptor()}
         * of this function pointer type.
         *
         * @param funcPtr The function pointer to be invoked.
         * @param s
         * @param len
         */
        public static short invoke(MemorySegment funcPtr,MemorySegment s,long len) {
            try {
                // The (short) cast is required so invokeExact sees the exact return type.
                return (short) DOWN$MH.invokeExact(funcPtr, s, len);
            } catch (Throwable ex$) {
                throw new AssertionError("should not reach here", ex$);
            }
        }


        /**
         * A functional interface that can be used to implement the {@link useratom} function pointer type.
         */
        public interface Function {

            /**
             * s is a raw address with no size. An implementation has to reinterpret it to len
             * bytes before reading the characters.
             */
            short apply(MemorySegment s, long len);
        }
    }

    private static final AddressLayout useratom$LAYOUT = (AddressLayout)$LAYOUT.select(MemoryLayout.PathElement.groupElement("useratom"));

    /**
     * Layout for field:
     * {@snippet lang=c :
     * int16_t (*useratom)(const char *arg0, size_t arg1)
     * }
     */
    public static final AddressLayout useratom$layout() {
        return useratom$LAYOUT;
    }

    /**
     * Fifth member: 4 × 8 = 32.
     */
    private static final long useratom$OFFSET = 32;

    /**
     * Offset for field:
     * {@snippet lang=c :
     * int16_t (*useratom)(const char *arg0, size_t arg1)
     * }
     */
    public static final long useratom$offset() {
        return useratom$OFFSET;
    }

    /**
     * Getter for field:
     * {@snippet lang=c :
     * int16_t (*useratom)(const char *arg0, size_t arg1)
     * }
     */
    public static MemorySegment useratom(MemorySegment struct) {
        return struct.get(useratom$LAYOUT, useratom$OFFSET);
    }

    /**
     * Setter for field:
     * {@snippet lang=c :
     * int16_t (*useratom)(const char *arg0, size_t arg1)
     * }
     */
    public static void useratom(MemorySegment struct, MemorySegment fieldValue) {
        struct.set(useratom$LAYOUT, useratom$OFFSET, fieldValue);
    }

    /**
     * {@snippet lang=c :
     * void (*debugbreak)(lua_State *arg0, lua_Debug *arg1)
     * }
     */
    public static class debugbreak {

        debugbreak() {
            // Should not be called directly
        }

        /**
         * Both arguments are addresses. The lua_Debug record arrives as a zero-length segment.
         */
        private static final FunctionDescriptor $DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER,
            lua_h.C_POINTER
        );

        /**
         * The function descriptor of this function pointer type.
         */
        public static FunctionDescriptor descriptor() {
            return $DESC;
        }

        private static final MethodHandle UP$MH = lua_h.upcallHandle(Function.class, "apply", $DESC);

        /**
         * Allocates a new upcall stub, whose implementation is defined by {@code fi}.
         * The lifetime of the returned segment is managed by {@code arena}
         */
        public static MemorySegment allocate(Function fi, Arena arena) {
            // The stub is bound to fi and lives until arena closes.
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
         * @param ar
         */
        public static void invoke(MemorySegment funcPtr,MemorySegment L,MemorySegment ar) {
            try {
                // The argument types must stay MemorySegment for invokeExact.
                DOWN$MH.invokeExact(funcPtr, L, ar);
            } catch (Throwable ex$) {
                throw new AssertionError("should not reach here", ex$);
            }
        }


        /**
         * A functional interface that can be used to implement the {@link debugbreak} function pointer type.
         */
        public interface Function {

            void apply(MemorySegment L, MemorySegment ar);
        }
    }

    private static final AddressLayout debugbreak$LAYOUT = (AddressLayout)$LAYOUT.select(MemoryLayout.PathElement.groupElement("debugbreak"));

    /**
     * Layout for field:
     * {@snippet lang=c :
     * void (*debugbreak)(lua_State *arg0, lua_Debug *arg1)
     * }
     */
    public static final AddressLayout debugbreak$layout() {
        return debugbreak$LAYOUT;
    }

    /**
     * Sixth member: 5 × 8 = 40.
     */
    private static final long debugbreak$OFFSET = 40;

    /**
     * Offset for field:
     * {@snippet lang=c :
     * void (*debugbreak)(lua_State *arg0, lua_Debug *arg1)
     * }
     */
    public static final long debugbreak$offset() {
        return debugbreak$OFFSET;
    }

    /**
     * Getter for field:
     * {@snippet lang=c :
     * void (*debugbreak)(lua_State *arg0, lua_Debug *arg1)
     * }
     */
    public static MemorySegment debugbreak(MemorySegment struct) {
        return struct.get(debugbreak$LAYOUT, debugbreak$OFFSET);
    }

    /**
     * Setter for field:
     * {@snippet lang=c :
     * void (*debugbreak)(lua_State *arg0, lua_Debug *arg1)
     * }
     */
    public static void debugbreak(MemorySegment struct, MemorySegment fieldValue) {
        struct.set(debugbreak$LAYOUT, debugbreak$OFFSET, fieldValue);
    }

    /**
     * {@snippet lang=c :
     * void (*debugstep)(lua_State *arg0, lua_Debug *arg1)
     * }
     */
    public static class debugstep {

        debugstep() {
            // Should not be called directly
        }

        /**
         * The state pointer is first, then the lua_Debug pointer.
         */
        private static final FunctionDescriptor $DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER,
            lua_h.C_POINTER
        );

        /**
         * The function descriptor of this function pointer type.
         */
        public static FunctionDescriptor descriptor() {
            return $DESC;
        }

        private static final MethodHandle UP$MH = lua_h.upcallHandle(Function.class, "apply", $DESC);

        /**
         * Allocates a new upcall stub, whose implementation is defined by {@code fi}.
         * The lifetime of the returned segment is managed by {@code arena}
         */
        public static MemorySegment allocate(Function fi, Arena arena) {
            // The stub is usable only while arena is open.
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
         * @param ar
         */
        public static void invoke(MemorySegment funcPtr,MemorySegment L,MemorySegment ar) {
            try {
                DOWN$MH.invokeExact(funcPtr, L, ar);
            } catch (Throwable ex$) {
                throw new AssertionError("should not reach here", ex$);
            }
        }


        /**
         * A functional interface that can be used to implement the {@link debugstep} function pointer type.
         */
        public interface Function {

            void apply(MemorySegment L, MemorySegment ar);
        }
    }

    private static final AddressLayout debugstep$LAYOUT = (AddressLayout)$LAYOUT.select(MemoryLayout.PathElement.groupElement("debugstep"));

    /**
     * Layout for field:
     * {@snippet lang=c :
     * void (*debugstep)(lua_State *arg0, lua_Debug *arg1)
     * }
     */
    public static final AddressLayout debugstep$layout() {
        return debugstep$LAYOUT;
    }

    /**
     * Seventh member: 6 × 8 = 48.
     */
    private static final long debugstep$OFFSET = 48;

    /**
     * Offset for field:
     * {@snippet lang=c :
     * void (*debugstep)(lua_State *arg0, lua_Debug *arg1)
     * }
     */
    public static final long debugstep$offset() {
        return debugstep$OFFSET;
    }

    /**
     * Getter for field:
     * {@snippet lang=c :
     * void (*debugstep)(lua_State *arg0, lua_Debug *arg1)
     * }
     */
    public static MemorySegment debugstep(MemorySegment struct) {
        return struct.get(debugstep$LAYOUT, debugstep$OFFSET);
    }

    /**
     * Setter for field:
     * {@snippet lang=c :
     * void (*debugstep)(lua_State *arg0, lua_Debug *arg1)
     * }
     */
    public static void debugstep(MemorySegment struct, MemorySegment fieldValue) {
        struct.set(debugstep$LAYOUT, debugstep$OFFSET, fieldValue);
    }

    /**
     * {@snippet lang=c :
     * void (*debuginterrupt)(lua_State *arg0, lua_Debug *arg1)
     * }
     */
    public static class debuginterrupt {

        debuginterrupt() {
            // Should not be called directly
        }

        private static final FunctionDescriptor $DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER,
            lua_h.C_POINTER
        );

        /**
         * The function descriptor of this function pointer type.
         */
        public static FunctionDescriptor descriptor() {
            return $DESC;
        }

        private static final MethodHandle UP$MH = lua_h.upcallHandle(Function.class, "apply", $DESC);

        /**
         * Allocates a new upcall stub, whose implementation is defined by {@code fi}.
         * The lifetime of the returned segment is managed by {@code arena}
         */
        public static MemorySegment allocate(Function fi, Arena arena) {
            // Stub lifetime follows arena.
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
         * @param ar
         */
        public static void invoke(MemorySegment funcPtr,MemorySegment L,MemorySegment ar) {
            try {
                DOWN$MH.invokeExact(funcPtr, L, ar);
            } catch (Throwable ex$) {
                throw new AssertionError("should not reach here", ex$);
            }
        }


        /**
         * A functional interface that can be used to implement the {@link debuginterrupt} function pointer type.
         */
        public interface Function {

            void apply(MemorySegment L, MemorySegment ar);
        }
    }

    private static final AddressLayout debuginterrupt$LAYOUT = (AddressLayout)$LAYOUT.select(MemoryLayout.PathElement.groupElement("debuginterrupt"));

    /**
     * Layout for field:
     * {@snippet lang=c :
     * void (*debuginterrupt)(lua_State *arg0, lua_Debug *arg1)
     * }
     */
    public static final AddressLayout debuginterrupt$layout() {
        return debuginterrupt$LAYOUT;
    }

    /**
     * Eighth member: 7 × 8 = 56.
     */
    private static final long debuginterrupt$OFFSET = 56;

    /**
     * Offset for field:
     * {@snippet lang=c :
     * void (*debuginterrupt)(lua_State *arg0, lua_Debug *arg1)
     * }
     */
    public static final long debuginterrupt$offset() {
        return debuginterrupt$OFFSET;
    }

    /**
     * Getter for field:
     * {@snippet lang=c :
     * void (*debuginterrupt)(lua_State *arg0, lua_Debug *arg1)
     * }
     */
    public static MemorySegment debuginterrupt(MemorySegment struct) {
        return struct.get(debuginterrupt$LAYOUT, debuginterrupt$OFFSET);
    }

    /**
     * Setter for field:
     * {@snippet lang=c :
     * void (*debuginterrupt)(lua_State *arg0, lua_Debug *arg1)
     * }
     */
    public static void debuginterrupt(MemorySegment struct, MemorySegment fieldValue) {
        struct.set(debuginterrupt$LAYOUT, debuginterrupt$OFFSET, fieldValue);
    }

    /**
     * {@snippet lang=c :
     * void (*debugprotectederror)(lua_State *arg0)
     * }
     */
    public static class debugprotectederror {

        debugprotectederror() {
            // Should not be called directly
        }

        /**
         * A single pointer argument and no return value.
         */
        private static final FunctionDescriptor $DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER
        );

        /**
         * The function descriptor of this function pointer type.
         */
        public static FunctionDescriptor descriptor() {
            return $DESC;
        }

        private static final MethodHandle UP$MH = lua_h.upcallHandle(Function.class, "apply", $DESC);

        /**
         * Allocates a new upcall stub, whose implementation is defined by {@code fi}.
         * The lifetime of the returned segment is managed by {@code arena}
         */
        public static MemorySegment allocate(Function fi, Arena arena) {
            // The returned stub is released together with arena.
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
        public static void invoke(MemorySegment funcPtr,MemorySegment L) {
            try {
                DOWN$MH.invokeExact(funcPtr, L);
            } catch (Throwable ex$) {
                throw new AssertionError("should not reach here", ex$);
            }
        }


        /**
         * A functional interface that can be used to implement the {@link debugprotectederror} function pointer type.
         */
        public interface Function {

            void apply(MemorySegment L);
        }
    }

    private static final AddressLayout debugprotectederror$LAYOUT = (AddressLayout)$LAYOUT.select(MemoryLayout.PathElement.groupElement("debugprotectederror"));

    /**
     * Layout for field:
     * {@snippet lang=c :
     * void (*debugprotectederror)(lua_State *arg0)
     * }
     */
    public static final AddressLayout debugprotectederror$layout() {
        return debugprotectederror$LAYOUT;
    }

    /**
     * Ninth member: 8 × 8 = 64.
     */
    private static final long debugprotectederror$OFFSET = 64;

    /**
     * Offset for field:
     * {@snippet lang=c :
     * void (*debugprotectederror)(lua_State *arg0)
     * }
     */
    public static final long debugprotectederror$offset() {
        return debugprotectederror$OFFSET;
    }

    /**
     * Getter for field:
     * {@snippet lang=c :
     * void (*debugprotectederror)(lua_State *arg0)
     * }
     */
    public static MemorySegment debugprotectederror(MemorySegment struct) {
        return struct.get(debugprotectederror$LAYOUT, debugprotectederror$OFFSET);
    }

    /**
     * Setter for field:
     * {@snippet lang=c :
     * void (*debugprotectederror)(lua_State *arg0)
     * }
     */
    public static void debugprotectederror(MemorySegment struct, MemorySegment fieldValue) {
        struct.set(debugprotectederror$LAYOUT, debugprotectederror$OFFSET, fieldValue);
    }

    /**
     * {@snippet lang=c :
     * void (*onallocate)(lua_State *arg0, size_t arg1, size_t arg2)
     * }
     */
    public static class onallocate {

        onallocate() {
            // Should not be called directly
        }

        /**
         * Both sizes are passed as Java long, in the order osize then nsize.
         */
        private static final FunctionDescriptor $DESC = FunctionDescriptor.ofVoid(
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

        private static final MethodHandle UP$MH = lua_h.upcallHandle(Function.class, "apply", $DESC);

        /**
         * Allocates a new upcall stub, whose implementation is defined by {@code fi}.
         * The lifetime of the returned segment is managed by {@code arena}
         */
        public static MemorySegment allocate(Function fi, Arena arena) {
            // The stub can be called only while arena is open.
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
         * @param osize
         * @param nsize
         */
        public static void invoke(MemorySegment funcPtr,MemorySegment L,long osize,long nsize) {
            try {
                // The order of osize and nsize must match the descriptor. Swapping them would not
                // be caught by the type check.
                DOWN$MH.invokeExact(funcPtr, L, osize, nsize);
            } catch (Throwable ex$) {
                throw new AssertionError("should not reach here", ex$);
            }
        }


        /**
         * A functional interface that can be used to implement the {@link onallocate} function pointer type.
         */
        public interface Function {

            void apply(MemorySegment L, long osize, long nsize);
        }
    }

    private static final AddressLayout onallocate$LAYOUT = (AddressLayout)$LAYOUT.select(MemoryLayout.PathElement.groupElement("onallocate"));

    /**
     * Layout for field:
     * {@snippet lang=c :
     * void (*onallocate)(lua_State *arg0, size_t arg1, size_t arg2)
     * }
     */
    public static final AddressLayout onallocate$layout() {
        return onallocate$LAYOUT;
    }

    /**
     * Last member: 9 × 8 = 72, so the struct ends at byte 80.
     */
    private static final long onallocate$OFFSET = 72;

    /**
     * Offset for field:
     * {@snippet lang=c :
     * void (*onallocate)(lua_State *arg0, size_t arg1, size_t arg2)
     * }
     */
    public static final long onallocate$offset() {
        return onallocate$OFFSET;
    }

    /**
     * Getter for field:
     * {@snippet lang=c :
     * void (*onallocate)(lua_State *arg0, size_t arg1, size_t arg2)
     * }
     */
    public static MemorySegment onallocate(MemorySegment struct) {
        return struct.get(onallocate$LAYOUT, onallocate$OFFSET);
    }

    /**
     * Setter for field:
     * {@snippet lang=c :
     * void (*onallocate)(lua_State *arg0, size_t arg1, size_t arg2)
     * }
     */
    public static void onallocate(MemorySegment struct, MemorySegment fieldValue) {
        struct.set(onallocate$LAYOUT, onallocate$OFFSET, fieldValue);
    }

    /**
     * Obtains a slice of {@code array} which selects the array element at {@code index}.
     * The returned segment has address {@code array.address() + index * layout().byteSize()}
     */
    public static MemorySegment asSlice(MemorySegment array, long index) {
        // The slice starts at element index and runs to the end of array; it is not limited to one
        // element. With 80-byte elements, index 2 starts at byte 160. An index past the end makes
        // asSlice throw.
        return array.asSlice(layout().byteSize() * index);
    }

    /**
     * The size (in bytes) of this struct
     */
    public static long sizeof() { return layout().byteSize(); }

    /**
     * Allocate a segment of size {@code layout().byteSize()} using {@code allocator}
     */
    public static MemorySegment allocate(SegmentAllocator allocator) {
        // The allocation gets the struct's own size and alignment from the layout.
        return allocator.allocate(layout());
    }

    /**
     * Allocate an array of size {@code elementCount} using {@code allocator}.
     * The returned segment has size {@code elementCount * layout().byteSize()}.
     */
    public static MemorySegment allocateArray(long elementCount, SegmentAllocator allocator) {
        // Gives elementCount contiguous structs, for example 3 × 80 = 240 bytes.
        return allocator.allocate(MemoryLayout.sequenceLayout(elementCount, layout()));
    }

    /**
     * Reinterprets {@code addr} using target {@code arena} and {@code cleanup} (if any).
     * The returned segment has size {@code layout().byteSize()}
     */
    public static MemorySegment reinterpret(MemorySegment addr, Arena arena, Consumer<MemorySegment> cleanup) {
        // Treats addr as exactly one struct.
        return reinterpret(addr, 1, arena, cleanup);
    }

    /**
     * Reinterprets {@code addr} using target {@code arena} and {@code cleanup} (if any).
     * The returned segment has size {@code elementCount * layout().byteSize()}
     */
    public static MemorySegment reinterpret(MemorySegment addr, long elementCount, Arena arena, Consumer<MemorySegment> cleanup) {
        // Gives addr a size of elementCount structs and ties it to arena. The cleanup action runs
        // when that arena closes.
        return addr.reinterpret(layout().byteSize() * elementCount, arena, cleanup);
    }
}
