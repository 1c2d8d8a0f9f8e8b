/*
 * Binds part of the Luau C API to Java through the Foreign Function and Memory API, so Java code
 * can drive a Luau state held in native memory. Every native function gets a private holder class
 * with its descriptor, its resolved symbol and a downcall handle, plus public accessors and a
 * wrapper that calls the handle with exactly matching types. Symbols are searched first in
 * libraries loaded through this class's loader and then in the linker's default libraries, so the
 * Luau library must be loaded before the first wrapper is touched. Every wrapper first checks the
 * process-wide trace flag, then calls the handle and turns any throwable into an AssertionError.
 * Shared C type layouts and Luau constants sit alongside, and the layout helpers can re-align or
 * build upcall handles for callers that describe structs or callbacks.
 */
package net.elbenix.luau.internal.vm;

import java.lang.foreign.AddressLayout;
import java.lang.foreign.Arena;
import java.lang.foreign.FunctionDescriptor;
import java.lang.foreign.GroupLayout;
import java.lang.foreign.Linker;
import java.lang.foreign.MemoryLayout;
import java.lang.foreign.MemorySegment;
import java.lang.foreign.PaddingLayout;
import java.lang.foreign.SequenceLayout;
import java.lang.foreign.StructLayout;
import java.lang.foreign.SymbolLookup;
import java.lang.foreign.ValueLayout;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Static-only holder of the bindings; the constant accessors, the shared layouts and every wrapper
 * below are static members of this one class.
 */
public class lua_h {

    /**
     * Package-private and empty: nothing outside the package can create an instance, and no
     * instance state exists anyway.
     */
    lua_h() {
    }

    /**
     * An automatic arena: segments taken from it are freed by the garbage collector once nothing
     * refers to them, so nothing has to close it.
     */
    static final Arena LIBRARY_ARENA = Arena.ofAuto();
    /**
     * Read once during class initialization; Boolean.getBoolean is true only when the property's
     * text is "true" in any letter case, so setting the property after this class loads has no
     * effect.
     */
    static final boolean TRACE_DOWNCALLS = Boolean.getBoolean("jextract.trace.downcalls");

    /**
     * Prints one trace line per downcall to standard output, for example a call to lua_settop with
     * index -2 prints "lua_settop(" followed by the segment's toString, ", -2)" and a newline.
     */
    static void traceDowncall(String name, Object... args) {
         // Each argument is converted with its own toString; ints and doubles arrive boxed through
         // the varargs array, so a null argument here would make toString throw before the native
         // call runs.
         String traceArgs = Arrays.stream(args)
                       .map(Object::toString)
                       .collect(Collectors.joining(", "));
         // printf with "\n" always writes a line feed, not the platform line separator.
         System.out.printf("%s(%s)\n", name, traceArgs);
    }

    /**
     * Resolves a native symbol to its address and throws UnsatisfiedLinkError when absent; called
     * from the holders' static initializers, where an Error propagates as is on first use and
     * later uses of the same holder get NoClassDefFoundError.
     */
    static MemorySegment findOrThrow(String symbol) {
        // SYMBOL_LOOKUP is assigned further down, which is fine because only nested holder classes
        // call this method, and they initialize after this class is complete; a call from an
        // earlier static initializer of this class would see null.
        return SYMBOL_LOOKUP.find(symbol)
            .orElseThrow(() -> new UnsatisfiedLinkError("unresolved symbol: " + symbol));
    }

    /**
     * Builds a method handle to the single abstract method of a functional interface, typed from
     * the descriptor, which is what an upcall stub needs as its target when Java code is handed to
     * native code as a function pointer.
     */
    static MethodHandle upcallHandle(Class<?> fi, String name, FunctionDescriptor fdesc) {
        try {
            // The lookup belongs to this class, so the interface and method must be accessible
            // from here; the descriptor's method type must match the interface method exactly,
            // since findVirtual does no conversions.
            return MethodHandles.lookup().findVirtual(fi, name, fdesc.toMethodType());
        } catch (ReflectiveOperationException ex) {
            // A missing or inaccessible method means the interface and descriptor disagree, which
            // no caller can recover from, hence an Error instead of a checked exception.
            throw new AssertionError(ex);
        }
    }

    // Recursively applies the given byte alignment to every value layout inside the layout.
    static MemoryLayout align(MemoryLayout layout, long align) {
        // The switch is exhaustive over the sealed MemoryLayout hierarchy, so a new layout kind
        // would need a new case to compile.
        return switch (layout) {
            // Padding has no data to align, so it keeps its size and position and only its
            // neighbours change.
            case PaddingLayout p -> p;
            // Member names survive withByteAlignment; note that an alignment larger than the type
            // can make the enclosing struct fail to build, for example align 8 over a struct of
            // two ints leaves the second at offset 4, not a multiple of 8.
            case ValueLayout v -> v.withByteAlignment(align);
            // Structs and unions are rebuilt from re-aligned members, so the group's own name is
            // not carried over and its alignment becomes the largest member alignment.
            case GroupLayout g -> {
                MemoryLayout[] alignedMembers = g.memberLayouts().stream()
                        .map(m -> align(m, align)).toArray(MemoryLayout[]::new);
                // The instanceof test keeps union semantics, with all members at offset 0, instead
                // of turning every group into a struct.
                yield g instanceof StructLayout ?
                        MemoryLayout.structLayout(alignedMembers) : MemoryLayout.unionLayout(alignedMembers);
            }
            // The element count stays the same; the element size must be a multiple of the new
            // alignment, so JAVA_SHORT with align 4 makes sequenceLayout throw
            // IllegalArgumentException while align 1 or 2 works.
            case SequenceLayout s -> MemoryLayout.sequenceLayout(s.elementCount(), align(s.elementLayout(), align));
        };
    }

    /**
     * Libraries loaded through System.load or System.loadLibrary by this class's loader come
     * first; the native linker's default lookup covers the standard C libraries when the first
     * finds nothing.
     */
    static final SymbolLookup SYMBOL_LOOKUP = SymbolLookup.loaderLookup()
            .or(Linker.nativeLinker().defaultLookup());

    /**
     * Fixed mappings from C types to Java value layouts, used by every descriptor below; the long
     * and pointer mappings assume a 64-bit platform.
     */
    public static final ValueLayout.OfBoolean C_BOOL = ValueLayout.JAVA_BOOLEAN;
    public static final ValueLayout.OfByte C_CHAR = ValueLayout.JAVA_BYTE;
    public static final ValueLayout.OfShort C_SHORT = ValueLayout.JAVA_SHORT;
    public static final ValueLayout.OfInt C_INT = ValueLayout.JAVA_INT;
    public static final ValueLayout.OfLong C_LONG_LONG = ValueLayout.JAVA_LONG;
    public static final ValueLayout.OfFloat C_FLOAT = ValueLayout.JAVA_FLOAT;
    public static final ValueLayout.OfDouble C_DOUBLE = ValueLayout.JAVA_DOUBLE;
    /**
     * The target layout makes every pointer returned by a downcall a segment of Long.MAX_VALUE
     * bytes, so it can be read at any offset without reinterpret; that size says nothing about how
     * many bytes are valid, which must come from a length or a terminator.
     */
    public static final AddressLayout C_POINTER = ValueLayout.ADDRESS
            .withTargetLayout(MemoryLayout.sequenceLayout(Long.MAX_VALUE, ValueLayout.JAVA_BYTE));
    /**
     * Used for size_t arguments and results, such as the chunk size in luau_load and the byte
     * count from lua_totalbytes.
     */
    public static final ValueLayout.OfLong C_LONG = ValueLayout.JAVA_LONG;
    private static final int LUA_UTAG_LIMIT = 128;
    private static final int LUA_LUTAG_LIMIT = 128;
    private static final int LUA_MEMORY_CATEGORIES = 256;
    /**
     * Upper bound for userdata tags handed to the tagged userdata functions below.
     */
    public static int LUA_UTAG_LIMIT() {
        return LUA_UTAG_LIMIT;
    }
    /**
     * Upper bound for light userdata tags, as used by lua_pushlightuserdatatagged and its lookups.
     */
    public static int LUA_LUTAG_LIMIT() {
        return LUA_LUTAG_LIMIT;
    }
    /**
     * Number of memory categories, so a valid category for lua_setmemcat or lua_totalbytes runs
     * from 0 to 255.
     */
    public static int LUA_MEMORY_CATEGORIES() {
        return LUA_MEMORY_CATEGORIES;
    }
    /**
     * Pseudo-indices lie far below any real negative stack offset, so the native side can tell the
     * registry, environment and globals apart from positions counted back from the top.
     */
    private static final int LUA_REGISTRYINDEX = -10000;
    private static final int LUA_ENVIRONINDEX = -10001;
    private static final int LUA_GLOBALSINDEX = -10002;
    /**
     * Holder for lua_close: void return, one pointer for the state; the nested class is
     * initialized only on first use of one of its fields, so the symbol is resolved lazily and
     * once.
     */
    private static class lua_close {
        /**
         * The descriptor must match the native signature exactly; a wrong layout here makes calls
         * pass or read the wrong bits with no Java-side error.
         */
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER
        );
        /**
         * Resolved during the holder's initialization, so a library missing this symbol fails only
         * on first use of this function, not when lua_h loads.
         */
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_close");
        /**
         * The handle's Java type follows from the descriptor: a MemorySegment in and void out,
         * which is the exact type invokeExact expects below.
         */
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    /**
     * Exposes the descriptor so callers can build their own handles or compare signatures; calling
     * it also forces symbol resolution.
     */
    public static FunctionDescriptor lua_close$descriptor() {
        return lua_close.DESC;
    }

    /**
     * Gives the raw handle; invoking it directly skips tracing and the AssertionError wrapping,
     * and the call site must match its type exactly.
     */
    public static MethodHandle lua_close$handle() {
        return lua_close.HANDLE;
    }

    /**
     * The resolved address of the native function, usable wherever a C function pointer to it is
     * needed.
     */
    public static MemorySegment lua_close$address() {
        return lua_close.ADDR;
    }

    /**
     * Closes the given state; the segment must not be used afterwards with any other wrapper here.
     */
    public static void lua_close(MemorySegment L) {
        // Reading the holder's field here is what triggers its lazy initialization on the first
        // call.
        var mh$ = lua_close.HANDLE;
        try {
            // Tracing runs before the native call, so a trace line appears even when the call then
            // fails.
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_close", L);
            }
            // invokeExact requires the call site type to equal the handle type; with a void handle
            // the result must not be used, otherwise WrongMethodTypeException is thrown.
            mh$.invokeExact(L);
        } catch (Throwable ex$) {
            // Any throwable, including a type mismatch or an exception from tracing, becomes an
            // unchecked AssertionError so the wrapper declares no checked exceptions.
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_mainthread: state pointer in, state pointer out.
     */
    private static class lua_mainthread {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_POINTER,
            lua_h.C_POINTER
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_mainthread");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_mainthread$descriptor() {
        return lua_mainthread.DESC;
    }

    public static MethodHandle lua_mainthread$handle() {
        return lua_mainthread.HANDLE;
    }

    public static MemorySegment lua_mainthread$address() {
        return lua_mainthread.ADDR;
    }

    /**
     * Returns the main thread of the state that L belongs to; the result carries the C_POINTER
     * target size, so it can be passed straight back into any wrapper.
     */
    public static MemorySegment lua_mainthread(MemorySegment L) {
        var mh$ = lua_mainthread.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_mainthread", L);
            }
            // The MemorySegment cast fixes the call site return type for invokeExact; removing it
            // makes the call site return Object and the exact type check fail.
            return (MemorySegment)mh$.invokeExact(L);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_isthreadreset: int result, state pointer argument.
     */
    private static class lua_isthreadreset {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_isthreadreset");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_isthreadreset$descriptor() {
        return lua_isthreadreset.DESC;
    }

    public static MethodHandle lua_isthreadreset$handle() {
        return lua_isthreadreset.HANDLE;
    }

    public static MemorySegment lua_isthreadreset$address() {
        return lua_isthreadreset.ADDR;
    }

    /**
     * Returns a C truth value, nonzero meaning the thread reports as reset; callers compare with 0
     * rather than with 1.
     */
    public static int lua_isthreadreset(MemorySegment L) {
        var mh$ = lua_isthreadreset.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_isthreadreset", L);
            }
            return (int)mh$.invokeExact(L);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_absindex: int result, state pointer and stack index.
     */
    private static class lua_absindex {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_absindex");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_absindex$descriptor() {
        return lua_absindex.DESC;
    }

    public static MethodHandle lua_absindex$handle() {
        return lua_absindex.HANDLE;
    }

    public static MemorySegment lua_absindex$address() {
        return lua_absindex.ADDR;
    }

    /**
     * Turns a relative index into an absolute one, so with three values on the stack, -1 becomes
     * 3; pseudo-indices such as LUA_REGISTRYINDEX come back unchanged.
     */
    public static int lua_absindex(MemorySegment L, int idx) {
        var mh$ = lua_absindex.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_absindex", L, idx);
            }
            return (int)mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_gettop: int result, state pointer only.
     */
    private static class lua_gettop {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_gettop");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_gettop$descriptor() {
        return lua_gettop.DESC;
    }

    public static MethodHandle lua_gettop$handle() {
        return lua_gettop.HANDLE;
    }

    public static MemorySegment lua_gettop$address() {
        return lua_gettop.ADDR;
    }

    /**
     * Returns the index of the top element, which is also the element count; 0 means the stack is
     * empty.
     */
    public static int lua_gettop(MemorySegment L) {
        var mh$ = lua_gettop.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_gettop", L);
            }
            return (int)mh$.invokeExact(L);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_settop: void return, state pointer and new top index.
     */
    private static class lua_settop {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_settop");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_settop$descriptor() {
        return lua_settop.DESC;
    }

    public static MethodHandle lua_settop$handle() {
        return lua_settop.HANDLE;
    }

    public static MemorySegment lua_settop$address() {
        return lua_settop.ADDR;
    }

    /**
     * Sets the top, filling with nil when it grows and discarding when it shrinks; for example idx
     * -2 pops one value.
     */
    public static void lua_settop(MemorySegment L, int idx) {
        var mh$ = lua_settop.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_settop", L, idx);
            }
            mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_pushvalue: void return, state pointer and source index.
     */
    private static class lua_pushvalue {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_pushvalue");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_pushvalue$descriptor() {
        return lua_pushvalue.DESC;
    }

    public static MethodHandle lua_pushvalue$handle() {
        return lua_pushvalue.HANDLE;
    }

    public static MemorySegment lua_pushvalue$address() {
        return lua_pushvalue.ADDR;
    }

    /**
     * Pushes a copy of the value at idx, so the top grows by one and the original stays in place.
     */
    public static void lua_pushvalue(MemorySegment L, int idx) {
        var mh$ = lua_pushvalue.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_pushvalue", L, idx);
            }
            mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_remove: void return, state pointer and index.
     */
    private static class lua_remove {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_remove");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_remove$descriptor() {
        return lua_remove.DESC;
    }

    public static MethodHandle lua_remove$handle() {
        return lua_remove.HANDLE;
    }

    public static MemorySegment lua_remove$address() {
        return lua_remove.ADDR;
    }

    /**
     * Removes the value at idx and shifts the values above it down by one; a pseudo-index is not a
     * valid target.
     */
    public static void lua_remove(MemorySegment L, int idx) {
        var mh$ = lua_remove.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_remove", L, idx);
            }
            mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_insert: void return, state pointer and index.
     */
    private static class lua_insert {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_insert");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_insert$descriptor() {
        return lua_insert.DESC;
    }

    public static MethodHandle lua_insert$handle() {
        return lua_insert.HANDLE;
    }

    public static MemorySegment lua_insert$address() {
        return lua_insert.ADDR;
    }

    /**
     * Moves the top value into position idx and shifts the values above it up; with values a b c,
     * calling with idx 1 gives c a b.
     */
    public static void lua_insert(MemorySegment L, int idx) {
        var mh$ = lua_insert.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_insert", L, idx);
            }
            mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_replace: void return, state pointer and index.
     */
    private static class lua_replace {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_replace");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_replace$descriptor() {
        return lua_replace.DESC;
    }

    public static MethodHandle lua_replace$handle() {
        return lua_replace.HANDLE;
    }

    public static MemorySegment lua_replace$address() {
        return lua_replace.ADDR;
    }

    /**
     * Pops the top value and stores it at idx, so the stack shrinks by one and nothing shifts.
     */
    public static void lua_replace(MemorySegment L, int idx) {
        var mh$ = lua_replace.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_replace", L, idx);
            }
            mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_checkstack: int result, state pointer and requested extra slots.
     */
    private static class lua_checkstack {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_checkstack");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_checkstack$descriptor() {
        return lua_checkstack.DESC;
    }

    public static MethodHandle lua_checkstack$handle() {
        return lua_checkstack.HANDLE;
    }

    public static MemorySegment lua_checkstack$address() {
        return lua_checkstack.ADDR;
    }

    /**
     * Returns 0 when the stack cannot grow by sz more slots; callers must check before pushing
     * many values.
     */
    public static int lua_checkstack(MemorySegment L, int sz) {
        var mh$ = lua_checkstack.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_checkstack", L, sz);
            }
            return (int)mh$.invokeExact(L, sz);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_rawcheckstack: void return, state pointer and extra slot count.
     */
    private static class lua_rawcheckstack {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_rawcheckstack");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_rawcheckstack$descriptor() {
        return lua_rawcheckstack.DESC;
    }

    public static MethodHandle lua_rawcheckstack$handle() {
        return lua_rawcheckstack.HANDLE;
    }

    public static MemorySegment lua_rawcheckstack$address() {
        return lua_rawcheckstack.ADDR;
    }

    /**
     * Unlike lua_checkstack no success flag comes back, so the caller cannot tell from the return
     * value whether growth happened.
     */
    public static void lua_rawcheckstack(MemorySegment L, int sz) {
        var mh$ = lua_rawcheckstack.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_rawcheckstack", L, sz);
            }
            mh$.invokeExact(L, sz);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_isnumber: int result, state pointer and index.
     */
    private static class lua_isnumber {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_isnumber");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_isnumber$descriptor() {
        return lua_isnumber.DESC;
    }

    public static MethodHandle lua_isnumber$handle() {
        return lua_isnumber.HANDLE;
    }

    public static MemorySegment lua_isnumber$address() {
        return lua_isnumber.ADDR;
    }

    /**
     * Nonzero also for strings that convert to numbers, so a true result does not mean lua_type
     * reports a number.
     */
    public static int lua_isnumber(MemorySegment L, int idx) {
        var mh$ = lua_isnumber.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_isnumber", L, idx);
            }
            return (int)mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_isstring: int result, state pointer and index.
     */
    private static class lua_isstring {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_isstring");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_isstring$descriptor() {
        return lua_isstring.DESC;
    }

    public static MethodHandle lua_isstring$handle() {
        return lua_isstring.HANDLE;
    }

    public static MemorySegment lua_isstring$address() {
        return lua_isstring.ADDR;
    }

    /**
     * Nonzero for strings and for numbers, since numbers convert to strings.
     */
    public static int lua_isstring(MemorySegment L, int idx) {
        var mh$ = lua_isstring.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_isstring", L, idx);
            }
            return (int)mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_iscfunction: int result, state pointer and index.
     */
    private static class lua_iscfunction {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_iscfunction");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_iscfunction$descriptor() {
        return lua_iscfunction.DESC;
    }

    public static MethodHandle lua_iscfunction$handle() {
        return lua_iscfunction.HANDLE;
    }

    public static MemorySegment lua_iscfunction$address() {
        return lua_iscfunction.ADDR;
    }

    /**
     * Nonzero when the value at idx is a function implemented natively rather than in Luau.
     */
    public static int lua_iscfunction(MemorySegment L, int idx) {
        var mh$ = lua_iscfunction.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_iscfunction", L, idx);
            }
            return (int)mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_isLfunction: int result, state pointer and index.
     */
    private static class lua_isLfunction {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_isLfunction");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_isLfunction$descriptor() {
        return lua_isLfunction.DESC;
    }

    public static MethodHandle lua_isLfunction$handle() {
        return lua_isLfunction.HANDLE;
    }

    public static MemorySegment lua_isLfunction$address() {
        return lua_isLfunction.ADDR;
    }

    /**
     * Counterpart to lua_iscfunction: nonzero for functions defined in Luau code.
     */
    public static int lua_isLfunction(MemorySegment L, int idx) {
        var mh$ = lua_isLfunction.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_isLfunction", L, idx);
            }
            return (int)mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_isuserdata: int result, state pointer and index.
     */
    private static class lua_isuserdata {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_isuserdata");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_isuserdata$descriptor() {
        return lua_isuserdata.DESC;
    }

    public static MethodHandle lua_isuserdata$handle() {
        return lua_isuserdata.HANDLE;
    }

    public static MemorySegment lua_isuserdata$address() {
        return lua_isuserdata.ADDR;
    }

    /**
     * Nonzero for both full and light userdata.
     */
    public static int lua_isuserdata(MemorySegment L, int idx) {
        var mh$ = lua_isuserdata.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_isuserdata", L, idx);
            }
            return (int)mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_type: int result, state pointer and index.
     */
    private static class lua_type {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_type");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_type$descriptor() {
        return lua_type.DESC;
    }

    public static MethodHandle lua_type$handle() {
        return lua_type.HANDLE;
    }

    public static MemorySegment lua_type$address() {
        return lua_type.ADDR;
    }

    /**
     * Returns the type code of the value at idx; an index outside the stack gives the none code,
     * -1, instead of failing.
     */
    public static int lua_type(MemorySegment L, int idx) {
        var mh$ = lua_type.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_type", L, idx);
            }
            return (int)mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_rawequal: int result, state pointer and two indices.
     */
    private static class lua_rawequal {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_INT,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_rawequal");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_rawequal$descriptor() {
        return lua_rawequal.DESC;
    }

    public static MethodHandle lua_rawequal$handle() {
        return lua_rawequal.HANDLE;
    }

    public static MemorySegment lua_rawequal$address() {
        return lua_rawequal.ADDR;
    }

    /**
     * Compares the two values without invoking metamethods; nonzero means equal, and an invalid
     * index gives 0.
     */
    public static int lua_rawequal(MemorySegment L, int idx1, int idx2) {
        var mh$ = lua_rawequal.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_rawequal", L, idx1, idx2);
            }
            return (int)mh$.invokeExact(L, idx1, idx2);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_tonumberx: double result, state pointer, index and an out-pointer to an int
     * flag.
     */
    private static class lua_tonumberx {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_DOUBLE,
            lua_h.C_POINTER,
            lua_h.C_INT,
            lua_h.C_POINTER
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_tonumberx");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_tonumberx$descriptor() {
        return lua_tonumberx.DESC;
    }

    public static MethodHandle lua_tonumberx$handle() {
        return lua_tonumberx.HANDLE;
    }

    public static MemorySegment lua_tonumberx$address() {
        return lua_tonumberx.ADDR;
    }

    /**
     * isnum may be MemorySegment.NULL; otherwise it needs at least 4 writable bytes, read back
     * with C_INT, where nonzero means the conversion succeeded and 0 goes with a result of 0.
     */
    public static double lua_tonumberx(MemorySegment L, int idx, MemorySegment isnum) {
        var mh$ = lua_tonumberx.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_tonumberx", L, idx, isnum);
            }
            // The double cast matches the handle's primitive return type; casting to Double or
            // Object would fail the exact type check.
            return (double)mh$.invokeExact(L, idx, isnum);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_tointegerx: the integer result and the value are both mapped to the 32-bit
     * C_INT.
     */
    private static class lua_tointegerx {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_INT,
            lua_h.C_POINTER
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_tointegerx");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_tointegerx$descriptor() {
        return lua_tointegerx.DESC;
    }

    public static MethodHandle lua_tointegerx$handle() {
        return lua_tointegerx.HANDLE;
    }

    public static MemorySegment lua_tointegerx$address() {
        return lua_tointegerx.ADDR;
    }

    /**
     * Same out-flag rule as lua_tonumberx; the number is converted to a 32-bit int, so fractional
     * values do not survive.
     */
    public static int lua_tointegerx(MemorySegment L, int idx, MemorySegment isnum) {
        var mh$ = lua_tointegerx.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_tointegerx", L, idx, isnum);
            }
            return (int)mh$.invokeExact(L, idx, isnum);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_tounsignedx: the result is declared C_INT, so the unsigned value arrives in a
     * Java int.
     */
    private static class lua_tounsignedx {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_INT,
            lua_h.C_POINTER
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_tounsignedx");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_tounsignedx$descriptor() {
        return lua_tounsignedx.DESC;
    }

    public static MethodHandle lua_tounsignedx$handle() {
        return lua_tounsignedx.HANDLE;
    }

    public static MemorySegment lua_tounsignedx$address() {
        return lua_tounsignedx.ADDR;
    }

    /**
     * Results above Integer.MAX_VALUE show up negative; Integer.toUnsignedLong recovers them, for
     * example -1 becomes 4294967295.
     */
    public static int lua_tounsignedx(MemorySegment L, int idx, MemorySegment isnum) {
        var mh$ = lua_tounsignedx.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_tounsignedx", L, idx, isnum);
            }
            return (int)mh$.invokeExact(L, idx, isnum);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_tovector: returns a pointer to float components, taking state pointer and
     * index.
     */
    private static class lua_tovector {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_POINTER,
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_tovector");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_tovector$descriptor() {
        return lua_tovector.DESC;
    }

    public static MethodHandle lua_tovector$handle() {
        return lua_tovector.HANDLE;
    }

    public static MemorySegment lua_tovector$address() {
        return lua_tovector.ADDR;
    }

    /**
     * A non-vector value gives a segment at address 0; otherwise read the components as
     * consecutive C_FLOAT values at offsets 0, 4 and 8.
     */
    public static MemorySegment lua_tovector(MemorySegment L, int idx) {
        var mh$ = lua_tovector.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_tovector", L, idx);
            }
            return (MemorySegment)mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_toboolean: int result, state pointer and index.
     */
    private static class lua_toboolean {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_toboolean");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_toboolean$descriptor() {
        return lua_toboolean.DESC;
    }

    public static MethodHandle lua_toboolean$handle() {
        return lua_toboolean.HANDLE;
    }

    public static MemorySegment lua_toboolean$address() {
        return lua_toboolean.ADDR;
    }

    /**
     * Returns 0 only for nil and false; every other value, including 0 and the empty string, gives
     * nonzero.
     */
    public static int lua_toboolean(MemorySegment L, int idx) {
        var mh$ = lua_toboolean.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_toboolean", L, idx);
            }
            return (int)mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_tolstringatom: returns a char pointer, taking state pointer, index, and
     * out-pointers for a size_t length and an int atom.
     */
    private static class lua_tolstringatom {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_POINTER,
            lua_h.C_POINTER,
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_POINTER
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_tolstringatom");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_tolstringatom$descriptor() {
        return lua_tolstringatom.DESC;
    }

    public static MethodHandle lua_tolstringatom$handle() {
        return lua_tolstringatom.HANDLE;
    }

    public static MemorySegment lua_tolstringatom$address() {
        return lua_tolstringatom.ADDR;
    }

    /**
     * Returns address 0 when the value is not a string; len needs 8 bytes read with C_LONG, atom 4
     * bytes read with C_INT, and either may be MemorySegment.NULL when not needed.
     */
    public static MemorySegment lua_tolstringatom(MemorySegment L, int idx, MemorySegment len, MemorySegment atom) {
        var mh$ = lua_tolstringatom.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_tolstringatom", L, idx, len, atom);
            }
            // The returned segment has the oversized C_POINTER target, so reading it with
            // getString(0) stops at the terminator, while the len out-value gives the exact byte
            // count even with embedded zero bytes.
            return (MemorySegment)mh$.invokeExact(L, idx, len, atom);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_namecallatom: returns a char pointer, taking state pointer and an out-pointer
     * to an int atom.
     */
    private static class lua_namecallatom {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_POINTER,
            lua_h.C_POINTER,
            lua_h.C_POINTER
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_namecallatom");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_namecallatom$descriptor() {
        return lua_namecallatom.DESC;
    }

    public static MethodHandle lua_namecallatom$handle() {
        return lua_namecallatom.HANDLE;
    }

    public static MemorySegment lua_namecallatom$address() {
        return lua_namecallatom.ADDR;
    }

    /**
     * Gives the method name of the current namecall as a C string and writes its atom through the
     * atom pointer, which needs 4 bytes or MemorySegment.NULL.
     */
    public static MemorySegment lua_namecallatom(MemorySegment L, MemorySegment atom) {
        var mh$ = lua_namecallatom.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_namecallatom", L, atom);
            }
            return (MemorySegment)mh$.invokeExact(L, atom);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_tocfunction: returns a function pointer, taking state pointer and index.
     */
    private static class lua_tocfunction {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_POINTER,
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_tocfunction");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_tocfunction$descriptor() {
        return lua_tocfunction.DESC;
    }

    public static MethodHandle lua_tocfunction$handle() {
        return lua_tocfunction.HANDLE;
    }

    public static MemorySegment lua_tocfunction$address() {
        return lua_tocfunction.ADDR;
    }

    /**
     * Address 0 means the value is not a native function; a non-zero result is a code address, not
     * data to read.
     */
    public static MemorySegment lua_tocfunction(MemorySegment L, int idx) {
        var mh$ = lua_tocfunction.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_tocfunction", L, idx);
            }
            return (MemorySegment)mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_tolightuserdata: returns the stored pointer, taking state pointer and index.
     */
    private static class lua_tolightuserdata {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_POINTER,
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_tolightuserdata");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_tolightuserdata$descriptor() {
        return lua_tolightuserdata.DESC;
    }

    public static MethodHandle lua_tolightuserdata$handle() {
        return lua_tolightuserdata.HANDLE;
    }

    public static MemorySegment lua_tolightuserdata$address() {
        return lua_tolightuserdata.ADDR;
    }

    /**
     * The result is the raw pointer that was pushed, resized by C_POINTER, so its length does not
     * reflect the real object.
     */
    public static MemorySegment lua_tolightuserdata(MemorySegment L, int idx) {
        var mh$ = lua_tolightuserdata.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_tolightuserdata", L, idx);
            }
            return (MemorySegment)mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_tolightuserdatatagged: returns a pointer, taking state pointer, index and
     * expected tag.
     */
    private static class lua_tolightuserdatatagged {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_POINTER,
            lua_h.C_POINTER,
            lua_h.C_INT,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_tolightuserdatatagged");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_tolightuserdatatagged$descriptor() {
        return lua_tolightuserdatatagged.DESC;
    }

    public static MethodHandle lua_tolightuserdatatagged$handle() {
        return lua_tolightuserdatatagged.HANDLE;
    }

    public static MemorySegment lua_tolightuserdatatagged$address() {
        return lua_tolightuserdatatagged.ADDR;
    }

    /**
     * Address 0 comes back when the value is not light userdata carrying exactly this tag, so the
     * tag also acts as a type check.
     */
    public static MemorySegment lua_tolightuserdatatagged(MemorySegment L, int idx, int tag) {
        var mh$ = lua_tolightuserdatatagged.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_tolightuserdatatagged", L, idx, tag);
            }
            return (MemorySegment)mh$.invokeExact(L, idx, tag);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_touserdata: returns the data pointer, taking state pointer and index.
     */
    private static class lua_touserdata {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_POINTER,
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_touserdata");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_touserdata$descriptor() {
        return lua_touserdata.DESC;
    }

    public static MethodHandle lua_touserdata$handle() {
        return lua_touserdata.HANDLE;
    }

    public static MemorySegment lua_touserdata$address() {
        return lua_touserdata.ADDR;
    }

    /**
     * Works for full and light userdata; address 0 for any other value.
     */
    public static MemorySegment lua_touserdata(MemorySegment L, int idx) {
        var mh$ = lua_touserdata.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_touserdata", L, idx);
            }
            return (MemorySegment)mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_touserdatatagged: returns a pointer, taking state pointer, index and tag.
     */
    private static class lua_touserdatatagged {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_POINTER,
            lua_h.C_POINTER,
            lua_h.C_INT,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_touserdatatagged");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_touserdatatagged$descriptor() {
        return lua_touserdatatagged.DESC;
    }

    public static MethodHandle lua_touserdatatagged$handle() {
        return lua_touserdatatagged.HANDLE;
    }

    public static MemorySegment lua_touserdatatagged$address() {
        return lua_touserdatatagged.ADDR;
    }

    /**
     * Returns address 0 unless the full userdata at idx has this tag; tags range from 0 to
     * LUA_UTAG_LIMIT() minus 1.
     */
    public static MemorySegment lua_touserdatatagged(MemorySegment L, int idx, int tag) {
        var mh$ = lua_touserdatatagged.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_touserdatatagged", L, idx, tag);
            }
            return (MemorySegment)mh$.invokeExact(L, idx, tag);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_userdatatag: int result, state pointer and index.
     */
    private static class lua_userdatatag {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_userdatatag");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_userdatatag$descriptor() {
        return lua_userdatatag.DESC;
    }

    public static MethodHandle lua_userdatatag$handle() {
        return lua_userdatatag.HANDLE;
    }

    public static MemorySegment lua_userdatatag$address() {
        return lua_userdatatag.ADDR;
    }

    /**
     * Returns the tag of the full userdata at idx, or -1 when the value is not a full userdata.
     */
    public static int lua_userdatatag(MemorySegment L, int idx) {
        var mh$ = lua_userdatatag.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_userdatatag", L, idx);
            }
            return (int)mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_lightuserdatatag: int result, state pointer and index.
     */
    private static class lua_lightuserdatatag {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_lightuserdatatag");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_lightuserdatatag$descriptor() {
        return lua_lightuserdatatag.DESC;
    }

    public static MethodHandle lua_lightuserdatatag$handle() {
        return lua_lightuserdatatag.HANDLE;
    }

    public static MemorySegment lua_lightuserdatatag$address() {
        return lua_lightuserdatatag.ADDR;
    }

    /**
     * Reads the tag given by lua_pushlightuserdatatagged for the light userdata at idx.
     */
    public static int lua_lightuserdatatag(MemorySegment L, int idx) {
        var mh$ = lua_lightuserdatatag.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_lightuserdatatag", L, idx);
            }
            return (int)mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_tothread: returns a state pointer, taking state pointer and index.
     */
    private static class lua_tothread {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_POINTER,
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_tothread");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_tothread$descriptor() {
        return lua_tothread.DESC;
    }

    public static MethodHandle lua_tothread$handle() {
        return lua_tothread.HANDLE;
    }

    public static MemorySegment lua_tothread$address() {
        return lua_tothread.ADDR;
    }

    /**
     * A thread value gives its state, usable with any wrapper here; other values give address 0.
     */
    public static MemorySegment lua_tothread(MemorySegment L, int idx) {
        var mh$ = lua_tothread.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_tothread", L, idx);
            }
            return (MemorySegment)mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_tobuffer: returns a data pointer, taking state pointer, index and an
     * out-pointer to a size_t length.
     */
    private static class lua_tobuffer {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_POINTER,
            lua_h.C_POINTER,
            lua_h.C_INT,
            lua_h.C_POINTER
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_tobuffer");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_tobuffer$descriptor() {
        return lua_tobuffer.DESC;
    }

    public static MethodHandle lua_tobuffer$handle() {
        return lua_tobuffer.HANDLE;
    }

    public static MemorySegment lua_tobuffer$address() {
        return lua_tobuffer.ADDR;
    }

    /**
     * len, read with C_LONG, is the only reliable bound on the bytes, since the returned segment
     * reports Long.MAX_VALUE; pass MemorySegment.NULL to skip the length.
     */
    public static MemorySegment lua_tobuffer(MemorySegment L, int idx, MemorySegment len) {
        var mh$ = lua_tobuffer.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_tobuffer", L, idx, len);
            }
            return (MemorySegment)mh$.invokeExact(L, idx, len);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_topointer: returns a pointer, taking state pointer and index.
     */
    private static class lua_topointer {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_POINTER,
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_topointer");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_topointer$descriptor() {
        return lua_topointer.DESC;
    }

    public static MethodHandle lua_topointer$handle() {
        return lua_topointer.HANDLE;
    }

    public static MemorySegment lua_topointer$address() {
        return lua_topointer.ADDR;
    }

    /**
     * The address identifies the object, for example for hashing or printing, and is not meant to
     * be read through.
     */
    public static MemorySegment lua_topointer(MemorySegment L, int idx) {
        var mh$ = lua_topointer.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_topointer", L, idx);
            }
            return (MemorySegment)mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_pushnil: void return, state pointer only.
     */
    private static class lua_pushnil {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_pushnil");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_pushnil$descriptor() {
        return lua_pushnil.DESC;
    }

    public static MethodHandle lua_pushnil$handle() {
        return lua_pushnil.HANDLE;
    }

    public static MemorySegment lua_pushnil$address() {
        return lua_pushnil.ADDR;
    }

    /**
     * Pushes nil and grows the stack by one.
     */
    public static void lua_pushnil(MemorySegment L) {
        var mh$ = lua_pushnil.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_pushnil", L);
            }
            mh$.invokeExact(L);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_pushnumber: void return, state pointer and double.
     */
    private static class lua_pushnumber {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER,
            lua_h.C_DOUBLE
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_pushnumber");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_pushnumber$descriptor() {
        return lua_pushnumber.DESC;
    }

    public static MethodHandle lua_pushnumber$handle() {
        return lua_pushnumber.HANDLE;
    }

    public static MemorySegment lua_pushnumber$address() {
        return lua_pushnumber.ADDR;
    }

    /**
     * The double passes through without conversion, including NaN and infinities.
     */
    public static void lua_pushnumber(MemorySegment L, double n) {
        var mh$ = lua_pushnumber.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_pushnumber", L, n);
            }
            mh$.invokeExact(L, n);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_pushinteger: the integer argument is mapped to the 32-bit C_INT.
     */
    private static class lua_pushinteger {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_pushinteger");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_pushinteger$descriptor() {
        return lua_pushinteger.DESC;
    }

    public static MethodHandle lua_pushinteger$handle() {
        return lua_pushinteger.HANDLE;
    }

    public static MemorySegment lua_pushinteger$address() {
        return lua_pushinteger.ADDR;
    }

    /**
     * Pushes n as a number value; Java long values must be narrowed by the caller first.
     */
    public static void lua_pushinteger(MemorySegment L, int n) {
        var mh$ = lua_pushinteger.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_pushinteger", L, n);
            }
            mh$.invokeExact(L, n);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_pushunsigned: the argument is declared C_INT, so the unsigned value travels
     * as a Java int.
     */
    private static class lua_pushunsigned {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_pushunsigned");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_pushunsigned$descriptor() {
        return lua_pushunsigned.DESC;
    }

    public static MethodHandle lua_pushunsigned$handle() {
        return lua_pushunsigned.HANDLE;
    }

    public static MemorySegment lua_pushunsigned$address() {
        return lua_pushunsigned.ADDR;
    }

    /**
     * Values above Integer.MAX_VALUE go in as their bit pattern, so 4294967295 is passed as -1 and
     * 2147483648 as Integer.MIN_VALUE.
     */
    public static void lua_pushunsigned(MemorySegment L, int n) {
        var mh$ = lua_pushunsigned.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_pushunsigned", L, n);
            }
            mh$.invokeExact(L, n);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_pushvector: void return, state pointer and three floats.
     */
    private static class lua_pushvector {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER,
            lua_h.C_FLOAT,
            lua_h.C_FLOAT,
            lua_h.C_FLOAT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_pushvector");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_pushvector$descriptor() {
        return lua_pushvector.DESC;
    }

    public static MethodHandle lua_pushvector$handle() {
        return lua_pushvector.HANDLE;
    }

    public static MemorySegment lua_pushvector$address() {
        return lua_pushvector.ADDR;
    }

    /**
     * Pushes a three-component vector, with doubles narrowed to float by the caller before the
     * call.
     */
    public static void lua_pushvector(MemorySegment L, float x, float y, float z) {
        var mh$ = lua_pushvector.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_pushvector", L, x, y, z);
            }
            mh$.invokeExact(L, x, y, z);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_pushboolean: the boolean is an int, not C_BOOL.
     */
    private static class lua_pushboolean {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_pushboolean");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_pushboolean$descriptor() {
        return lua_pushboolean.DESC;
    }

    public static MethodHandle lua_pushboolean$handle() {
        return lua_pushboolean.HANDLE;
    }

    public static MemorySegment lua_pushboolean$address() {
        return lua_pushboolean.ADDR;
    }

    /**
     * Any nonzero b pushes true, so 2 and -1 both count as true.
     */
    public static void lua_pushboolean(MemorySegment L, int b) {
        var mh$ = lua_pushboolean.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_pushboolean", L, b);
            }
            mh$.invokeExact(L, b);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_pushthread: int result, state pointer only.
     */
    private static class lua_pushthread {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_pushthread");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_pushthread$descriptor() {
        return lua_pushthread.DESC;
    }

    public static MethodHandle lua_pushthread$handle() {
        return lua_pushthread.HANDLE;
    }

    public static MemorySegment lua_pushthread$address() {
        return lua_pushthread.ADDR;
    }

    /**
     * Pushes L itself as a thread value and returns nonzero when L is the main thread of its
     * state.
     */
    public static int lua_pushthread(MemorySegment L) {
        var mh$ = lua_pushthread.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_pushthread", L);
            }
            return (int)mh$.invokeExact(L);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_pushlightuserdatatagged: void return, state pointer, raw pointer and tag.
     */
    private static class lua_pushlightuserdatatagged {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER,
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_pushlightuserdatatagged");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_pushlightuserdatatagged$descriptor() {
        return lua_pushlightuserdatatagged.DESC;
    }

    public static MethodHandle lua_pushlightuserdatatagged$handle() {
        return lua_pushlightuserdatatagged.HANDLE;
    }

    public static MemorySegment lua_pushlightuserdatatagged$address() {
        return lua_pushlightuserdatatagged.ADDR;
    }

    /**
     * Only the address of p is stored, so the memory behind it must stay valid while the value can
     * be reached; tag must be below LUA_LUTAG_LIMIT().
     */
    public static void lua_pushlightuserdatatagged(MemorySegment L, MemorySegment p, int tag) {
        var mh$ = lua_pushlightuserdatatagged.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_pushlightuserdatatagged", L, p, tag);
            }
            // p is passed by address, so a segment from an arena that is later closed leaves the
            // pushed value pointing at freed memory.
            mh$.invokeExact(L, p, tag);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_rawgetfield: int result, state pointer, table index and a C string key.
     */
    private static class lua_rawgetfield {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_INT,
            lua_h.C_POINTER
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_rawgetfield");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_rawgetfield$descriptor() {
        return lua_rawgetfield.DESC;
    }

    public static MethodHandle lua_rawgetfield$handle() {
        return lua_rawgetfield.HANDLE;
    }

    public static MemorySegment lua_rawgetfield$address() {
        return lua_rawgetfield.ADDR;
    }

    /**
     * k must be a NUL-terminated string in native memory, such as one from Arena.allocateFrom; the
     * field value is pushed and its type code returned.
     */
    public static int lua_rawgetfield(MemorySegment L, int idx, MemorySegment k) {
        var mh$ = lua_rawgetfield.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_rawgetfield", L, idx, k);
            }
            return (int)mh$.invokeExact(L, idx, k);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_rawget: int result, state pointer and table index.
     */
    private static class lua_rawget {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_rawget");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_rawget$descriptor() {
        return lua_rawget.DESC;
    }

    public static MethodHandle lua_rawget$handle() {
        return lua_rawget.HANDLE;
    }

    public static MemorySegment lua_rawget$address() {
        return lua_rawget.ADDR;
    }

    /**
     * Pops the key from the top, pushes the raw value for it from the table at idx and returns
     * that value's type code.
     */
    public static int lua_rawget(MemorySegment L, int idx) {
        var mh$ = lua_rawget.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_rawget", L, idx);
            }
            return (int)mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_rawgeti: int result, state pointer, table index and an int key.
     */
    private static class lua_rawgeti {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_INT,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_rawgeti");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_rawgeti$descriptor() {
        return lua_rawgeti.DESC;
    }

    public static MethodHandle lua_rawgeti$handle() {
        return lua_rawgeti.HANDLE;
    }

    public static MemorySegment lua_rawgeti$address() {
        return lua_rawgeti.ADDR;
    }

    /**
     * Pushes the raw value at integer key n without metamethods, for example n 1 for the first
     * array element, and returns its type code.
     */
    public static int lua_rawgeti(MemorySegment L, int idx, int n) {
        var mh$ = lua_rawgeti.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_rawgeti", L, idx, n);
            }
            return (int)mh$.invokeExact(L, idx, n);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_setreadonly: void return, state pointer, table index and an int flag.
     */
    private static class lua_setreadonly {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER,
            lua_h.C_INT,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_setreadonly");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_setreadonly$descriptor() {
        return lua_setreadonly.DESC;
    }

    public static MethodHandle lua_setreadonly$handle() {
        return lua_setreadonly.HANDLE;
    }

    public static MemorySegment lua_setreadonly$address() {
        return lua_setreadonly.ADDR;
    }

    /**
     * Nonzero enabled marks the table read-only, 0 clears the mark; writes to a read-only table
     * raise a Luau error.
     */
    public static void lua_setreadonly(MemorySegment L, int idx, int enabled) {
        var mh$ = lua_setreadonly.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_setreadonly", L, idx, enabled);
            }
            mh$.invokeExact(L, idx, enabled);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_getreadonly: int result, state pointer and table index.
     */
    private static class lua_getreadonly {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_getreadonly");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_getreadonly$descriptor() {
        return lua_getreadonly.DESC;
    }

    public static MethodHandle lua_getreadonly$handle() {
        return lua_getreadonly.HANDLE;
    }

    public static MemorySegment lua_getreadonly$address() {
        return lua_getreadonly.ADDR;
    }

    /**
     * Nonzero when the table at idx is currently marked read-only through lua_setreadonly.
     */
    public static int lua_getreadonly(MemorySegment L, int idx) {
        var mh$ = lua_getreadonly.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_getreadonly", L, idx);
            }
            return (int)mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_getmetatable: int result, state pointer and object index.
     */
    private static class lua_getmetatable {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_getmetatable");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_getmetatable$descriptor() {
        return lua_getmetatable.DESC;
    }

    public static MethodHandle lua_getmetatable$handle() {
        return lua_getmetatable.HANDLE;
    }

    public static MemorySegment lua_getmetatable$address() {
        return lua_getmetatable.ADDR;
    }

    /**
     * When the value has a metatable it is pushed and the result is nonzero; otherwise nothing is
     * pushed and 0 comes back, so the stack size depends on the result.
     */
    public static int lua_getmetatable(MemorySegment L, int objindex) {
        var mh$ = lua_getmetatable.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_getmetatable", L, objindex);
            }
            return (int)mh$.invokeExact(L, objindex);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for luau_load: int result, taking state pointer, chunk name, data pointer, a size_t
     * length and an env index.
     */
    private static class luau_load {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_POINTER,
            lua_h.C_POINTER,
            lua_h.C_LONG,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("luau_load");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luau_load$descriptor() {
        return luau_load.DESC;
    }

    public static MethodHandle luau_load$handle() {
        return luau_load.HANDLE;
    }

    public static MemorySegment luau_load$address() {
        return luau_load.ADDR;
    }

    /**
     * data holds compiled bytecode of exactly size bytes and chunkname a C string; a result of 0
     * means success with the function pushed, anything else means an error message was pushed
     * instead; env 0 keeps the default environment.
     */
    public static int luau_load(MemorySegment L, MemorySegment chunkname, MemorySegment data, long size, int env) {
        var mh$ = luau_load.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luau_load", L, chunkname, data, size, env);
            }
            // size is a Java long because C_LONG maps size_t to 64 bits; the order of arguments
            // must follow the descriptor exactly.
            return (int)mh$.invokeExact(L, chunkname, data, size, env);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_call: void return, state pointer, argument count and result count.
     */
    private static class lua_call {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER,
            lua_h.C_INT,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_call");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_call$descriptor() {
        return lua_call.DESC;
    }

    public static MethodHandle lua_call$handle() {
        return lua_call.HANDLE;
    }

    public static MemorySegment lua_call$address() {
        return lua_call.ADDR;
    }

    /**
     * Expects the function and then nargs arguments on the stack and leaves nresults results in
     * their place; Java callbacks reached from here run as upcalls, where an uncaught exception
     * terminates the JVM instead of arriving in this catch.
     */
    public static void lua_call(MemorySegment L, int nargs, int nresults) {
        var mh$ = lua_call.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_call", L, nargs, nresults);
            }
            mh$.invokeExact(L, nargs, nresults);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_pcall: int result, state pointer, argument count, result count and handler
     * index.
     */
    private static class lua_pcall {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_INT,
            lua_h.C_INT,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_pcall");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_pcall$descriptor() {
        return lua_pcall.DESC;
    }

    public static MethodHandle lua_pcall$handle() {
        return lua_pcall.HANDLE;
    }

    public static MemorySegment lua_pcall$address() {
        return lua_pcall.ADDR;
    }

    /**
     * Like lua_call but a Luau error becomes a nonzero status with the error value on the stack;
     * errfunc 0 means no handler, otherwise it is the stack index of one.
     */
    public static int lua_pcall(MemorySegment L, int nargs, int nresults, int errfunc) {
        var mh$ = lua_pcall.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_pcall", L, nargs, nresults, errfunc);
            }
            return (int)mh$.invokeExact(L, nargs, nresults, errfunc);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_resume: int result, the coroutine state, the resuming state and an argument
     * count.
     */
    private static class lua_resume {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_resume");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_resume$descriptor() {
        return lua_resume.DESC;
    }

    public static MethodHandle lua_resume$handle() {
        return lua_resume.HANDLE;
    }

    public static MemorySegment lua_resume$address() {
        return lua_resume.ADDR;
    }

    /**
     * Runs the coroutine L with narg values from its own stack; from is the thread doing the
     * resume and may be MemorySegment.NULL, and the status code tells yield, finish or error
     * apart.
     */
    public static int lua_resume(MemorySegment L, MemorySegment from, int narg) {
        var mh$ = lua_resume.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_resume", L, from, narg);
            }
            return (int)mh$.invokeExact(L, from, narg);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_resumeerror: int result, the coroutine state and the resuming state.
     */
    private static class lua_resumeerror {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_POINTER
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_resumeerror");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_resumeerror$descriptor() {
        return lua_resumeerror.DESC;
    }

    public static MethodHandle lua_resumeerror$handle() {
        return lua_resumeerror.HANDLE;
    }

    public static MemorySegment lua_resumeerror$address() {
        return lua_resumeerror.ADDR;
    }

    /**
     * Resumes L by raising the error value on its stack inside it instead of passing arguments,
     * and returns the resulting status.
     */
    public static int lua_resumeerror(MemorySegment L, MemorySegment from) {
        var mh$ = lua_resumeerror.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_resumeerror", L, from);
            }
            return (int)mh$.invokeExact(L, from);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_status: int result, state pointer only.
     */
    private static class lua_status {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_status");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_status$descriptor() {
        return lua_status.DESC;
    }

    public static MethodHandle lua_status$handle() {
        return lua_status.HANDLE;
    }

    public static MemorySegment lua_status$address() {
        return lua_status.ADDR;
    }

    /**
     * Returns the thread's status code, 0 for a thread that is idle or finished cleanly.
     */
    public static int lua_status(MemorySegment L) {
        var mh$ = lua_status.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_status", L);
            }
            return (int)mh$.invokeExact(L);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_isyieldable: int result, state pointer only.
     */
    private static class lua_isyieldable {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_isyieldable");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_isyieldable$descriptor() {
        return lua_isyieldable.DESC;
    }

    public static MethodHandle lua_isyieldable$handle() {
        return lua_isyieldable.HANDLE;
    }

    public static MemorySegment lua_isyieldable$address() {
        return lua_isyieldable.ADDR;
    }

    /**
     * Nonzero when the running code in L may yield, which is worth checking before a native
     * function tries to yield.
     */
    public static int lua_isyieldable(MemorySegment L) {
        var mh$ = lua_isyieldable.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_isyieldable", L);
            }
            return (int)mh$.invokeExact(L);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_getthreaddata: returns a pointer, taking state pointer only.
     */
    private static class lua_getthreaddata {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_POINTER,
            lua_h.C_POINTER
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_getthreaddata");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_getthreaddata$descriptor() {
        return lua_getthreaddata.DESC;
    }

    public static MethodHandle lua_getthreaddata$handle() {
        return lua_getthreaddata.HANDLE;
    }

    public static MemorySegment lua_getthreaddata$address() {
        return lua_getthreaddata.ADDR;
    }

    /**
     * Returns whatever pointer was last stored with lua_setthreaddata for L, or address 0 when
     * none was set.
     */
    public static MemorySegment lua_getthreaddata(MemorySegment L) {
        var mh$ = lua_getthreaddata.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_getthreaddata", L);
            }
            return (MemorySegment)mh$.invokeExact(L);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_setthreaddata: void return, state pointer and opaque data pointer.
     */
    private static class lua_setthreaddata {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER,
            lua_h.C_POINTER
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_setthreaddata");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_setthreaddata$descriptor() {
        return lua_setthreaddata.DESC;
    }

    public static MethodHandle lua_setthreaddata$handle() {
        return lua_setthreaddata.HANDLE;
    }

    public static MemorySegment lua_setthreaddata$address() {
        return lua_setthreaddata.ADDR;
    }

    /**
     * Stores only the address of data; its memory must outlive every later lua_getthreaddata read,
     * so an arena closed before the state leaves a dangling value.
     */
    public static void lua_setthreaddata(MemorySegment L, MemorySegment data) {
        var mh$ = lua_setthreaddata.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_setthreaddata", L, data);
            }
            mh$.invokeExact(L, data);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_costatus: int result, the calling state and the coroutine state.
     */
    private static class lua_costatus {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_POINTER
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_costatus");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_costatus$descriptor() {
        return lua_costatus.DESC;
    }

    public static MethodHandle lua_costatus$handle() {
        return lua_costatus.HANDLE;
    }

    public static MemorySegment lua_costatus$address() {
        return lua_costatus.ADDR;
    }

    /**
     * Reports the status of co as seen from L, for example running, suspended, normal or finished,
     * as an int code.
     */
    public static int lua_costatus(MemorySegment L, MemorySegment co) {
        var mh$ = lua_costatus.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_costatus", L, co);
            }
            return (int)mh$.invokeExact(L, co);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_gc: int result, state pointer, operation code and an int argument.
     */
    private static class lua_gc {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_INT,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_gc");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_gc$descriptor() {
        return lua_gc.DESC;
    }

    public static MethodHandle lua_gc$handle() {
        return lua_gc.HANDLE;
    }

    public static MemorySegment lua_gc$address() {
        return lua_gc.ADDR;
    }

    /**
     * what selects the collector operation and data is its argument; the meaning of the returned
     * int depends on the operation.
     */
    public static int lua_gc(MemorySegment L, int what, int data) {
        var mh$ = lua_gc.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_gc", L, what, data);
            }
            return (int)mh$.invokeExact(L, what, data);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_setmemcat: void return, state pointer and category.
     */
    private static class lua_setmemcat {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_setmemcat");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_setmemcat$descriptor() {
        return lua_setmemcat.DESC;
    }

    public static MethodHandle lua_setmemcat$handle() {
        return lua_setmemcat.HANDLE;
    }

    public static MemorySegment lua_setmemcat$address() {
        return lua_setmemcat.ADDR;
    }

    /**
     * Later allocations in L are counted under category, which must be below
     * LUA_MEMORY_CATEGORIES(), that is 0 to 255.
     */
    public static void lua_setmemcat(MemorySegment L, int category) {
        var mh$ = lua_setmemcat.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_setmemcat", L, category);
            }
            mh$.invokeExact(L, category);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_totalbytes: size_t result as C_LONG, state pointer and category.
     */
    private static class lua_totalbytes {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_LONG,
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_totalbytes");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_totalbytes$descriptor() {
        return lua_totalbytes.DESC;
    }

    public static MethodHandle lua_totalbytes$handle() {
        return lua_totalbytes.HANDLE;
    }

    public static MemorySegment lua_totalbytes$address() {
        return lua_totalbytes.ADDR;
    }

    /**
     * Returns bytes allocated; a negative category asks for the total across all categories, while
     * 0 to 255 asks for one.
     */
    public static long lua_totalbytes(MemorySegment L, int category) {
        var mh$ = lua_totalbytes.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_totalbytes", L, category);
            }
            // The long cast matches the 64-bit C_LONG return type exactly for invokeExact.
            return (long)mh$.invokeExact(L, category);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_rawiter: int result, state pointer, table index and iteration index.
     */
    private static class lua_rawiter {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_INT,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_rawiter");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_rawiter$descriptor() {
        return lua_rawiter.DESC;
    }

    public static MethodHandle lua_rawiter$handle() {
        return lua_rawiter.HANDLE;
    }

    public static MemorySegment lua_rawiter$address() {
        return lua_rawiter.ADDR;
    }

    /**
     * Start with iter 0; each call pushes a key and a value and returns the index to pass next,
     * and -1 means the table is exhausted with nothing pushed, so each loop pass must pop two
     * values.
     */
    public static int lua_rawiter(MemorySegment L, int idx, int iter) {
        var mh$ = lua_rawiter.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_rawiter", L, idx, iter);
            }
            return (int)mh$.invokeExact(L, idx, iter);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_setuserdatatag: void return, state pointer, index and tag.
     */
    private static class lua_setuserdatatag {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER,
            lua_h.C_INT,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_setuserdatatag");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_setuserdatatag$descriptor() {
        return lua_setuserdatatag.DESC;
    }

    public static MethodHandle lua_setuserdatatag$handle() {
        return lua_setuserdatatag.HANDLE;
    }

    public static MemorySegment lua_setuserdatatag$address() {
        return lua_setuserdatatag.ADDR;
    }

    /**
     * Changes the tag of the full userdata at idx; tag must be below LUA_UTAG_LIMIT().
     */
    public static void lua_setuserdatatag(MemorySegment L, int idx, int tag) {
        var mh$ = lua_setuserdatatag.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_setuserdatatag", L, idx, tag);
            }
            mh$.invokeExact(L, idx, tag);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_setuserdatadtor: void return, state pointer, tag and a function pointer.
     */
    private static class lua_setuserdatadtor {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER,
            lua_h.C_INT,
            lua_h.C_POINTER
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_setuserdatadtor");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_setuserdatadtor$descriptor() {
        return lua_setuserdatadtor.DESC;
    }

    public static MethodHandle lua_setuserdatadtor$handle() {
        return lua_setuserdatadtor.HANDLE;
    }

    public static MemorySegment lua_setuserdatadtor$address() {
        return lua_setuserdatadtor.ADDR;
    }

    /**
     * dtor is the address of a native destructor for userdata with this tag; when it is an upcall
     * stub its arena must stay open as long as the state can still free such userdata.
     */
    public static void lua_setuserdatadtor(MemorySegment L, int tag, MemorySegment dtor) {
        var mh$ = lua_setuserdatadtor.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_setuserdatadtor", L, tag, dtor);
            }
            mh$.invokeExact(L, tag, dtor);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_setuserdatametatable: void return, state pointer and tag.
     */
    private static class lua_setuserdatametatable {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_setuserdatametatable");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_setuserdatametatable$descriptor() {
        return lua_setuserdatametatable.DESC;
    }

    public static MethodHandle lua_setuserdatametatable$handle() {
        return lua_setuserdatametatable.HANDLE;
    }

    public static MemorySegment lua_setuserdatametatable$address() {
        return lua_setuserdatametatable.ADDR;
    }

    /**
     * The metatable argument comes from the stack, not from a parameter, so it must be pushed
     * before the call.
     */
    public static void lua_setuserdatametatable(MemorySegment L, int tag) {
        var mh$ = lua_setuserdatametatable.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_setuserdatametatable", L, tag);
            }
            mh$.invokeExact(L, tag);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_getuserdatametatable: void return, state pointer and tag.
     */
    private static class lua_getuserdatametatable {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_getuserdatametatable");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_getuserdatametatable$descriptor() {
        return lua_getuserdatametatable.DESC;
    }

    public static MethodHandle lua_getuserdatametatable$handle() {
        return lua_getuserdatametatable.HANDLE;
    }

    public static MemorySegment lua_getuserdatametatable$address() {
        return lua_getuserdatametatable.ADDR;
    }

    /**
     * Pushes the metatable registered for tag; the void return means nothing says whether one
     * exists, so check the pushed value's type.
     */
    public static void lua_getuserdatametatable(MemorySegment L, int tag) {
        var mh$ = lua_getuserdatametatable.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_getuserdatametatable", L, tag);
            }
            mh$.invokeExact(L, tag);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_getlightuserdataname: returns a C string pointer, taking state pointer and
     * tag.
     */
    private static class lua_getlightuserdataname {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_POINTER,
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_getlightuserdataname");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_getlightuserdataname$descriptor() {
        return lua_getlightuserdataname.DESC;
    }

    public static MethodHandle lua_getlightuserdataname$handle() {
        return lua_getlightuserdataname.HANDLE;
    }

    public static MemorySegment lua_getlightuserdataname$address() {
        return lua_getlightuserdataname.ADDR;
    }

    /**
     * Returns the name registered for the light userdata tag, or address 0 when there is none;
     * read it with getString(0).
     */
    public static MemorySegment lua_getlightuserdataname(MemorySegment L, int tag) {
        var mh$ = lua_getlightuserdataname.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_getlightuserdataname", L, tag);
            }
            return (MemorySegment)mh$.invokeExact(L, tag);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_ref: int result, state pointer and index.
     */
    private static class lua_ref {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_ref");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_ref$descriptor() {
        return lua_ref.DESC;
    }

    public static MethodHandle lua_ref$handle() {
        return lua_ref.HANDLE;
    }

    public static MemorySegment lua_ref$address() {
        return lua_ref.ADDR;
    }

    /**
     * Returns an int reference to the value at idx that keeps it alive until lua_unref is called
     * with the same number.
     */
    public static int lua_ref(MemorySegment L, int idx) {
        var mh$ = lua_ref.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_ref", L, idx);
            }
            return (int)mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_unref: void return, state pointer and reference.
     */
    private static class lua_unref {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            lua_h.C_POINTER,
            lua_h.C_INT
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_unref");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_unref$descriptor() {
        return lua_unref.DESC;
    }

    public static MethodHandle lua_unref$handle() {
        return lua_unref.HANDLE;
    }

    public static MemorySegment lua_unref$address() {
        return lua_unref.ADDR;
    }

    /**
     * Releases ref so the value may be collected and the number reused; using the same ref after
     * this reads whatever later takes its place.
     */
    public static void lua_unref(MemorySegment L, int ref) {
        var mh$ = lua_unref.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_unref", L, ref);
            }
            mh$.invokeExact(L, ref);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_getinfo: int result, state pointer, level, a C string of options and a
     * pointer to a debug record.
     */
    private static class lua_getinfo {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_INT,
            lua_h.C_POINTER,
            lua_h.C_POINTER
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_getinfo");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_getinfo$descriptor() {
        return lua_getinfo.DESC;
    }

    public static MethodHandle lua_getinfo$handle() {
        return lua_getinfo.HANDLE;
    }

    public static MemorySegment lua_getinfo$address() {
        return lua_getinfo.ADDR;
    }

    /**
     * what is a NUL-terminated string of option letters and ar a caller-owned native record the
     * function fills in; 0 comes back when level does not name an active function.
     */
    public static int lua_getinfo(MemorySegment L, int level, MemorySegment what, MemorySegment ar) {
        var mh$ = lua_getinfo.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_getinfo", L, level, what, ar);
            }
            return (int)mh$.invokeExact(L, level, what, ar);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holder for lua_callbacks: returns a pointer, taking state pointer only.
     */
    private static class lua_callbacks {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lua_h.C_POINTER,
            lua_h.C_POINTER
        );
        public static final MemorySegment ADDR = lua_h.findOrThrow("lua_callbacks");
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_callbacks$descriptor() {
        return lua_callbacks.DESC;
    }

    public static MethodHandle lua_callbacks$handle() {
        return lua_callbacks.HANDLE;
    }

    public static MemorySegment lua_callbacks$address() {
        return lua_callbacks.ADDR;
    }

    /**
     * Returns a pointer to the state's callback record; its fields are set by writing function
     * addresses, for example upcall stubs, into this memory.
     */
    public static MemorySegment lua_callbacks(MemorySegment L) {
        var mh$ = lua_callbacks.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_callbacks", L);
            }
            return (MemorySegment)mh$.invokeExact(L);
        } catch (Throwable ex$) {
            throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Returns the registry pseudo-index, -10000, for use wherever a stack index is expected.
     */
    public static int LUA_REGISTRYINDEX() {
        return LUA_REGISTRYINDEX;
    }

    /**
     * Returns the environment pseudo-index, -10001, which refers to the running function's
     * environment table.
     */
    public static int LUA_ENVIRONINDEX() {
        return LUA_ENVIRONINDEX;
    }

    /**
     * Returns the globals pseudo-index, -10002, so lua_rawgetfield with this index reads a global
     * without touching the stack first.
     */
    public static int LUA_GLOBALSINDEX() {
        return LUA_GLOBALSINDEX;
    }
}
