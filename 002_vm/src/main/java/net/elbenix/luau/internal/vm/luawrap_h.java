/*
 * Exposes a set of native functions to Java through the foreign function and memory API. Each
 * fixed-argument function gets a private holder class whose descriptor, resolved symbol address
 * and downcall handle are built on first use. Public static accessors return those three, and a
 * wrapper method invokes the handle with exact Java types. Symbols resolve through SYMBOL_LOOKUP,
 * so the native library must be loadable by this class's loader, or present in the linker's
 * default library, before each binding is first touched. The C_ constants fix how C types map to
 * Java carriers, and the two variadic functions are reached through invoker objects built per
 * argument shape. Setting the system property jextract.trace.downcalls to true makes every wrapper
 * print its call before running it.
 */
package net.elbenix.luau.internal.vm;

import java.lang.foreign.AddressLayout;
import java.lang.foreign.Arena;
import java.lang.foreign.FunctionDescriptor;
import java.lang.foreign.GroupLayout;
import java.lang.foreign.Linker;
import java.lang.foreign.Linker.Option;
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

import static java.lang.foreign.ValueLayout.*;

/**
 * All bindings are static members. Per-function linking lives in nested holder classes, so
 * initializing this class itself only sets up the arena, the tracing flag, the symbol lookup and
 * the C_ layouts, and cannot fail because of a missing native symbol.
 */
public class luawrap_h  {

    luawrap_h() {
        // Should not be called directly
    }

    /**
     * Automatic arena: segments allocated from it are released by the garbage collector once they
     * become unreachable, so nothing here ever needs to be closed explicitly, and a segment from
     * it stays valid while it is still referenced.
     */
    static final Arena LIBRARY_ARENA = Arena.ofAuto();
    /**
     * Boolean.getBoolean yields true only when the property's value equals "true", ignoring case.
     * It is read once, during class initialization, so setting the property after this class has
     * loaded does not turn tracing on or off.
     */
    static final boolean TRACE_DOWNCALLS = Boolean.getBoolean("jextract.trace.downcalls");

    /**
     * Prints one line of the form name(arg1, arg2, ...) using each argument's toString, joined by
     * comma and space. For example, traceDowncall("luaW_objlen", L, 3) prints luaW_objlen followed
     * by L's toString text and 3 in parentheses, and a call with no arguments prints name().
     */
    static void traceDowncall(String name, Object... args) {
         String traceArgs = Arrays.stream(args)
                       .map(Object::toString)
                       .collect(Collectors.joining(", "));
         // The format uses a literal \n rather than %n, so the same line ending is written on
         // every platform, and output goes to standard out, not standard error.
         System.out.printf("%s(%s)\n", name, traceArgs);
    }

    /**
     * Resolves a symbol name to the segment holding its address, or raises UnsatisfiedLinkError.
     * Every caller is a holder class's static initializer. Because that exception is an Error, it
     * escapes class initialization unwrapped rather than as an ExceptionInInitializerError, and
     * any later touch of the same holder class fails with NoClassDefFoundError instead.
     */
    static MemorySegment findOrThrow(String symbol) {
        return SYMBOL_LOOKUP.find(symbol)
            .orElseThrow(() -> new UnsatisfiedLinkError("unresolved symbol: " + symbol));
    }

    /**
     * Finds the method name on interface fi, with the Java method type derived from fdesc; for
     * example, a descriptor of (C_POINTER)C_INT gives (MemorySegment)int. The resulting handle
     * takes the receiver as an extra first parameter, so it must be bound to an instance, for
     * example with bindTo, before its type matches fdesc as an upcall target. The lookup runs with
     * this class's access, so fi and the method must be accessible from here.
     */
    static MethodHandle upcallHandle(Class<?> fi, String name, FunctionDescriptor fdesc) {
        try {
            return MethodHandles.lookup().findVirtual(fi, name, fdesc.toMethodType());
        } catch (ReflectiveOperationException ex) {
            // Turns the checked lookup failure into an unchecked AssertionError that keeps the
            // original as its cause, so callers need no throws clause and the failure is still
            // diagnosable.
            throw new AssertionError(ex);
        }
    }

    /**
     * Returns a copy of layout in which every value layout, at any depth, requires the given byte
     * alignment. Padding layouts are kept as they are, so member offsets inside a struct do not
     * move. Example: structLayout(JAVA_BYTE, JAVA_INT) is rejected because the int would sit at
     * offset 1 against its 4-byte alignment, while structLayout(JAVA_BYTE, align(JAVA_INT, 1)) is
     * accepted with size 5. The switch needs no default branch because MemoryLayout is sealed to
     * exactly these four kinds.
     */
    static MemoryLayout align(MemoryLayout layout, long align) {
        return switch (layout) {
            case PaddingLayout p -> p;
            case ValueLayout v -> v.withByteAlignment(align);
            // Groups are rebuilt from the realigned members, choosing structLayout or unionLayout
            // to keep the original kind. The rebuilt group does not carry over the original's
            // name, and its own alignment becomes the largest alignment among its members.
            case GroupLayout g -> {
                MemoryLayout[] alignedMembers = g.memberLayouts().stream()
                        .map(m -> align(m, align)).toArray(MemoryLayout[]::new);
                yield g instanceof StructLayout ?
                        MemoryLayout.structLayout(alignedMembers) : MemoryLayout.unionLayout(alignedMembers);
            }
            // Sequences keep their element count and have only their element layout realigned,
            // recursively, so nested arrays of structs are handled too.
            case SequenceLayout s -> MemoryLayout.sequenceLayout(s.elementCount(), align(s.elementLayout(), align));
        };
    }

    /**
     * loaderLookup is tried first, so symbols from libraries loaded with System.load or
     * System.loadLibrary by this class's loader win over same-named symbols that the platform
     * linker's default lookup would find.
     */
    static final SymbolLookup SYMBOL_LOOKUP = SymbolLookup.loaderLookup()
            .or(Linker.nativeLinker().defaultLookup());

    /**
     * These layouts are the vocabulary for every fixed descriptor below. Each one's Java carrier
     * (boolean, byte, short, int, long, float, double or MemorySegment) is the type that the
     * wrappers' parameters and result casts must use for invokeExact to match.
     */
    public static final OfBoolean C_BOOL = ValueLayout.JAVA_BOOLEAN;
    public static final OfByte C_CHAR = ValueLayout.JAVA_BYTE;
    public static final OfShort C_SHORT = ValueLayout.JAVA_SHORT;
    public static final OfInt C_INT = ValueLayout.JAVA_INT;
    /**
     * C_LONG_LONG and C_LONG below are both the 8-byte JAVA_LONG, so every C_LONG parameter in
     * this class, such as l and sz, is passed as a Java long.
     */
    public static final OfLong C_LONG_LONG = ValueLayout.JAVA_LONG;
    public static final OfFloat C_FLOAT = ValueLayout.JAVA_FLOAT;
    public static final OfDouble C_DOUBLE = ValueLayout.JAVA_DOUBLE;
    /**
     * Pointers carry a target layout of Long.MAX_VALUE bytes, so a pointer returned from native
     * code arrives as a segment of that size and can be read directly without reinterpret. That
     * size says nothing about how much memory is really valid at the address, so reads past the
     * real object are not stopped by bounds checks.
     */
    public static final AddressLayout C_POINTER = ValueLayout.ADDRESS
            .withTargetLayout(MemoryLayout.sequenceLayout(java.lang.Long.MAX_VALUE, JAVA_BYTE));
    public static final OfLong C_LONG = ValueLayout.JAVA_LONG;
    /**
     * Holder for one native function. A nested class is initialized only on the first access to
     * one of its fields, so symbol lookup and linking happen lazily. A symbol absent from the
     * library fails only when this particular binding is first used, and the $descriptor and
     * $address accessors count as use. DESC maps to void f(pointer, pointer, int).
     */
    private static class lua_xmove {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            luawrap_h.C_POINTER,
            luawrap_h.C_POINTER,
            luawrap_h.C_INT
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("lua_xmove");

        /**
         * Linking produces a handle of type (MemorySegment, MemorySegment, int)void from DESC.
         * Keeping it in a static final field means linking happens once per process and the JIT
         * can treat the handle as a constant.
         */
        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    /**
     * Each accessor touches the holder class, so even asking only for the descriptor resolves the
     * symbol and links the handle, and it throws if the symbol is missing.
     */
    public static FunctionDescriptor lua_xmove$descriptor() {
        return lua_xmove.DESC;
    }

    /**
     * Returns the raw handle, for callers that want to invoke it themselves with their own
     * exception handling. Calls made that way skip the tracing that the wrapper performs.
     */
    public static MethodHandle lua_xmove$handle() {
        return lua_xmove.HANDLE;
    }

    public static MemorySegment lua_xmove$address() {
        return lua_xmove.ADDR;
    }

    /**
     * Pattern shared by every fixed-argument wrapper: copy the handle to a local, optionally trace
     * the arguments, then call invokeExact with argument types that exactly match the handle's
     * type. from and to must be native segments. The linker rejects a heap segment with
     * IllegalArgumentException, which the catch below turns into an AssertionError like any other
     * Throwable.
     */
    public static void lua_xmove(MemorySegment from, MemorySegment to, int n) {
        var mh$ = lua_xmove.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_xmove", from, to, n);
            }
            // invokeExact performs no type adaptation. Here the call-site type is (MemorySegment,
            // MemorySegment, int)void, which equals the handle's type; a long for n, or a boxed
            // value, would throw WrongMethodTypeException.
            mh$.invokeExact(from, to, n);
        } catch (Throwable ex$) {
           // Every Throwable, checked or not, becomes an AssertionError that carries the original
           // as its cause, so the method declares no throws clause. Callers that need the real
           // failure must inspect getCause().
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Same void f(pointer, pointer, int) descriptor as lua_xmove but bound to its own symbol, so
     * either binding can fail to link without affecting the other.
     */
    private static class lua_xpush {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            luawrap_h.C_POINTER,
            luawrap_h.C_POINTER,
            luawrap_h.C_INT
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("lua_xpush");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor lua_xpush$descriptor() {
        return lua_xpush.DESC;
    }

    public static MethodHandle lua_xpush$handle() {
        return lua_xpush.HANDLE;
    }

    public static MemorySegment lua_xpush$address() {
        return lua_xpush.ADDR;
    }

    /**
     * Mirrors lua_xmove's wrapper exactly; only the symbol and the third argument's name, idx
     * instead of n, differ.
     */
    public static void lua_xpush(MemorySegment from, MemorySegment to, int idx) {
        var mh$ = lua_xpush.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("lua_xpush", from, to, idx);
            }
            mh$.invokeExact(from, to, idx);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor int f(pointer): L is the only argument and a C int comes back.
     */
    private static class luaW_getstatus {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            luawrap_h.C_INT,
            luawrap_h.C_POINTER
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_getstatus");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_getstatus$descriptor() {
        return luaW_getstatus.DESC;
    }

    public static MethodHandle luaW_getstatus$handle() {
        return luaW_getstatus.HANDLE;
    }

    public static MemorySegment luaW_getstatus$address() {
        return luaW_getstatus.ADDR;
    }

    public static int luaW_getstatus(MemorySegment L) {
        var mh$ = luaW_getstatus.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_getstatus", L);
            }
            // The (int) cast is what gives the call site the return type int. Without it,
            // invokeExact would see an Object return, mismatch the handle's (MemorySegment)int
            // type, and throw WrongMethodTypeException. The native int is returned unchanged.
            return (int)mh$.invokeExact(L);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Invoker for a native function whose base descriptor has no fixed arguments, so every
     * argument is variadic. Unlike the fixed bindings, a caller first chooses the argument
     * layouts, obtains an instance, and then calls apply with matching values. The symbol address
     * is resolved once for the class, on its first use.
     */
    public static class luaW_assertconf_log {

        private static final FunctionDescriptor BASE_DESC = FunctionDescriptor.ofVoid(
        );

        private static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_assertconf_log");

        private final MethodHandle handle;
        private final FunctionDescriptor descriptor;
        private final MethodHandle spreader;

        /**
         * The constructor is private, so instances come only from makeInvoker, which guarantees
         * that handle, descriptor and spreader describe the same argument shape.
         */
        private luaW_assertconf_log(MethodHandle handle, FunctionDescriptor descriptor, MethodHandle spreader) {
            this.handle = handle;
            this.descriptor = descriptor;
            this.spreader = spreader;
        }

        /**
         * Builds one invoker for one argument shape. Example: makeInvoker(C_POINTER, C_INT) gives
         * the descriptor (ADDRESS, JAVA_INT)void, a handle of type (MemorySegment, int)void, and a
         * spreader of type (Object[])void that unpacks a two-element array into those two
         * parameters. Each call links a new handle, so keeping and reusing an invoker avoids
         * relinking for repeated calls with the same shape.
         */
        public static luaW_assertconf_log makeInvoker(MemoryLayout... layouts) {
            FunctionDescriptor desc = BASE_DESC.appendArgumentLayouts(layouts);
            // BASE_DESC has zero arguments, so the index is 0 and every appended layout is passed
            // as a variadic argument under the platform's calling convention for variadic calls.
            Option fva = Option.firstVariadicArg(BASE_DESC.argumentLayouts().size());
            MethodHandle mh = Linker.nativeLinker().downcallHandle(ADDR, desc, fva);
            // The spreader expects exactly layouts.length array elements and casts or unboxes each
            // one to its parameter type, which lets apply accept a plain Object[].
            MethodHandle spreader = mh.asSpreader(Object[].class, layouts.length);
            return new luaW_assertconf_log(mh, desc, spreader);
        }

        public static MemorySegment address() {
            return ADDR;
        }

        public MethodHandle handle() {
            return handle;
        }

        public FunctionDescriptor descriptor() {
            return descriptor;
        }

        /**
         * Forwards args through the spreader; with the invoker above, apply(seg, 5) boxes 5 to
         * Integer and the spreader unboxes it back to int. A wrong element count surfaces as
         * IllegalArgumentException and a wrong element type, such as a String in an int slot, as
         * ClassCastException. Both are rethrown unchanged so argument mistakes stay visible, while
         * any other Throwable becomes an AssertionError.
         */
        public void apply(java.lang.Object... args) {
            try {
                if (TRACE_DOWNCALLS) {
                    traceDowncall("luaW_assertconf_log", args);
                }
                // The call matches exactly because args is statically Object[] and the call
                // returns void, which is precisely the spreader's type.
                spreader.invokeExact(args);
            } catch (IllegalArgumentException | ClassCastException ex) {
                throw ex;
            } catch (Throwable ex$) {
                throw new AssertionError("should not reach here", ex$);
            }
        }
    }

    /**
     * Same structure as luaW_assertconf_log but bound to the luaW_assertconf_dump symbol. Each
     * class resolves its own symbol, so using one does not require the other symbol to exist.
     */
    public static class luaW_assertconf_dump {

        private static final FunctionDescriptor BASE_DESC = FunctionDescriptor.ofVoid(
        );

        private static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_assertconf_dump");

        private final MethodHandle handle;
        private final FunctionDescriptor descriptor;
        private final MethodHandle spreader;

        private luaW_assertconf_dump(MethodHandle handle, FunctionDescriptor descriptor, MethodHandle spreader) {
            this.handle = handle;
            this.descriptor = descriptor;
            this.spreader = spreader;
        }

        /**
         * Calling this with no layouts yields a spreader over a zero-length array, so the
         * resulting invoker's apply must then be given no arguments.
         */
        public static luaW_assertconf_dump makeInvoker(MemoryLayout... layouts) {
            FunctionDescriptor desc = BASE_DESC.appendArgumentLayouts(layouts);
            Option fva = Option.firstVariadicArg(BASE_DESC.argumentLayouts().size());
            MethodHandle mh = Linker.nativeLinker().downcallHandle(ADDR, desc, fva);
            MethodHandle spreader = mh.asSpreader(Object[].class, layouts.length);
            return new luaW_assertconf_dump(mh, desc, spreader);
        }

        public static MemorySegment address() {
            return ADDR;
        }

        public MethodHandle handle() {
            return handle;
        }

        public FunctionDescriptor descriptor() {
            return descriptor;
        }

        /**
         * Tracing runs inside the try block. If args holds a null element, Object::toString throws
         * NullPointerException there, and because that exception is neither
         * IllegalArgumentException nor ClassCastException it is reported as an AssertionError, not
         * as an argument error.
         */
        public void apply(java.lang.Object... args) {
            try {
                if (TRACE_DOWNCALLS) {
                    traceDowncall("luaW_assertconf_dump", args);
                }
                spreader.invokeExact(args);
            } catch (IllegalArgumentException | ClassCastException ex) {
                throw ex;
            } catch (Throwable ex$) {
                throw new AssertionError("should not reach here", ex$);
            }
        }
    }

    /**
     * Descriptor pointer f(pointer): the single argument f is passed by address and a pointer
     * comes back.
     */
    private static class luaW_newstate {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            luawrap_h.C_POINTER,
            luawrap_h.C_POINTER
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_newstate");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_newstate$descriptor() {
        return luaW_newstate.DESC;
    }

    public static MethodHandle luaW_newstate$handle() {
        return luaW_newstate.HANDLE;
    }

    public static MemorySegment luaW_newstate$address() {
        return luaW_newstate.ADDR;
    }

    public static MemorySegment luaW_newstate(MemorySegment f) {
        var mh$ = luaW_newstate.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_newstate", f);
            }
            // The (MemorySegment) cast matches the handle's (MemorySegment)MemorySegment type. The
            // returned segment takes C_POINTER's Long.MAX_VALUE-byte size, not the size of
            // whatever object lives at that address.
            return (MemorySegment)mh$.invokeExact(f);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Same pointer f(pointer) shape as luaW_newstate, but its argument is the existing L rather
     * than f.
     */
    private static class luaW_newthread {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            luawrap_h.C_POINTER,
            luawrap_h.C_POINTER
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_newthread");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_newthread$descriptor() {
        return luaW_newthread.DESC;
    }

    public static MethodHandle luaW_newthread$handle() {
        return luaW_newthread.HANDLE;
    }

    public static MemorySegment luaW_newthread$address() {
        return luaW_newthread.ADDR;
    }

    public static MemorySegment luaW_newthread(MemorySegment L) {
        var mh$ = luaW_newthread.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_newthread", L);
            }
            return (MemorySegment)mh$.invokeExact(L);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor void f(pointer): the only binding in this class that takes a single argument and
     * returns nothing.
     */
    private static class luaW_resetthread {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            luawrap_h.C_POINTER
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_resetthread");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_resetthread$descriptor() {
        return luaW_resetthread.DESC;
    }

    public static MethodHandle luaW_resetthread$handle() {
        return luaW_resetthread.HANDLE;
    }

    public static MemorySegment luaW_resetthread$address() {
        return luaW_resetthread.ADDR;
    }

    public static void luaW_resetthread(MemorySegment L) {
        var mh$ = luaW_resetthread.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_resetthread", L);
            }
            mh$.invokeExact(L);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor int f(pointer, int, int), with idx1 and idx2 passed as 32-bit ints; luaW_lessthan
     * below has the identical shape.
     */
    private static class luaW_equal {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            luawrap_h.C_INT,
            luawrap_h.C_POINTER,
            luawrap_h.C_INT,
            luawrap_h.C_INT
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_equal");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_equal$descriptor() {
        return luaW_equal.DESC;
    }

    public static MethodHandle luaW_equal$handle() {
        return luaW_equal.HANDLE;
    }

    public static MemorySegment luaW_equal$address() {
        return luaW_equal.ADDR;
    }

    public static int luaW_equal(MemorySegment L, int idx1, int idx2) {
        var mh$ = luaW_equal.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_equal", L, idx1, idx2);
            }
            // The native int result is returned as it is, with no conversion to boolean here, so
            // callers decide how to read zero and non-zero values.
            return (int)mh$.invokeExact(L, idx1, idx2);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Same int f(pointer, int, int) descriptor as luaW_equal, linked separately under the
     * luaW_lessthan symbol.
     */
    private static class luaW_lessthan {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            luawrap_h.C_INT,
            luawrap_h.C_POINTER,
            luawrap_h.C_INT,
            luawrap_h.C_INT
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_lessthan");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_lessthan$descriptor() {
        return luaW_lessthan.DESC;
    }

    public static MethodHandle luaW_lessthan$handle() {
        return luaW_lessthan.HANDLE;
    }

    public static MemorySegment luaW_lessthan$address() {
        return luaW_lessthan.ADDR;
    }

    public static int luaW_lessthan(MemorySegment L, int idx1, int idx2) {
        var mh$ = luaW_lessthan.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_lessthan", L, idx1, idx2);
            }
            return (int)mh$.invokeExact(L, idx1, idx2);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor pointer f(pointer, int, pointer). len is passed as a raw address, so the caller
     * supplies a native segment, or MemorySegment.NULL to pass a zero address.
     */
    private static class luaW_tolstring {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            luawrap_h.C_POINTER,
            luawrap_h.C_POINTER,
            luawrap_h.C_INT,
            luawrap_h.C_POINTER
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_tolstring");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_tolstring$descriptor() {
        return luaW_tolstring.DESC;
    }

    public static MethodHandle luaW_tolstring$handle() {
        return luaW_tolstring.HANDLE;
    }

    public static MemorySegment luaW_tolstring$address() {
        return luaW_tolstring.ADDR;
    }

    public static MemorySegment luaW_tolstring(MemorySegment L, int idx, MemorySegment len) {
        var mh$ = luaW_tolstring.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_tolstring", L, idx, len);
            }
            // The returned segment's size comes from C_POINTER's target layout, not from any
            // length. getString(0) stops at the first zero byte, and reinterpret can narrow the
            // segment to a length the caller knows.
            return (MemorySegment)mh$.invokeExact(L, idx, len);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor int f(pointer, int); luaW_gettable, luaW_setmetatable, luaW_yield, luaW_next and
     * luaLW_checkboolean share this exact shape.
     */
    private static class luaW_objlen {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            luawrap_h.C_INT,
            luawrap_h.C_POINTER,
            luawrap_h.C_INT
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_objlen");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_objlen$descriptor() {
        return luaW_objlen.DESC;
    }

    public static MethodHandle luaW_objlen$handle() {
        return luaW_objlen.HANDLE;
    }

    public static MemorySegment luaW_objlen$address() {
        return luaW_objlen.ADDR;
    }

    public static int luaW_objlen(MemorySegment L, int idx) {
        var mh$ = luaW_objlen.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_objlen", L, idx);
            }
            return (int)mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor void f(pointer, pointer, C_LONG), so l travels as a 64-bit Java long while s is
     * passed by address and must be a native segment.
     */
    private static class luaW_pushlstring {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            luawrap_h.C_POINTER,
            luawrap_h.C_POINTER,
            luawrap_h.C_LONG
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_pushlstring");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_pushlstring$descriptor() {
        return luaW_pushlstring.DESC;
    }

    public static MethodHandle luaW_pushlstring$handle() {
        return luaW_pushlstring.HANDLE;
    }

    public static MemorySegment luaW_pushlstring$address() {
        return luaW_pushlstring.ADDR;
    }

    /**
     * Because the parameter l is declared long, a caller passing an int gets ordinary widening
     * before the exact invocation. Exact types only have to be matched by hand when calling the
     * raw handle from luaW_pushlstring$handle.
     */
    public static void luaW_pushlstring(MemorySegment L, MemorySegment s, long l) {
        var mh$ = luaW_pushlstring.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_pushlstring", L, s, l);
            }
            mh$.invokeExact(L, s, l);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor void f(pointer, pointer, pointer, int, pointer): five arguments, the most of any
     * binding in this class, with nup the only non-pointer argument.
     */
    private static class luaW_pushcclosurek {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            luawrap_h.C_POINTER,
            luawrap_h.C_POINTER,
            luawrap_h.C_POINTER,
            luawrap_h.C_INT,
            luawrap_h.C_POINTER
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_pushcclosurek");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_pushcclosurek$descriptor() {
        return luaW_pushcclosurek.DESC;
    }

    public static MethodHandle luaW_pushcclosurek$handle() {
        return luaW_pushcclosurek.HANDLE;
    }

    public static MemorySegment luaW_pushcclosurek$address() {
        return luaW_pushcclosurek.ADDR;
    }

    public static void luaW_pushcclosurek(MemorySegment L, MemorySegment fn, MemorySegment debugname, int nup, MemorySegment cont) {
        var mh$ = luaW_pushcclosurek.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_pushcclosurek", L, fn, debugname, nup, cont);
            }
            // fn, debugname and cont are all passed as plain addresses. If any of them points to
            // an upcall stub or to allocated text, the arena backing it must stay open for as long
            // as native code may use that address.
            mh$.invokeExact(L, fn, debugname, nup, cont);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor pointer f(pointer, C_LONG, int): sz is carried as a 64-bit long and tag as a
     * 32-bit int.
     */
    private static class luaW_newuserdatatagged {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            luawrap_h.C_POINTER,
            luawrap_h.C_POINTER,
            luawrap_h.C_LONG,
            luawrap_h.C_INT
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_newuserdatatagged");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_newuserdatatagged$descriptor() {
        return luaW_newuserdatatagged.DESC;
    }

    public static MethodHandle luaW_newuserdatatagged$handle() {
        return luaW_newuserdatatagged.HANDLE;
    }

    public static MemorySegment luaW_newuserdatatagged$address() {
        return luaW_newuserdatatagged.ADDR;
    }

    public static MemorySegment luaW_newuserdatatagged(MemorySegment L, long sz, int tag) {
        var mh$ = luaW_newuserdatatagged.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_newuserdatatagged", L, sz, tag);
            }
            return (MemorySegment)mh$.invokeExact(L, sz, tag);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Identical descriptor to luaW_newuserdatatagged, so the two Java signatures are
     * interchangeable. Only the resolved symbol differs, and each links on its own first use.
     */
    private static class luaW_newuserdatataggedwithmetatable {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            luawrap_h.C_POINTER,
            luawrap_h.C_POINTER,
            luawrap_h.C_LONG,
            luawrap_h.C_INT
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_newuserdatataggedwithmetatable");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_newuserdatataggedwithmetatable$descriptor() {
        return luaW_newuserdatataggedwithmetatable.DESC;
    }

    public static MethodHandle luaW_newuserdatataggedwithmetatable$handle() {
        return luaW_newuserdatataggedwithmetatable.HANDLE;
    }

    public static MemorySegment luaW_newuserdatataggedwithmetatable$address() {
        return luaW_newuserdatataggedwithmetatable.ADDR;
    }

    public static MemorySegment luaW_newuserdatataggedwithmetatable(MemorySegment L, long sz, int tag) {
        var mh$ = luaW_newuserdatataggedwithmetatable.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_newuserdatataggedwithmetatable", L, sz, tag);
            }
            return (MemorySegment)mh$.invokeExact(L, sz, tag);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor pointer f(pointer, C_LONG, pointer): like the tagged variants, but the third
     * argument dtor is an address rather than an int.
     */
    private static class luaW_newuserdatadtor {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            luawrap_h.C_POINTER,
            luawrap_h.C_POINTER,
            luawrap_h.C_LONG,
            luawrap_h.C_POINTER
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_newuserdatadtor");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_newuserdatadtor$descriptor() {
        return luaW_newuserdatadtor.DESC;
    }

    public static MethodHandle luaW_newuserdatadtor$handle() {
        return luaW_newuserdatadtor.HANDLE;
    }

    public static MemorySegment luaW_newuserdatadtor$address() {
        return luaW_newuserdatadtor.ADDR;
    }

    public static MemorySegment luaW_newuserdatadtor(MemorySegment L, long sz, MemorySegment dtor) {
        var mh$ = luaW_newuserdatadtor.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_newuserdatadtor", L, sz, dtor);
            }
            return (MemorySegment)mh$.invokeExact(L, sz, dtor);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor pointer f(pointer, C_LONG).
     */
    private static class luaW_newbuffer {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            luawrap_h.C_POINTER,
            luawrap_h.C_POINTER,
            luawrap_h.C_LONG
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_newbuffer");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_newbuffer$descriptor() {
        return luaW_newbuffer.DESC;
    }

    public static MethodHandle luaW_newbuffer$handle() {
        return luaW_newbuffer.HANDLE;
    }

    public static MemorySegment luaW_newbuffer$address() {
        return luaW_newbuffer.ADDR;
    }

    public static MemorySegment luaW_newbuffer(MemorySegment L, long sz) {
        var mh$ = luaW_newbuffer.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_newbuffer", L, sz);
            }
            // The returned segment is not sized to sz. If the result addresses sz bytes,
            // reinterpret(sz) gives a bounds-checked view of exactly that size.
            return (MemorySegment)mh$.invokeExact(L, sz);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor int f(pointer, int), the same shape as luaW_objlen.
     */
    private static class luaW_gettable {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            luawrap_h.C_INT,
            luawrap_h.C_POINTER,
            luawrap_h.C_INT
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_gettable");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_gettable$descriptor() {
        return luaW_gettable.DESC;
    }

    public static MethodHandle luaW_gettable$handle() {
        return luaW_gettable.HANDLE;
    }

    public static MemorySegment luaW_gettable$address() {
        return luaW_gettable.ADDR;
    }

    public static int luaW_gettable(MemorySegment L, int idx) {
        var mh$ = luaW_gettable.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_gettable", L, idx);
            }
            return (int)mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor int f(pointer, int, pointer): k is passed by address and therefore must be a
     * native segment, for example one written with Arena.allocateFrom(String), which adds a
     * terminating zero byte.
     */
    private static class luaW_getfield {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            luawrap_h.C_INT,
            luawrap_h.C_POINTER,
            luawrap_h.C_INT,
            luawrap_h.C_POINTER
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_getfield");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_getfield$descriptor() {
        return luaW_getfield.DESC;
    }

    public static MethodHandle luaW_getfield$handle() {
        return luaW_getfield.HANDLE;
    }

    public static MemorySegment luaW_getfield$address() {
        return luaW_getfield.ADDR;
    }

    public static int luaW_getfield(MemorySegment L, int idx, MemorySegment k) {
        var mh$ = luaW_getfield.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_getfield", L, idx, k);
            }
            return (int)mh$.invokeExact(L, idx, k);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor void f(pointer, int, int): narr and nrec are both 32-bit ints, the same shape
     * that luaW_rawseti uses.
     */
    private static class luaW_createtable {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            luawrap_h.C_POINTER,
            luawrap_h.C_INT,
            luawrap_h.C_INT
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_createtable");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_createtable$descriptor() {
        return luaW_createtable.DESC;
    }

    public static MethodHandle luaW_createtable$handle() {
        return luaW_createtable.HANDLE;
    }

    public static MemorySegment luaW_createtable$address() {
        return luaW_createtable.ADDR;
    }

    public static void luaW_createtable(MemorySegment L, int narr, int nrec) {
        var mh$ = luaW_createtable.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_createtable", L, narr, nrec);
            }
            mh$.invokeExact(L, narr, nrec);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor void f(pointer, int), shared with luaW_rawset, luaW_concat, luaW_clonefunction,
     * luaW_cleartable and luaW_clonetable. Each of them has its own holder, so they resolve and
     * link independently.
     */
    private static class luaW_settable {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            luawrap_h.C_POINTER,
            luawrap_h.C_INT
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_settable");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_settable$descriptor() {
        return luaW_settable.DESC;
    }

    public static MethodHandle luaW_settable$handle() {
        return luaW_settable.HANDLE;
    }

    public static MemorySegment luaW_settable$address() {
        return luaW_settable.ADDR;
    }

    public static void luaW_settable(MemorySegment L, int idx) {
        var mh$ = luaW_settable.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_settable", L, idx);
            }
            mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor void f(pointer, int, pointer), shared with luaW_rawsetfield,
     * luaW_setlightuserdataname, luaLW_typeerror and luaLW_argerror.
     */
    private static class luaW_setfield {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            luawrap_h.C_POINTER,
            luawrap_h.C_INT,
            luawrap_h.C_POINTER
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_setfield");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_setfield$descriptor() {
        return luaW_setfield.DESC;
    }

    public static MethodHandle luaW_setfield$handle() {
        return luaW_setfield.HANDLE;
    }

    public static MemorySegment luaW_setfield$address() {
        return luaW_setfield.ADDR;
    }

    /**
     * k must be a native segment, because a heap-backed segment is rejected at invocation and
     * reported as an AssertionError by the catch below.
     */
    public static void luaW_setfield(MemorySegment L, int idx, MemorySegment k) {
        var mh$ = luaW_setfield.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_setfield", L, idx, k);
            }
            mh$.invokeExact(L, idx, k);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Same descriptor as luaW_setfield, bound under a separate symbol.
     */
    private static class luaW_rawsetfield {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            luawrap_h.C_POINTER,
            luawrap_h.C_INT,
            luawrap_h.C_POINTER
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_rawsetfield");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_rawsetfield$descriptor() {
        return luaW_rawsetfield.DESC;
    }

    public static MethodHandle luaW_rawsetfield$handle() {
        return luaW_rawsetfield.HANDLE;
    }

    public static MemorySegment luaW_rawsetfield$address() {
        return luaW_rawsetfield.ADDR;
    }

    public static void luaW_rawsetfield(MemorySegment L, int idx, MemorySegment k) {
        var mh$ = luaW_rawsetfield.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_rawsetfield", L, idx, k);
            }
            mh$.invokeExact(L, idx, k);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Same void f(pointer, int) shape as luaW_settable.
     */
    private static class luaW_rawset {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            luawrap_h.C_POINTER,
            luawrap_h.C_INT
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_rawset");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_rawset$descriptor() {
        return luaW_rawset.DESC;
    }

    public static MethodHandle luaW_rawset$handle() {
        return luaW_rawset.HANDLE;
    }

    public static MemorySegment luaW_rawset$address() {
        return luaW_rawset.ADDR;
    }

    public static void luaW_rawset(MemorySegment L, int idx) {
        var mh$ = luaW_rawset.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_rawset", L, idx);
            }
            mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor void f(pointer, int, int): idx and n are both passed as 32-bit ints.
     */
    private static class luaW_rawseti {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            luawrap_h.C_POINTER,
            luawrap_h.C_INT,
            luawrap_h.C_INT
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_rawseti");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_rawseti$descriptor() {
        return luaW_rawseti.DESC;
    }

    public static MethodHandle luaW_rawseti$handle() {
        return luaW_rawseti.HANDLE;
    }

    public static MemorySegment luaW_rawseti$address() {
        return luaW_rawseti.ADDR;
    }

    public static void luaW_rawseti(MemorySegment L, int idx, int n) {
        var mh$ = luaW_rawseti.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_rawseti", L, idx, n);
            }
            mh$.invokeExact(L, idx, n);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor int f(pointer, int), with objindex as the int argument.
     */
    private static class luaW_setmetatable {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            luawrap_h.C_INT,
            luawrap_h.C_POINTER,
            luawrap_h.C_INT
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_setmetatable");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_setmetatable$descriptor() {
        return luaW_setmetatable.DESC;
    }

    public static MethodHandle luaW_setmetatable$handle() {
        return luaW_setmetatable.HANDLE;
    }

    public static MemorySegment luaW_setmetatable$address() {
        return luaW_setmetatable.ADDR;
    }

    public static int luaW_setmetatable(MemorySegment L, int objindex) {
        var mh$ = luaW_setmetatable.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_setmetatable", L, objindex);
            }
            return (int)mh$.invokeExact(L, objindex);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor int f(pointer, int), taking nresults as the int argument.
     */
    private static class luaW_yield {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            luawrap_h.C_INT,
            luawrap_h.C_POINTER,
            luawrap_h.C_INT
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_yield");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_yield$descriptor() {
        return luaW_yield.DESC;
    }

    public static MethodHandle luaW_yield$handle() {
        return luaW_yield.HANDLE;
    }

    public static MemorySegment luaW_yield$address() {
        return luaW_yield.ADDR;
    }

    public static int luaW_yield(MemorySegment L, int nresults) {
        var mh$ = luaW_yield.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_yield", L, nresults);
            }
            // The native int is handed back without interpretation, like every int-returning
            // wrapper in this class.
            return (int)mh$.invokeExact(L, nresults);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor int f(pointer), the same shape as luaW_getstatus.
     */
    private static class luaW_break {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            luawrap_h.C_INT,
            luawrap_h.C_POINTER
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_break");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_break$descriptor() {
        return luaW_break.DESC;
    }

    public static MethodHandle luaW_break$handle() {
        return luaW_break.HANDLE;
    }

    public static MemorySegment luaW_break$address() {
        return luaW_break.ADDR;
    }

    public static int luaW_break(MemorySegment L) {
        var mh$ = luaW_break.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_break", L);
            }
            return (int)mh$.invokeExact(L);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor int f(pointer, int).
     */
    private static class luaW_next {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            luawrap_h.C_INT,
            luawrap_h.C_POINTER,
            luawrap_h.C_INT
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_next");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_next$descriptor() {
        return luaW_next.DESC;
    }

    public static MethodHandle luaW_next$handle() {
        return luaW_next.HANDLE;
    }

    public static MemorySegment luaW_next$address() {
        return luaW_next.ADDR;
    }

    public static int luaW_next(MemorySegment L, int idx) {
        var mh$ = luaW_next.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_next", L, idx);
            }
            return (int)mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor void f(pointer, int), with n as the int argument.
     */
    private static class luaW_concat {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            luawrap_h.C_POINTER,
            luawrap_h.C_INT
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_concat");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_concat$descriptor() {
        return luaW_concat.DESC;
    }

    public static MethodHandle luaW_concat$handle() {
        return luaW_concat.HANDLE;
    }

    public static MemorySegment luaW_concat$address() {
        return luaW_concat.ADDR;
    }

    public static void luaW_concat(MemorySegment L, int n) {
        var mh$ = luaW_concat.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_concat", L, n);
            }
            mh$.invokeExact(L, n);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor void f(pointer, int, pointer), where the int is tag and the pointer is name.
     */
    private static class luaW_setlightuserdataname {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            luawrap_h.C_POINTER,
            luawrap_h.C_INT,
            luawrap_h.C_POINTER
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_setlightuserdataname");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_setlightuserdataname$descriptor() {
        return luaW_setlightuserdataname.DESC;
    }

    public static MethodHandle luaW_setlightuserdataname$handle() {
        return luaW_setlightuserdataname.HANDLE;
    }

    public static MemorySegment luaW_setlightuserdataname$address() {
        return luaW_setlightuserdataname.ADDR;
    }

    public static void luaW_setlightuserdataname(MemorySegment L, int tag, MemorySegment name) {
        var mh$ = luaW_setlightuserdataname.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_setlightuserdataname", L, tag, name);
            }
            mh$.invokeExact(L, tag, name);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor void f(pointer, int).
     */
    private static class luaW_clonefunction {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            luawrap_h.C_POINTER,
            luawrap_h.C_INT
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_clonefunction");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_clonefunction$descriptor() {
        return luaW_clonefunction.DESC;
    }

    public static MethodHandle luaW_clonefunction$handle() {
        return luaW_clonefunction.HANDLE;
    }

    public static MemorySegment luaW_clonefunction$address() {
        return luaW_clonefunction.ADDR;
    }

    public static void luaW_clonefunction(MemorySegment L, int idx) {
        var mh$ = luaW_clonefunction.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_clonefunction", L, idx);
            }
            mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor void f(pointer, int).
     */
    private static class luaW_cleartable {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            luawrap_h.C_POINTER,
            luawrap_h.C_INT
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_cleartable");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_cleartable$descriptor() {
        return luaW_cleartable.DESC;
    }

    public static MethodHandle luaW_cleartable$handle() {
        return luaW_cleartable.HANDLE;
    }

    public static MemorySegment luaW_cleartable$address() {
        return luaW_cleartable.ADDR;
    }

    public static void luaW_cleartable(MemorySegment L, int idx) {
        var mh$ = luaW_cleartable.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_cleartable", L, idx);
            }
            mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor void f(pointer, int), the last of the six bindings with this shape.
     */
    private static class luaW_clonetable {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            luawrap_h.C_POINTER,
            luawrap_h.C_INT
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaW_clonetable");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaW_clonetable$descriptor() {
        return luaW_clonetable.DESC;
    }

    public static MethodHandle luaW_clonetable$handle() {
        return luaW_clonetable.HANDLE;
    }

    public static MemorySegment luaW_clonetable$address() {
        return luaW_clonetable.ADDR;
    }

    public static void luaW_clonetable(MemorySegment L, int idx) {
        var mh$ = luaW_clonetable.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaW_clonetable", L, idx);
            }
            mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor int f(pointer, pointer): the only binding in this class that returns an int from
     * two pointer arguments.
     */
    private static class luaLW_newmetatable {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            luawrap_h.C_INT,
            luawrap_h.C_POINTER,
            luawrap_h.C_POINTER
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaLW_newmetatable");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaLW_newmetatable$descriptor() {
        return luaLW_newmetatable.DESC;
    }

    public static MethodHandle luaLW_newmetatable$handle() {
        return luaLW_newmetatable.HANDLE;
    }

    public static MemorySegment luaLW_newmetatable$address() {
        return luaLW_newmetatable.ADDR;
    }

    public static int luaLW_newmetatable(MemorySegment L, MemorySegment tname) {
        var mh$ = luaLW_newmetatable.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaLW_newmetatable", L, tname);
            }
            // tname travels by address, so its segment must be native memory and stay alive for
            // the duration of the call.
            return (int)mh$.invokeExact(L, tname);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Same pointer f(pointer, int, pointer) descriptor as luaW_tolstring, resolved from the
     * separate luaLW_tolstring symbol; luaLW_checkudata shares the shape too.
     */
    private static class luaLW_tolstring {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            luawrap_h.C_POINTER,
            luawrap_h.C_POINTER,
            luawrap_h.C_INT,
            luawrap_h.C_POINTER
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaLW_tolstring");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaLW_tolstring$descriptor() {
        return luaLW_tolstring.DESC;
    }

    public static MethodHandle luaLW_tolstring$handle() {
        return luaLW_tolstring.HANDLE;
    }

    public static MemorySegment luaLW_tolstring$address() {
        return luaLW_tolstring.ADDR;
    }

    public static MemorySegment luaLW_tolstring(MemorySegment L, int idx, MemorySegment len) {
        var mh$ = luaLW_tolstring.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaLW_tolstring", L, idx, len);
            }
            return (MemorySegment)mh$.invokeExact(L, idx, len);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor pointer f(pointer, int, pointer, int): fname is passed by address and szhint as a
     * 32-bit int.
     */
    private static class luaLW_findtable {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            luawrap_h.C_POINTER,
            luawrap_h.C_POINTER,
            luawrap_h.C_INT,
            luawrap_h.C_POINTER,
            luawrap_h.C_INT
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaLW_findtable");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaLW_findtable$descriptor() {
        return luaLW_findtable.DESC;
    }

    public static MethodHandle luaLW_findtable$handle() {
        return luaLW_findtable.HANDLE;
    }

    public static MemorySegment luaLW_findtable$address() {
        return luaLW_findtable.ADDR;
    }

    public static MemorySegment luaLW_findtable(MemorySegment L, int idx, MemorySegment fname, int szhint) {
        var mh$ = luaLW_findtable.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaLW_findtable", L, idx, fname, szhint);
            }
            // As with every pointer result, the returned segment is sized by C_POINTER's target
            // layout, not by the data behind the address.
            return (MemorySegment)mh$.invokeExact(L, idx, fname, szhint);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor pointer f(pointer, int).
     */
    private static class luaLW_typename {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            luawrap_h.C_POINTER,
            luawrap_h.C_POINTER,
            luawrap_h.C_INT
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaLW_typename");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaLW_typename$descriptor() {
        return luaLW_typename.DESC;
    }

    public static MethodHandle luaLW_typename$handle() {
        return luaLW_typename.HANDLE;
    }

    public static MemorySegment luaLW_typename$address() {
        return luaLW_typename.ADDR;
    }

    public static MemorySegment luaLW_typename(MemorySegment L, int idx) {
        var mh$ = luaLW_typename.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaLW_typename", L, idx);
            }
            // When the returned address points at zero-terminated text, getString(0) on the
            // segment reads it, without needing reinterpret first.
            return (MemorySegment)mh$.invokeExact(L, idx);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor void f(pointer, int, pointer), with narg as the int argument and tname as the
     * address argument.
     */
    private static class luaLW_typeerror {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            luawrap_h.C_POINTER,
            luawrap_h.C_INT,
            luawrap_h.C_POINTER
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaLW_typeerror");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaLW_typeerror$descriptor() {
        return luaLW_typeerror.DESC;
    }

    public static MethodHandle luaLW_typeerror$handle() {
        return luaLW_typeerror.HANDLE;
    }

    public static MemorySegment luaLW_typeerror$address() {
        return luaLW_typeerror.ADDR;
    }

    public static void luaLW_typeerror(MemorySegment L, int narg, MemorySegment tname) {
        var mh$ = luaLW_typeerror.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaLW_typeerror", L, narg, tname);
            }
            mh$.invokeExact(L, narg, tname);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Same void f(pointer, int, pointer) descriptor as luaLW_typeerror, with extramsg as the
     * address argument.
     */
    private static class luaLW_argerror {
        public static final FunctionDescriptor DESC = FunctionDescriptor.ofVoid(
            luawrap_h.C_POINTER,
            luawrap_h.C_INT,
            luawrap_h.C_POINTER
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaLW_argerror");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaLW_argerror$descriptor() {
        return luaLW_argerror.DESC;
    }

    public static MethodHandle luaLW_argerror$handle() {
        return luaLW_argerror.HANDLE;
    }

    public static MemorySegment luaLW_argerror$address() {
        return luaLW_argerror.ADDR;
    }

    public static void luaLW_argerror(MemorySegment L, int narg, MemorySegment extramsg) {
        var mh$ = luaLW_argerror.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaLW_argerror", L, narg, extramsg);
            }
            mh$.invokeExact(L, narg, extramsg);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor int f(pointer, int), the last binding in this class with that shape.
     */
    private static class luaLW_checkboolean {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            luawrap_h.C_INT,
            luawrap_h.C_POINTER,
            luawrap_h.C_INT
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaLW_checkboolean");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaLW_checkboolean$descriptor() {
        return luaLW_checkboolean.DESC;
    }

    public static MethodHandle luaLW_checkboolean$handle() {
        return luaLW_checkboolean.HANDLE;
    }

    public static MemorySegment luaLW_checkboolean$address() {
        return luaLW_checkboolean.ADDR;
    }

    public static int luaLW_checkboolean(MemorySegment L, int narg) {
        var mh$ = luaLW_checkboolean.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaLW_checkboolean", L, narg);
            }
            return (int)mh$.invokeExact(L, narg);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

    /**
     * Descriptor pointer f(pointer, int, pointer): ud is an int and tname is passed by address.
     */
    private static class luaLW_checkudata {
        public static final FunctionDescriptor DESC = FunctionDescriptor.of(
            luawrap_h.C_POINTER,
            luawrap_h.C_POINTER,
            luawrap_h.C_INT,
            luawrap_h.C_POINTER
        );

        public static final MemorySegment ADDR = luawrap_h.findOrThrow("luaLW_checkudata");

        public static final MethodHandle HANDLE = Linker.nativeLinker().downcallHandle(ADDR, DESC);
    }

    public static FunctionDescriptor luaLW_checkudata$descriptor() {
        return luaLW_checkudata.DESC;
    }

    public static MethodHandle luaLW_checkudata$handle() {
        return luaLW_checkudata.HANDLE;
    }

    public static MemorySegment luaLW_checkudata$address() {
        return luaLW_checkudata.ADDR;
    }

    public static MemorySegment luaLW_checkudata(MemorySegment L, int ud, MemorySegment tname) {
        var mh$ = luaLW_checkudata.HANDLE;
        try {
            if (TRACE_DOWNCALLS) {
                traceDowncall("luaLW_checkudata", L, ud, tname);
            }
            // The cast to MemorySegment fixes the call-site return type for invokeExact; the
            // segment carries the Long.MAX_VALUE size that every pointer result gets in this
            // class.
            return (MemorySegment)mh$.invokeExact(L, ud, tname);
        } catch (Throwable ex$) {
           throw new AssertionError("should not reach here", ex$);
        }
    }

}
