package net.elbenix.luau.example;

import static java.lang.foreign.ValueLayout.ADDRESS;
import static java.lang.foreign.ValueLayout.JAVA_LONG;

import java.lang.foreign.Arena;
import java.lang.foreign.FunctionDescriptor;
import java.lang.foreign.Linker;
import java.lang.foreign.MemorySegment;
import java.lang.foreign.SymbolLookup;
import java.lang.invoke.MethodHandle;
import java.nio.file.Path;

import net.elbenix.luau.internal.vm.lua_Alloc;
import net.elbenix.luau.internal.vm.lua_CFunction;
import net.elbenix.luau.internal.vm.lua_h;
import net.elbenix.luau.internal.vm.lualib_h;
import net.elbenix.luau.internal.vm.luawrap_h;

/**
 * Shows the bindings at work: loads the native library named by the system property
 * luau.library, makes a state with a Java allocator, registers a Java function as the global
 * "greet", compiles and runs a small Luau script that calls it, and prints what comes back.
 */
public final class LuauExample {

    static {
        System.load(Path.of(System.getProperty("luau.library")).toAbsolutePath().toString());
    }

    private static final Linker LINKER = Linker.nativeLinker();
    private static final MethodHandle REALLOC = LINKER.downcallHandle(
            LINKER.defaultLookup().find("realloc").orElseThrow(), FunctionDescriptor.of(ADDRESS, ADDRESS, JAVA_LONG));
    private static final MethodHandle FREE = LINKER.downcallHandle(
            LINKER.defaultLookup().find("free").orElseThrow(), FunctionDescriptor.ofVoid(ADDRESS));
    // char* luau_compile(const char* source, size_t size, lua_CompileOptions* options, size_t* outsize)
    private static final MethodHandle LUAU_COMPILE = LINKER.downcallHandle(
            SymbolLookup.loaderLookup().find("luau_compile").orElseThrow(),
            FunctionDescriptor.of(ADDRESS, ADDRESS, JAVA_LONG, ADDRESS, ADDRESS));

    /** A lua_Alloc on the C heap, for every state; its stub lives as long as the program. */
    public static final MemorySegment ALLOCATOR = lua_Alloc.allocate(LuauExample::allocate, Arena.global());

    private LuauExample() {
    }

    private static MemorySegment allocate(MemorySegment ud, MemorySegment ptr, long osize, long nsize) {
        try {
            if (nsize == 0) {
                FREE.invokeExact(ptr);
                return MemorySegment.NULL;
            }
            return (MemorySegment) REALLOC.invokeExact(ptr, nsize);
        } catch (Throwable e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Compiles the source with luau_compile and loads the bytecode with luau_load, which pushes the
     * chunk as a function (or, on a compile error, the message) and returns its status.
     */
    public static int load(MemorySegment L, String chunkname, String source) {
        try (Arena arena = Arena.ofConfined()) {
            MemorySegment text = arena.allocateFrom(source);
            MemorySegment size = arena.allocate(JAVA_LONG);
            MemorySegment bytecode = (MemorySegment) LUAU_COMPILE.invokeExact(text, text.byteSize() - 1, MemorySegment.NULL, size);
            try {
                return lua_h.luau_load(L, arena.allocateFrom(chunkname), bytecode, size.get(JAVA_LONG, 0), 0);
            } finally {
                FREE.invokeExact(bytecode);
            }
        } catch (Throwable e) {
            throw new AssertionError(e);
        }
    }

    /** Reads the value at idx as a string, converting it as Lua's tostring does. */
    public static String string(MemorySegment L, int idx) {
        return luawrap_h.luaLW_tolstring(L, idx, MemorySegment.NULL).getString(0);
    }

    private static int greet(MemorySegment L) {
        String greeting = "Hello, " + string(L, 1) + "!";
        lua_h.lua_settop(L, -2);
        try (Arena arena = Arena.ofConfined()) {
            MemorySegment text = arena.allocateFrom(greeting);
            luawrap_h.luaW_pushlstring(L, text, text.byteSize() - 1);
        }
        return 1;
    }

    public static void main(String[] args) {
        MemorySegment L = luawrap_h.luaW_newstate(ALLOCATOR);
        lualib_h.luaL_openlibs(L);
        try (Arena arena = Arena.ofConfined()) {
            luawrap_h.luaW_pushcclosurek(L, lua_CFunction.allocate(LuauExample::greet, arena),
                    arena.allocateFrom("greet"), 0, MemorySegment.NULL);
            luawrap_h.luaW_setfield(L, lua_h.LUA_GLOBALSINDEX(), arena.allocateFrom("greet"));

            String script = "local text = greet('Luau')\nreturn text, #text, math.sqrt(2) * 3";
            System.out.println("script:\n" + script);
            if (load(L, "=example", script) != 0 || lua_h.lua_pcall(L, 0, 3, 0) != 0) {
                System.out.println("error: " + string(L, -1));
            } else {
                for (int i = 1; i <= 3; i++) {
                    System.out.println("result " + i + ": " + string(L, i));
                }
            }
        }
        lua_h.lua_close(L);
    }
}
