/*
 * Exposes native C functions, found by symbol name, as Java static methods through the foreign
 * function and memory API. For each function a private nested holder class builds a
 * FunctionDescriptor from the C_* layouts, resolves the symbol's address with findOrThrow over
 * SYMBOL_LOOKUP, and links a downcall MethodHandle. The holder initializes only when that
 * function's accessors or wrapper first read it, so a missing symbol fails then, not when this
 * class loads. Each wrapper takes the lua_State pointer as a MemorySegment, prints a trace line
 * when TRACE_DOWNCALLS is set, and calls the handle with invokeExact. Any Throwable from that call
 * is turned into an AssertionError.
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

public class lualib_h {

    /**
     * Package-private and empty: every member is static, so callers use the class name and never
     * need an instance.
     */
    lualib_h() {
        // Should not be called directly
    }

    static final Arena LIBRARY_ARENA = Arena.ofAuto();
    /**
     * Read once while the class initializes. Boolean.getBoolean is true only when the system
     * property jextract.trace.downcalls equals "true", ignoring case, so setting the property
     * after this class is first used changes nothing.
     */
    static final boolean TRACE_DOWNCALLS = Boolean.getBoolean("jextract.trace.downcalls");

    /**
     * Prints one line to standard output, built from each argument's toString joined by a comma
     * and a space. For example, name luaL_optboolean with arguments L, 2 and 0 prints
     * luaL_optboolean(<L's toString>, 2, 0) and a newline. Wrappers call it only when
     * TRACE_DOWNCALLS is set, inside their try block.
     */
    static void traceDowncall(String name, Object... args) {
         String traceArgs = Arrays.stream(args)
                       .map(Object::toString)
                       .collect(Collectors.joining(", "));
         System.out.printf("%s(%s)\n", name, traceArgs);
    }

    /**
     * Resolves the symbol through SYMBOL_LOOKUP, and an empty Optional becomes an
     * UnsatisfiedLinkError naming the symbol. SYMBOL_LOOKUP is already set when this runs, because
     * the only callers are holder-class initializers, which start from static methods of an
     * already initialized lualib_h.
     */
    static MemorySegment findOrThrow(String symbol) {
        return SYMBOL_LOOKUP.find(symbol)
            .orElseThrow(() -> new UnsatisfiedLinkError("unresolved symbol: " + symbol));
    }

    /**
     * Builds a handle to the instance method named name on fi, with the Java method type that the
     * descriptor's layouts map to (C_INT to int, C_POINTER to MemorySegment). The handle takes the
     * receiver as its first argument. The lookup is this class's own, so the method must be
     * accessible from here, and any reflective failure is rethrown as an AssertionError.
     */
    static MethodHandle upcallHandle(Class<?> fi, String name, FunctionDescriptor fdesc) {
        try {
            return MethodHandles.lookup().findVirtual(fi, name, fdesc.toMethodType());
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }

    /**
     * Returns a copy of layout with every value layout inside it set to the given byte alignment,
     * walking groups and sequences recursively. Padding is kept, a struct stays a struct, a union
     * stays a union, and a sequence keeps its element count. For example,
     * align(structLayout(C_INT, C_INT), 1) yields an 8-byte struct whose members sit at offsets 0
     * and 4 with byte alignment 1.
     */
    static MemoryLayout align(MemoryLayout layout, long align) {
        // No default branch is needed: MemoryLayout is sealed to exactly these four kinds, so the
        // pattern switch is exhaustive.
        return switch (layout) {
            case PaddingLayout p -> p;
            case ValueLayout v -> v.withByteAlignment(align);
            case GroupLayout g -> {
                MemoryLayout[] alignedMembers = g.memberLayouts().stream()
                        .map(m -> align(m, align)).toArray(MemoryLayout[]::new);
                yield g instanceof StructLayout ?
                        MemoryLayout.structLayout(alignedMembers) : MemoryLayout.unionLayout(alignedMembers);
            }
            case SequenceLayout s -> MemoryLayout.sequenceLayout(s.elementCount(), align(s.elementLayout(), align));
        };
    }
    /**
     * Searches libraries loaded by this class's loader through System.load or System.loadLibrary
     * first, then the native linker's default libraries, so a name found in both resolves to the
     * loaded library. The library must be loaded before the first use of a function, since that is
     * when its symbol is looked up.
     */
    static final SymbolLookup SYMBOL_LOOKUP = SymbolLookup.loaderLookup()
            .or(Linker.nativeLinker().defaultLookup());
    /**
     * Java carriers for the C scalar types in the descriptors: C_BOOL is a one-byte boolean,
     * C_CHAR a byte, C_SHORT 16 bits, C_INT 32 bits, and both C_LONG_LONG and C_LONG are a 64-bit
     * long.
     */
    public static final ValueLayout.OfBoolean C_BOOL = ValueLayout.JAVA_BOOLEAN;
    public static final ValueLayout.OfByte C_CHAR = ValueLayout.JAVA_BYTE;
    public static final ValueLayout.OfShort C_SHORT = ValueLayout.JAVA_SHORT;
    public static final ValueLayout.OfInt C_INT = ValueLayout.JAVA_INT;
    public static final ValueLayout.OfLong C_LONG_LONG = ValueLayout.JAVA_LONG;
    public static final ValueLayout.OfFloat C_FLOAT = ValueLayout.JAVA_FLOAT;
    public static final ValueLayout.OfDouble C_DOUBLE = ValueLayout.JAVA_DOUBLE;
    /**
     * The target is a byte sequence of Long.MAX_VALUE elements, so a segment read through this
     * layout, or returned by a downcall under it, is sized to that target. Its bytes can then be
     * read without a reinterpret call. As a parameter type it simply maps to MemorySegment.
     */
    public static final AddressLayout C_POINTER = ValueLayout.ADDRESS
            .withTargetLayout(MemoryLayout.sequenceLayout(java.lang.Long.MAX_VALUE, lualib_h.C_CHAR));
    public static final ValueLayout.OfLong C_LONG = ValueLayout.JAVA_LONG;
    /**
     * {@snippet lang=c :
     * int luaL_optboolean(lua_State *L, int narg, int def)
     * }
     */
    public static FunctionDescriptor luaL_optboolean$descriptor() {
        // DESC is a static field but not a compile-time constant, so reading it initializes the
        // holder. That resolves the symbol too, which means even this accessor can throw
        // UnsatisfiedLinkError. The descriptor is (pointer, int, int) returning int.
        return luaL_optboolean.DESC;
    }

    /**
     * {@snippet lang=c :
     * int luaL_optboolean(lua_State *L, int narg, int def)
     * }
     */
    public static MethodHandle luaL_optboolean$handle() {
        // The handle's type is (MemorySegment,int,int)int, so invokeExact on it needs exactly
        // those static types at the call site.
        return luaL_optboolean.HANDLE;
    }

    /**
     * {@snippet lang=c :
     * int luaL_optboolean(lua_State *L, int narg, int def)
     * }
     */
    public static MemorySegment luaL_optboolean$address() {
        // The address found by the symbol lookup, a zero-length native segment that can be passed
        // to native code as a function pointer.
        return luaL_optboolean.ADDR;
    }

    /**
     * {@snippet lang=c :
     * int luaL_optboolean(lua_State *L, int narg, int def)
     * }
     */
    public static int luaL_optboolean(MemorySegment L, int narg, int def) {
        // The holder field is read before the try, so an UnsatisfiedLinkError from a missing
        // symbol reaches the caller as is, not wrapped. So does the NoClassDefFoundError that
        // later calls get after such a failure.
        var mh$ = luaL_optboolean.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaL_optboolean", L, narg, def);
            }
            // The (int) cast makes the call-site type (MemorySegment,int,int)int, matching the
            // handle. Without it invokeExact would see an Object return and throw
            // WrongMethodTypeException. narg and def pass through unchanged, and the native int
            // comes back uninterpreted.
            return (int)mh$.invokeExact(L, narg, def);
        } catch (Throwable ex$) {
           // invokeExact declares Throwable, so this catch is required. Any failure here becomes
           // an unchecked AssertionError with the cause attached, including a linker rejection of
           // a heap segment passed as L.
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * {@snippet lang=c :
     * int luaopen_base(lua_State *L)
     * }
     */
    public static FunctionDescriptor luaopen_base$descriptor() {
        // Descriptor of one pointer parameter and an int result. As with every accessor here,
        // reading it initializes the holder and can fail on a missing symbol.
        return luaopen_base.DESC;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_base(lua_State *L)
     * }
     */
    public static MethodHandle luaopen_base$handle() {
        return luaopen_base.HANDLE;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_base(lua_State *L)
     * }
     */
    public static MemorySegment luaopen_base$address() {
        return luaopen_base.ADDR;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_base(lua_State *L)
     * }
     */
    public static int luaopen_base(MemorySegment L) {
        var mh$ = luaopen_base.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaopen_base", L);
            }
            // Cast to int so the call-site type is (MemorySegment)int, and the native result is
            // returned unchanged.
            return (int)mh$.invokeExact(L);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * {@snippet lang=c :
     * int luaopen_coroutine(lua_State *L)
     * }
     */
    public static FunctionDescriptor luaopen_coroutine$descriptor() {
        return luaopen_coroutine.DESC;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_coroutine(lua_State *L)
     * }
     */
    public static MethodHandle luaopen_coroutine$handle() {
        return luaopen_coroutine.HANDLE;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_coroutine(lua_State *L)
     * }
     */
    public static MemorySegment luaopen_coroutine$address() {
        return luaopen_coroutine.ADDR;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_coroutine(lua_State *L)
     * }
     */
    public static int luaopen_coroutine(MemorySegment L) {
        // Same shape as luaopen_base: trace if enabled, then one pointer in and an int out, with
        // no check on L on the Java side.
        var mh$ = luaopen_coroutine.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaopen_coroutine", L);
            }
            return (int)mh$.invokeExact(L);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * {@snippet lang=c :
     * int luaopen_table(lua_State *L)
     * }
     */
    public static FunctionDescriptor luaopen_table$descriptor() {
        return luaopen_table.DESC;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_table(lua_State *L)
     * }
     */
    public static MethodHandle luaopen_table$handle() {
        return luaopen_table.HANDLE;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_table(lua_State *L)
     * }
     */
    public static MemorySegment luaopen_table$address() {
        return luaopen_table.ADDR;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_table(lua_State *L)
     * }
     */
    public static int luaopen_table(MemorySegment L) {
        // Reads luaopen_table.HANDLE outside the try, so link failures propagate unwrapped as in
        // the other wrappers.
        var mh$ = luaopen_table.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaopen_table", L);
            }
            return (int)mh$.invokeExact(L);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * {@snippet lang=c :
     * int luaopen_os(lua_State *L)
     * }
     */
    public static FunctionDescriptor luaopen_os$descriptor() {
        return luaopen_os.DESC;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_os(lua_State *L)
     * }
     */
    public static MethodHandle luaopen_os$handle() {
        return luaopen_os.HANDLE;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_os(lua_State *L)
     * }
     */
    public static MemorySegment luaopen_os$address() {
        return luaopen_os.ADDR;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_os(lua_State *L)
     * }
     */
    public static int luaopen_os(MemorySegment L) {
        // Calls the native luaopen_os with L and returns its int as is.
        var mh$ = luaopen_os.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaopen_os", L);
            }
            return (int)mh$.invokeExact(L);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * {@snippet lang=c :
     * int luaopen_string(lua_State *L)
     * }
     */
    public static FunctionDescriptor luaopen_string$descriptor() {
        return luaopen_string.DESC;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_string(lua_State *L)
     * }
     */
    public static MethodHandle luaopen_string$handle() {
        return luaopen_string.HANDLE;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_string(lua_State *L)
     * }
     */
    public static MemorySegment luaopen_string$address() {
        return luaopen_string.ADDR;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_string(lua_State *L)
     * }
     */
    public static int luaopen_string(MemorySegment L) {
        // Calls the native luaopen_string with L and returns its int as is. The trace line, when
        // enabled, shows only the name and L.
        var mh$ = luaopen_string.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaopen_string", L);
            }
            return (int)mh$.invokeExact(L);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * {@snippet lang=c :
     * int luaopen_bit32(lua_State *L)
     * }
     */
    public static FunctionDescriptor luaopen_bit32$descriptor() {
        return luaopen_bit32.DESC;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_bit32(lua_State *L)
     * }
     */
    public static MethodHandle luaopen_bit32$handle() {
        return luaopen_bit32.HANDLE;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_bit32(lua_State *L)
     * }
     */
    public static MemorySegment luaopen_bit32$address() {
        return luaopen_bit32.ADDR;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_bit32(lua_State *L)
     * }
     */
    public static int luaopen_bit32(MemorySegment L) {
        // Calls the native luaopen_bit32 with L and returns its int as is.
        var mh$ = luaopen_bit32.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaopen_bit32", L);
            }
            return (int)mh$.invokeExact(L);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * {@snippet lang=c :
     * int luaopen_buffer(lua_State *L)
     * }
     */
    public static FunctionDescriptor luaopen_buffer$descriptor() {
        return luaopen_buffer.DESC;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_buffer(lua_State *L)
     * }
     */
    public static MethodHandle luaopen_buffer$handle() {
        return luaopen_buffer.HANDLE;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_buffer(lua_State *L)
     * }
     */
    public static MemorySegment luaopen_buffer$address() {
        return luaopen_buffer.ADDR;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_buffer(lua_State *L)
     * }
     */
    public static int luaopen_buffer(MemorySegment L) {
        // Calls the native luaopen_buffer with L and returns its int as is.
        var mh$ = luaopen_buffer.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaopen_buffer", L);
            }
            return (int)mh$.invokeExact(L);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * {@snippet lang=c :
     * int luaopen_utf8(lua_State *L)
     * }
     */
    public static FunctionDescriptor luaopen_utf8$descriptor() {
        return luaopen_utf8.DESC;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_utf8(lua_State *L)
     * }
     */
    public static MethodHandle luaopen_utf8$handle() {
        return luaopen_utf8.HANDLE;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_utf8(lua_State *L)
     * }
     */
    public static MemorySegment luaopen_utf8$address() {
        return luaopen_utf8.ADDR;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_utf8(lua_State *L)
     * }
     */
    public static int luaopen_utf8(MemorySegment L) {
        // Calls the native luaopen_utf8 with L and returns its int as is.
        var mh$ = luaopen_utf8.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaopen_utf8", L);
            }
            return (int)mh$.invokeExact(L);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * {@snippet lang=c :
     * int luaopen_math(lua_State *L)
     * }
     */
    public static FunctionDescriptor luaopen_math$descriptor() {
        return luaopen_math.DESC;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_math(lua_State *L)
     * }
     */
    public static MethodHandle luaopen_math$handle() {
        return luaopen_math.HANDLE;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_math(lua_State *L)
     * }
     */
    public static MemorySegment luaopen_math$address() {
        return luaopen_math.ADDR;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_math(lua_State *L)
     * }
     */
    public static int luaopen_math(MemorySegment L) {
        // Calls the native luaopen_math with L and returns its int as is.
        var mh$ = luaopen_math.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaopen_math", L);
            }
            return (int)mh$.invokeExact(L);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * {@snippet lang=c :
     * int luaopen_debug(lua_State *L)
     * }
     */
    public static FunctionDescriptor luaopen_debug$descriptor() {
        return luaopen_debug.DESC;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_debug(lua_State *L)
     * }
     */
    public static MethodHandle luaopen_debug$handle() {
        return luaopen_debug.HANDLE;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_debug(lua_State *L)
     * }
     */
    public static MemorySegment luaopen_debug$address() {
        return luaopen_debug.ADDR;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_debug(lua_State *L)
     * }
     */
    public static int luaopen_debug(MemorySegment L) {
        // Calls the native luaopen_debug with L and returns its int as is.
        var mh$ = luaopen_debug.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaopen_debug", L);
            }
            return (int)mh$.invokeExact(L);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * {@snippet lang=c :
     * int luaopen_vector(lua_State *L)
     * }
     */
    public static FunctionDescriptor luaopen_vector$descriptor() {
        return luaopen_vector.DESC;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_vector(lua_State *L)
     * }
     */
    public static MethodHandle luaopen_vector$handle() {
        return luaopen_vector.HANDLE;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_vector(lua_State *L)
     * }
     */
    public static MemorySegment luaopen_vector$address() {
        return luaopen_vector.ADDR;
    }

    /**
     * {@snippet lang=c :
     * int luaopen_vector(lua_State *L)
     * }
     */
    public static int luaopen_vector(MemorySegment L) {
        // Calls the native luaopen_vector with L and returns its int as is.
        var mh$ = luaopen_vector.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaopen_vector", L);
            }
            return (int)mh$.invokeExact(L);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * {@snippet lang=c :
     * void luaL_openlibs(lua_State *L)
     * }
     */
    public static FunctionDescriptor luaL_openlibs$descriptor() {
        // Built with FunctionDescriptor.ofVoid, so the descriptor has no return layout and one
        // pointer parameter.
        return luaL_openlibs.DESC;
    }

    /**
     * {@snippet lang=c :
     * void luaL_openlibs(lua_State *L)
     * }
     */
    public static MethodHandle luaL_openlibs$handle() {
        return luaL_openlibs.HANDLE;
    }

    /**
     * {@snippet lang=c :
     * void luaL_openlibs(lua_State *L)
     * }
     */
    public static MemorySegment luaL_openlibs$address() {
        return luaL_openlibs.ADDR;
    }

    /**
     * {@snippet lang=c :
     * void luaL_openlibs(lua_State *L)
     * }
     */
    public static void luaL_openlibs(MemorySegment L) {
        var mh$ = luaL_openlibs.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaL_openlibs", L);
            }
            // No cast: a statement invokeExact has call-site type (MemorySegment)void, which
            // matches this handle exactly.
            mh$.invokeExact(L);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * {@snippet lang=c :
     * void luaL_sandbox(lua_State *L)
     * }
     */
    public static FunctionDescriptor luaL_sandbox$descriptor() {
        // Void descriptor with one pointer parameter, and the first read also resolves
        // luaL_sandbox.
        return luaL_sandbox.DESC;
    }

    /**
     * {@snippet lang=c :
     * void luaL_sandbox(lua_State *L)
     * }
     */
    public static MethodHandle luaL_sandbox$handle() {
        return luaL_sandbox.HANDLE;
    }

    /**
     * {@snippet lang=c :
     * void luaL_sandbox(lua_State *L)
     * }
     */
    public static MemorySegment luaL_sandbox$address() {
        return luaL_sandbox.ADDR;
    }

    /**
     * {@snippet lang=c :
     * void luaL_sandbox(lua_State *L)
     * }
     */
    public static void luaL_sandbox(MemorySegment L) {
        var mh$ = luaL_sandbox.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaL_sandbox", L);
            }
            // Invoked as a statement to match the (MemorySegment)void handle type, with nothing
            // returned.
            mh$.invokeExact(L);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * {@snippet lang=c :
     * void luaL_sandboxthread(lua_State *L)
     * }
     */
    public static FunctionDescriptor luaL_sandboxthread$descriptor() {
        // Void descriptor with one pointer parameter, and the first read also resolves
        // luaL_sandboxthread.
        return luaL_sandboxthread.DESC;
    }

    /**
     * {@snippet lang=c :
     * void luaL_sandboxthread(lua_State *L)
     * }
     */
    public static MethodHandle luaL_sandboxthread$handle() {
        return luaL_sandboxthread.HANDLE;
    }

    /**
     * {@snippet lang=c :
     * void luaL_sandboxthread(lua_State *L)
     * }
     */
    public static MemorySegment luaL_sandboxthread$address() {
        return luaL_sandboxthread.ADDR;
    }

    /**
     * {@snippet lang=c :
     * void luaL_sandboxthread(lua_State *L)
     * }
     */
    public static void luaL_sandboxthread(MemorySegment L) {
        var mh$ = luaL_sandboxthread.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaL_sandboxthread", L);
            }
            // Invoked as a statement to match the (MemorySegment)void handle type.
            mh$.invokeExact(L);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Holds the link state for luaL_optboolean. Its fields initialize once, in order DESC, ADDR,
     * HANDLE, so HANDLE can use both. If findOrThrow fails, the UnsatisfiedLinkError propagates
     * from the initializer and the class stays unusable.
     */
    private static class luaL_optboolean {
        /**
         * Return layout first, then parameters in C order: lua_State* as C_POINTER, then narg and
         * def as C_INT.
         */
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lualib_h.C_INT,
            lualib_h.C_POINTER,
            lualib_h.C_INT,
            lualib_h.C_INT
        );

        public static final MemorySegment ADDR = lualib_h.findOrThrow("luaL_optboolean");

        /**
         * Linking checks the descriptor against the platform's calling convention and yields a
         * handle of type (MemorySegment,int,int)int.
         */
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    /**
     * Pointer in and int out, giving handle type (MemorySegment)int.
     */
    private static class luaopen_base {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lualib_h.C_INT,
            lualib_h.C_POINTER
        );

        public static final MemorySegment ADDR = lualib_h.findOrThrow("luaopen_base");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    /**
     * Same pointer-to-int descriptor, bound to luaopen_coroutine.
     */
    private static class luaopen_coroutine {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lualib_h.C_INT,
            lualib_h.C_POINTER
        );

        public static final MemorySegment ADDR = lualib_h.findOrThrow("luaopen_coroutine");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    /**
     * Same pointer-to-int descriptor, bound to luaopen_table.
     */
    private static class luaopen_table {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lualib_h.C_INT,
            lualib_h.C_POINTER
        );

        public static final MemorySegment ADDR = lualib_h.findOrThrow("luaopen_table");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    /**
     * Same pointer-to-int descriptor, bound to luaopen_os.
     */
    private static class luaopen_os {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lualib_h.C_INT,
            lualib_h.C_POINTER
        );

        public static final MemorySegment ADDR = lualib_h.findOrThrow("luaopen_os");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    /**
     * Same pointer-to-int descriptor, bound to luaopen_string.
     */
    private static class luaopen_string {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lualib_h.C_INT,
            lualib_h.C_POINTER
        );

        public static final MemorySegment ADDR = lualib_h.findOrThrow("luaopen_string");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    /**
     * Same pointer-to-int descriptor, bound to luaopen_bit32.
     */
    private static class luaopen_bit32 {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lualib_h.C_INT,
            lualib_h.C_POINTER
        );

        public static final MemorySegment ADDR = lualib_h.findOrThrow("luaopen_bit32");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    /**
     * Same pointer-to-int descriptor, bound to luaopen_buffer.
     */
    private static class luaopen_buffer {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lualib_h.C_INT,
            lualib_h.C_POINTER
        );

        public static final MemorySegment ADDR = lualib_h.findOrThrow("luaopen_buffer");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    /**
     * Same pointer-to-int descriptor, bound to luaopen_utf8.
     */
    private static class luaopen_utf8 {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lualib_h.C_INT,
            lualib_h.C_POINTER
        );

        public static final MemorySegment ADDR = lualib_h.findOrThrow("luaopen_utf8");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    /**
     * Same pointer-to-int descriptor, bound to luaopen_math.
     */
    private static class luaopen_math {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lualib_h.C_INT,
            lualib_h.C_POINTER
        );

        public static final MemorySegment ADDR = lualib_h.findOrThrow("luaopen_math");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    /**
     * Same pointer-to-int descriptor, bound to luaopen_debug.
     */
    private static class luaopen_debug {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lualib_h.C_INT,
            lualib_h.C_POINTER
        );

        public static final MemorySegment ADDR = lualib_h.findOrThrow("luaopen_debug");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    /**
     * Same pointer-to-int descriptor, bound to luaopen_vector.
     */
    private static class luaopen_vector {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            lualib_h.C_INT,
            lualib_h.C_POINTER
        );

        public static final MemorySegment ADDR = lualib_h.findOrThrow("luaopen_vector");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    /**
     * Uses ofVoid, so the handle type is (MemorySegment)void and the wrapper calls it without a
     * cast.
     */
    private static class luaL_openlibs {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            lualib_h.C_POINTER
        );

        public static final MemorySegment ADDR = lualib_h.findOrThrow("luaL_openlibs");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    /**
     * Void descriptor with one pointer parameter, bound to luaL_sandbox.
     */
    private static class luaL_sandbox {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            lualib_h.C_POINTER
        );

        public static final MemorySegment ADDR = lualib_h.findOrThrow("luaL_sandbox");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    /**
     * Void descriptor with one pointer parameter, bound to luaL_sandboxthread. Like every holder
     * here, it resolves its symbol only on first use.
     */
    private static class luaL_sandboxthread {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            lualib_h.C_POINTER
        );

        public static final MemorySegment ADDR = lualib_h.findOrThrow("luaL_sandboxthread");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }
}
